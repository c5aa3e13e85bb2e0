/*
 * Sends all game logging to android.util.Log under one tag, with a level per method and labels for
 * two multiplayer topics.
 */
package unnamed;

import android.util.Log;

/**
 * Static logging of the game to android.util.Log, tag "Scala40".
 */
public class DebugLog {
    public static final String TAG = "Scala40";

    /**
     * log, debug and d write the same debug-level entry.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    // multiplayer presence of the participants
    public static void online(String message) {
        // The prefix lets presence messages be picked out of the shared tag.
        Log.d(TAG, "online " + message);
    }

    // multiplayer inactivity timers
    public static void inactivity(String message) {
        Log.d(TAG, "inactivity " + message);
    }
}
