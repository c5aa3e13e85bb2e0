/*
 * A singleton holding one turnExpired flag, which setTurnExpired writes and logs on every change.
 */
package unnamed;

/**
 * Remembers that a turn timer ran out while no MainActivity was registered; cleared when a new turn starts.
 */
public class MusicController {
    private static MusicController instance;
    private boolean turnExpired;

    /**
     * The instance is created lazily on the first call, and synchronization makes sure every
     * thread gets the same one.
     */
    public static synchronized MusicController getInstance() {
        if (instance == null) {
            instance = new MusicController();
        }
        return instance;
    }

    public void setTurnExpired(boolean turnExpired) {
        DebugLog.log("MusicController setTurnExpired: " + turnExpired);
        this.turnExpired = turnExpired;
    }
}
