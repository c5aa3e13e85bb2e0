/*
 * Lets the person start an online match in one of four variants or invite online players, and then
 * shows the table as it fills. Button clicks go through onClick: the variant buttons reset
 * GoogleGameManager, set the variant and ask for a random match, and the invite button asks for
 * the players who can be invited. Results come back through showTables, showParticipants and
 * chooseInvitedPlayers. waitingForTable is set before each match request so the other buttons stay
 * blocked until the table is left with the close button.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import it.dt.scala40.ui.MainActivity;
import it.dt.scala40.ui.R;

/**
 * The online game dialog (MainActivity.viewGameOnlineDialog): a random match in one of the four
 * variants (GoogleGameManager.findMatchOnline), the tables open in each variant, and a match with
 * invited online players (queryOnlineInvitedUsers, then createFriendMatchOnline). While a table
 * fills it shows who sits at it.
 */
public class GameOnlineDialog extends Dialog implements View.OnClickListener {

	public final MainActivity mainActivity;
	/**
	 * Filled by showTables.
	 */
	public final TextView tablesView;
	/**
	 * Shows either the waiting message or the players seated, whichever was set last.
	 */
	public final TextView statusView;
	/** A table has been asked for (random or invited) and the dialog waits for it to fill. */
	public boolean waitingForTable = false;

	public GameOnlineDialog(MainActivity mainActivity) {
		super(mainActivity);
		this.mainActivity = mainActivity;
		// Has to come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_online_dialog);
		findViewById(R.id.veloce2OnlineButton).setOnClickListener(this);
		findViewById(R.id.veloce4OnlineButton).setOnClickListener(this);
		findViewById(R.id.punti2OnlineButton).setOnClickListener(this);
		findViewById(R.id.punti4OnlineButton).setOnClickListener(this);
		findViewById(R.id.invitaGiocatoriOnlineButton).setOnClickListener(this);
		findViewById(R.id.chiudiOnlineButton).setOnClickListener(this);
		tablesView = (TextView) findViewById(R.id.tavoliApertiOnlineTextView);
		statusView = (TextView) findViewById(R.id.statoOnlineTextView);
		// A transparent window background, so only the layout's own drawing shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back and outside touches cannot close the dialog, so the close button is the only way
		// out. That way the table is always left through deleteMe.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		// Shared manager, which holds the variant and the match state.
		GoogleGameManager manager = GoogleGameManager.getInstance();
		int id = v.getId();
		// The close button is handled first, so it still works while waiting, when every other
		// button is ignored.
		if (id == R.id.chiudiOnlineButton) {
			// Leaving before the match starts takes this player off the table it waits at.
			if (waitingForTable) {
				manager.deleteMe(true);
			}
			waitingForTable = false;
			dismiss();
			return;
		}
		// A second table cannot be requested while one is pending.
		if (waitingForTable) {
			return;
		}
		if (id == R.id.invitaGiocatoriOnlineButton) {
			// the online players other than this one
			List self = new ArrayList();
			// A list of one entry, the display name of this player.
			self.add(manager.getDisplayName());
			manager.queryOnlineInvitedUsers(self);
			return;
		}
		// Clears earlier match state before the new variant is set.
		manager.resetAll();
		// veloce2 maps to 9, veloce4 to 10, punti2 to 11, and any other button to 12.
		manager.setGameVariant(id == R.id.veloce2OnlineButton ? 9 : id == R.id.veloce4OnlineButton ? 10 : id == R.id.punti2OnlineButton ? 11 : 12);
		// The flag is set before the request, so buttons pressed meanwhile are already ignored.
		showWaiting();
		manager.findMatchOnline();
	}

	public void showWaiting() {
		waitingForTable = true;
		statusView.setText(R.string.attesa_giocatori_online);
	}

	/** The open tables, one entry "<variant> <players seated>" per variant (updateAvailableTables). */
	public void showTables(List tables) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; tables != null && i < tables.size(); i++) {
			// Each entry must read "<variant> <seated>" with integer parts. For example "10 3"
			// shows variant 10 with 3 of 4 seats taken.
			String[] entry = ((String) tables.get(i)).split(" ");
			int variant = Integer.parseInt(entry[0]);
			// Variants 9 and 11 have 2 seats, all others 4. Entries after the first start on a new
			// line.
			text.append(text.length() > 0 ? "\n" : "").append(getContext().getString(R.string.tavolo_aperto_online,
					GoogleGameManager.getInstance().getVariantModeStringFor(variant), Integer.parseInt(entry[1]), variant == 9 || variant == 11 ? 2 : 4));
		}
		// An empty or null list shows the no-table message.
		tablesView.setText(text.length() > 0 ? text.toString() : getContext().getString(R.string.nessun_tavolo_aperto_online));
	}

	/** The players at the table, from the tokens "<nickname>_<name>_<flag>..." of the room's info. */
	public void showParticipants(List participants) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; participants != null && i < participants.size(); i++) {
			// A token such as "nick_name_1" shows as "name". A token without an underscore is
			// shown whole.
			String[] token = ((String) participants.get(i)).split("_");
			names.append(i > 0 ? ", " : "").append(token.length > 1 ? token[1] : token[0]);
		}
		// A null or empty list still sets the text, with an empty list of names.
		statusView.setText(getContext().getString(R.string.giocatori_al_tavolo_online, names));
	}

	/**
	 * The online players that can be invited (null when the query failed): the person picks them
	 * and the match is created for the chosen ones, in the variant of the last choice.
	 */
	public void chooseInvitedPlayers(final List players) {
		// A null list and an empty list both just show the no-players message.
		if (players == null || players.size() == 0) {
			statusView.setText(R.string.nessun_giocatore_online);
			return;
		}
		// The entries must be Strings, or the array copy fails.
		final String[] names = (String[]) players.toArray(new String[0]);
		// Starts all unchecked, and the choice listener keeps it in step with the ticks.
		final boolean[] checked = new boolean[names.length];
		new AlertDialog.Builder(getContext()).setTitle(R.string.invita_giocatori_online)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						checked[which] = isChecked;
					}
				})
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Collects the ticked names in list order.
						List chosen = new ArrayList();
						for (int i = 0; i < names.length; i++) {
							if (checked[i]) {
								chosen.add(names[i]);
							}
						}
						// Pressing OK with nothing ticked does nothing; the person is not put into
						// the waiting state.
						if (chosen.size() > 0) {
							showWaiting();
							// The chosen names go to createFriendMatchOnline joined with newlines.
							GoogleGameManager.getInstance().createFriendMatchOnline(android.text.TextUtils.join("\n", chosen));
						}
					}
				})
				.setNegativeButton(R.string.torna_indietro_button, null).show();
	}
}
