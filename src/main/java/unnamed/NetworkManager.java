/*
 * Reports whether the application context's ConnectivityManager has an active, connected network.
 * A missing service, no active network or any exception gives false; exceptions are also logged
 * and printed.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import it.dt.scala40.ui.CustomApplication;

public abstract class NetworkManager {

    public static boolean isConnected2() {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) CustomApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            connected = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception e) {
            Log.e("Scala40", "NetworkManager isConnected()");
            e.printStackTrace();
        }
        return connected;
    }
}
