/*
 * A Fragment that shows eight statistics counters read from the "statistics" SharedPreferences
 * file. onCreateView inflates the layout and fills it through refresh. refresh can be called again
 * later to update the numbers, and the CURRENT_PAGE argument picks the key prefix. destroy removes
 * the fragment from its manager at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import it.dt.scala40.ui.R;

/**
 * One page of the statistics screen: the counters that StatisticsManager keeps in the
 * "statistics" preferences, of today (CURRENT_PAGE 1) or of ever (CURRENT_PAGE 2).
 */
public class StatisticsFragment extends Fragment {

	public View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_statistiche, container, false);
		// The fields are filled before the view is returned, so the page never appears empty.
		refresh();
		return rootView;
	}

	/**
	 * Shows the stored values of this page. Before the page has its view, nothing is shown.
	 */
	public void refresh() {
		try {
			// Without arguments the page cannot choose a prefix, so nothing is shown.
			if (rootView == null || getArguments() == null) {
				return;
			}
			// Any page other than 1 reads the all-time keys. For example, page 2 reads
			// stat_general_match.
			String prefix = getArguments().getInt("CURRENT_PAGE") == 1 ? "stat_today_" : "stat_general_";
			// Each key is the prefix plus a name, and a key never written reads as 0.
			SharedPreferences statSP = rootView.getContext().getSharedPreferences("statistics", Context.MODE_PRIVATE);
			((TextView) rootView.findViewById(R.id.partiteGiocateStatisticheTextView)).setText("" + statSP.getInt(prefix + "match", 0));
			((TextView) rootView.findViewById(R.id.partiteVinteStatisticheTextView)).setText("" + statSP.getInt(prefix + "match_winner", 0));
			((TextView) rootView.findViewById(R.id.partitePerseStatisticheTextView)).setText("" + statSP.getInt(prefix + "match_lose", 0));
			((TextView) rootView.findViewById(R.id.percentualeVinteStatisticheTextView)).setText(statSP.getInt(prefix + "match_win_percent", 0) + "%");
			((TextView) rootView.findViewById(R.id.percentualePerseStatisticheTextView)).setText(statSP.getInt(prefix + "match_lose_percent", 0) + "%");
			((TextView) rootView.findViewById(R.id.serieCorrenteStatisticheTextView)).setText("" + statSP.getInt(prefix + "serie_corrente", 0));
			((TextView) rootView.findViewById(R.id.seriePositivaStatisticheTextView)).setText("" + statSP.getInt(prefix + "max_serie_positiva", 0));
			((TextView) rootView.findViewById(R.id.serieNegativaStatisticheTextView)).setText("" + statSP.getInt(prefix + "max_serie_negativa", 0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the page out of its fragment manager when the statistics screen closes, so the next
	 * screen gets its own pages.
	 */
	public void destroy() {
		try {
			// A fragment that is not attached has no manager to remove it from.
			if (isAdded()) {
				// commitNowAllowingStateLoss removes the fragment immediately, even after the
				// activity's state was saved, instead of queuing the change.
				getParentFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
