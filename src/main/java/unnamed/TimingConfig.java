/*
 * Holds the game speed and scales animation durations by it, relative to DEFAULT_SPEED 50.
 */
package unnamed;

import android.preference.PreferenceManager;

import it.dt.scala40.ui.CustomApplication;

/**
 * Game speed (the "SpeedGame" setting) and the scaling of animation durations by it.
 */
public class TimingConfig {
    public static final int DEFAULT_SPEED = 50;
    private static TimingConfig instance;
    /**
     * Speed starts at 50 until init or setSpeed runs, so until then scaleDuration returns
     * durations unchanged.
     */
    private int speed = DEFAULT_SPEED;

    public static synchronized TimingConfig getInstance() {
        if (instance == null) {
            instance = new TimingConfig();
        }
        return instance;
    }

    /**
     * Reads the stored speed, so it is right also before SettingsActivity.initSettings has run.
     */
    @SuppressWarnings("deprecation")
    public void init() {
        setSpeed(PreferenceManager.getDefaultSharedPreferences(CustomApplication.getAppContext()).getInt("SpeedGame", DEFAULT_SPEED));
    }

    public int getDefaultSpeed() {
        return DEFAULT_SPEED;
    }

    public void setSpeed(int speed) {
        DebugLog.log("TimingConfig setSpeed: " + speed);
        this.speed = speed;
    }

    /**
     * Speed 50 keeps the duration, 100 halves it, 25 doubles it.
     */
    public int scaleDuration(int millis) {
        // Multiplying before dividing keeps integer precision. For example, 300 ms at speed 75
        // gives 300 * 50 / 75 = 200. A speed of 0 throws ArithmeticException.
        return millis * DEFAULT_SPEED / speed;
    }
}
