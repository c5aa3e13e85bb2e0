/*
 * Feeds a two-page pager with statistics fragments: position 0 gets the today fragment and any
 * other position the all-time one, with titles read from string resources. Both fragments are
 * created once with the adapter and reused, and destroyFragments calls destroy on each.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import it.dt.scala40.ui.CustomApplication;
import it.dt.scala40.ui.R;

@SuppressWarnings("deprecation")
public class StatisticsPagerAdapter extends FragmentPagerAdapter{
	public final int pageCount = 2;
	public final StatisticsFragment todayFragment = new StatisticsFragment(); 
	public final StatisticsFragment everFragment = new StatisticsFragment(); ;

	public StatisticsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		// Titles get one space on each side; positions other than 0 and 1 get "No title".
		case 0: return " " + CustomApplication.getAppContext().getResources().getString(R.string.statistics_today_title) + " ";
		case 1: return " " + CustomApplication.getAppContext().getResources().getString(R.string.statistics_ever_title) + " ";
		default:
		}
		return "No title";
	}

	@Override
	public Fragment getItem(int position) {
		try {
			Fragment f = null;

			switch (position) {
			case 0: f = todayFragment; break;
			default: f = everFragment;
			}

			Bundle b = new Bundle();
			// Arguments are replaced on every call; CURRENT_PAGE is one-based, so position 0
			// stores 1 and position 1 stores 2.
			b.putInt("CURRENT_PAGE", position + 1);
			f.setArguments(b);

			return f;
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void destroyFragments() {
		if (todayFragment != null)
			todayFragment.destroy();

		if (everFragment != null)
			everFragment.destroy();
	}

}
