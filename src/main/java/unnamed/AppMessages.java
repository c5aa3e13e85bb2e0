/*
 * Process-wide singleton, created on the first getInstance call, holding one flag that starts true
 * and changes only through setEnabled.
 */
package unnamed;

/**
 * Whether the app's in-game messages may be shown.
 */
public class AppMessages {
    private static AppMessages instance;

    private boolean enabled = true;

    public static synchronized AppMessages getInstance() {
        if (instance == null) {
            instance = new AppMessages();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
