/*
 * Builds and shows an AlertDialog describing the current match from two StateGame options. The
 * text has a mode line, a score-limit line only for points matches, and the player count. show
 * falls back to the activity CustomApplication returns when none was given, and does nothing if
 * that is also null. Any exception while reading the options or building the dialog is printed and
 * swallowed.
 */
package unnamed;

import android.app.AlertDialog;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * The info button's dialog: the current match's mode, its score limit and the number of players.
 */
public class InfoDialog {

    public MainActivity activity;

    public InfoDialog(MainActivity activity) {
        this.activity = activity;
    }

    public void show() {
        try {
            if (activity == null) {
                activity = CustomApplication.getMainActivity();
            }
            if (activity == null) return;
            // Both options are read on every show, so the dialog reflects the settings at the
            // moment it opens.
            int scoreLimit = StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_PUNTEGGIO_FINE_PARTITA");
            int players = StateGameManager.StateGame.getInstance().getIntegerValue("OPZIONE_NUMERO_GIOCATORI");
            // As on the board's mode label: a limit above 1 is a points match, otherwise a quick
            // game, which has no limit to show.
            StringBuilder text = new StringBuilder(activity.getString(scoreLimit > 1 ? R.string.partita_a_punti_button_menu : R.string.partita_veloce_button_menu));
            // A limit of 101 with 4 players gives three lines: the mode, score 101 and players 4.
            // A limit of 1 or 0 gives only the mode and players lines.
            if (scoreLimit > 1) {
                text.append("\n").append(activity.getString(R.string.settings_type_score)).append(": ").append(scoreLimit);
            }
            text.append("\n").append(activity.getString(R.string.settings_type_player_number)).append(": ").append(players);
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.info_partita_button)
                    .setMessage(text.toString())
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
