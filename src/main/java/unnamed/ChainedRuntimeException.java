/*
 * Unchecked exception carrying a message and the cause it wraps.
 */
package unnamed;

public class ChainedRuntimeException extends RuntimeException {
    public ChainedRuntimeException(String message, Throwable exception) {
        super(message, exception);
    }
}
