/*
 * Lazily created, process-wide singleton. getInstance is synchronized so concurrent first calls
 * share one instance, and reset only clears adShown.
 */
package unnamed;

/**
 * Ads of the app. No ads are shown in this build; reset only clears what a match counted.
 */
public class AdsManager {
    private static AdsManager instance;

    private boolean adShown;

    public static synchronized AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void reset() {
        adShown = false;
    }
}
