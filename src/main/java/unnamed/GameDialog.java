/*
 * Shows a numbered board message in an OK dialog. It maps the code to a string resource and uses
 * the application's main activity when it has none.
 */
package unnamed;

import android.app.AlertDialog;

import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * The board's numbered status and help messages, each shown in a small dialog with an OK button.
 */
public class GameDialog {

    /**
     * May be null when the dialog is created; showStatus then takes the main activity and keeps it
     * for later calls.
     */
    public MainActivity activity;

    public GameDialog(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * 1: a discard needs exactly one selected card; 7: draw a card first; 8: select the jolly to
     * take back; 9 and 10: waiting for the other player (two players) or the others. Any other
     * code shows nothing.
     */
    public void showStatus(int code) {
        try {
            int message;
            // Codes other than these return before any activity is needed.
            switch (code) {
                case 1:
                    message = R.string.messaggio_scarta_una_carta;
                    break;
                case 7:
                    message = R.string.prendi_carta_bottom_giocatore;
                    break;
                case 8:
                    message = R.string.messaggio_seleziona_jolly;
                    break;
                case 9:
                    message = R.string.messaggio_attesa_giocatore;
                    break;
                case 10:
                    message = R.string.messaggio_attesa_giocatori;
                    break;
                default:
                    DebugLog.log("GameDialog showStatus codice sconosciuto: " + code);
                    return;
            }
            // Only looked up when missing. Once set, the stored activity is reused even if it has
            // since been replaced.
            if (activity == null) {
                activity = CustomApplication.getMainActivity();
            }
            // With no activity available, the message is silently skipped.
            if (activity == null) return;
            // The OK button has no listener, so pressing it only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.app_name)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
