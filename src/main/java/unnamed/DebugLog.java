package unnamed;

import android.util.Log;

/**
 * Static logging of the game to android.util.Log, tag "Scala40".
 */
public class DebugLog {
    public static final String TAG = "Scala40";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
