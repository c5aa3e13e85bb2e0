/*
 * Shows an AlertDialog for one seat. It takes the name from GoogleGameManager, adds the level when
 * it is not negative, and takes the points from the StateGameManager.Score getter for that seat.
 * The activity given to the constructor is used first; if it is null, CustomApplication's main
 * activity is fetched on the next call and kept.
 */
package unnamed;

import android.app.AlertDialog;

import it.dt.scala40.model.StateGameManager;
import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * The popup opened by a tap on a player's photo: that seat's name, level and points.
 */
public class AiPlayer {

    /**
     * Filled on first use if null. If it is still null after that, no popup is shown.
     */
    public MainActivity activity;

    public AiPlayer(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Seats: 0 top, 1 left, 2 bottom (the user), 3 right. A seat without a player name (the
     * computer's seats in a single-player match) is called Computer; an unknown level (-1) is
     * left out.
     */
    public void showPlayerInfo(byte seat) {
        try {
            if (activity == null) {
                activity = CustomApplication.getMainActivity();
            }
            if (activity == null) return;
            // The user's own seat reads getUserName; every other seat reads getPlayerName with the
            // seat index.
            String name = (seat == 2) ? GoogleGameManager.getInstance().getUserName() : GoogleGameManager.getInstance().getPlayerName(seat);
            // A blank name on seat 2 is kept as it is, so the user's dialog may have an empty or
            // missing title.
            if ((name == null || name.trim().equals("")) && seat != 2) {
                name = activity.getString(R.string.giocatore_computer);
            }
            int level = GoogleGameManager.getInstance().getPlayerLevel(seat);
            int points;
            switch (seat) {
                case 0:
                    points = StateGameManager.Score.getInstance().getTopPoints();
                    break;
                case 1:
                    points = StateGameManager.Score.getInstance().getLeftPoints();
                    break;
                case 2:
                    points = StateGameManager.Score.getInstance().getBottomPoints();
                    break;
                // Any seat other than 0, 1 or 2 lands here and shows the right seat's points.
                default:
                    points = StateGameManager.Score.getInstance().getRightPoints();
                    break;
            }
            StringBuilder text = new StringBuilder();
            if (level >= 0) {
                text.append(activity.getString(R.string.livello_giocatore)).append(": ").append(level).append("\n");
            }
            text.append(activity.getString(R.string.punti_giocatore)).append(": ").append(points);
            // The OK button has no listener, so it only dismisses the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(name)
                    .setMessage(text.toString())
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } catch (Exception e) {
            // Any exception is printed, and no popup appears.
            e.printStackTrace();
        }
    }
}
