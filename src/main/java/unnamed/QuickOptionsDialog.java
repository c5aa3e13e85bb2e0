/*
 * Builds a title-less dialog from opzioni_rapide_dialog and routes each of its seven buttons to a
 * MainActivity action, a new PlayModeDialog or the leaderboard. The dialog is the click listener
 * of every button, so onClick tells them apart by view id. Exceptions during setup or a click are
 * printed and swallowed, which can leave the dialog only partly wired.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import it.dt.scala40.ui.CustomButton;
import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * Quick options (MainActivity.openDialog(17)): one button for each screen of the game; a tap
 * closes the dialog and opens that screen.
 */
public class QuickOptionsDialog extends Dialog implements View.OnClickListener {

	public MainActivity activity;

	public QuickOptionsDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
		try {
			// requestWindowFeature must come before setContentView, because Android rejects it
			// once content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.opzioni_rapide_dialog);
			((CustomButton) findViewById(R.id.nuovaPartitaOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.statisticheOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.impostazioniOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.infoOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.profiloOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.classificheOpzioniRapideButton)).setOnClickListener(this);
			((CustomButton) findViewById(R.id.esciOpzioniRapideButton)).setOnClickListener(this);
			// A transparent window background shows only the layout itself, without the default
			// dialog frame.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Touching outside the dialog or pressing back closes it without running any action.
			setCanceledOnTouchOutside(true);
			setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// The dialog is dismissed before acting, so it does not stay under the screen or
			// dialog that opens next.
			dismiss();
			if (v.getId() == R.id.nuovaPartitaOpzioniRapideButton) {
				new PlayModeDialog(activity).show();
			} else if (v.getId() == R.id.statisticheOpzioniRapideButton) {
				activity.showStatistics();
			} else if (v.getId() == R.id.impostazioniOpzioniRapideButton) {
				activity.openSettings();
			} else if (v.getId() == R.id.infoOpzioniRapideButton) {
				activity.showInfoMenu();
			} else if (v.getId() == R.id.profiloOpzioniRapideButton) {
				// 13: the profile (UtenteDialog)
				activity.showAppDialog(13);
			} else if (v.getId() == R.id.classificheOpzioniRapideButton) {
				GoogleGameManager.getInstance().showLeaderboard();
			} else if (v.getId() == R.id.esciOpzioniRapideButton) {
				// Finishing MainActivity closes the screen that hosts the game.
				activity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
