/*
 * A lazily created shared instance that holds no state of its own.
 */
package unnamed;

public class GameRules {

	public static GameRules instance;
	public static synchronized GameRules getInstance() {
		if (instance == null)
			instance = new GameRules();
		return instance;
	}
}
