/*
 * Recovers the board after a refused move by turning the cards and the table back on.
 */
package unnamed;

/**
 * After a refused move (action type 0) the board disables the cards; this gives the bottom
 * player the cards and the table back, so the turn goes on.
 */
public class ErrorHandler {
    public final BoardGameFragment fragment;

    public ErrorHandler(BoardGameFragment fragment) {
        this.fragment = fragment;
    }

    public void handleError(int typeError) {
        try {
            // typeError is only logged; every type gets the same recovery.
            DebugLog.log("ErrorHandler handleError typeError: " + typeError);
            fragment.setCardsEnabled(true);
            fragment.enableTable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
