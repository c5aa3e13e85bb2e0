/*
 * Rejects null arguments by throwing NullPointerException; any non-null value passes.
 */
package unnamed;

/**
 * Controllo degli argomenti: un argomento null non e' ammesso.
 */
public class ArgumentChecker {

	public static void check(Object argument) {
		if (argument == null)
			throw new NullPointerException();
	}
}
