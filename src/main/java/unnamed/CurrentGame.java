/*
 * Keeps a single shared record of the pending multiplayer invitation. setNotification replaces all
 * four fields at once, and clear logs the record and then resets it.
 */
package unnamed;

/**
 * The one pending multiplayer invitation: game id, inviter's display name and the id of the
 * notification shown for it (-1 when none is shown).
 */
public class CurrentGame {
    /**
     * Created lazily and shared, so every caller reads and clears the same invitation.
     */
    private static CurrentGame instance;

    /**
     * -1 means no notification is shown.
     */
    private int notificationId = -1;
    private String displayNamePlayer;
    private String idGame;
    /**
     * A flag kept together with the invitation, which clear resets to false.
     */
    private boolean notification;

    public static synchronized CurrentGame getInstance() {
        if (instance == null) {
            instance = new CurrentGame();
        }
        return instance;
    }

    public void setNotification(int notificationId, String displayNamePlayer, String idGame, boolean notification) {
        this.notificationId = notificationId;
        this.displayNamePlayer = displayNamePlayer;
        this.idGame = idGame;
        this.notification = notification;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getIdGame() {
        return idGame;
    }

    public boolean isNotification() {
        return notification;
    }

    public void clear() {
        // Logged before the fields are wiped, so the log still shows what was cleared.
        DebugLog.log("CurrentGame clear idGame: " + idGame + " displayNamePlayer: " + displayNamePlayer);
        notificationId = -1;
        displayNamePlayer = null;
        idGame = null;
        notification = false;
    }
}
