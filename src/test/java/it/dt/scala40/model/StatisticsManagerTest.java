/*
 * A Robolectric test that records two wins and then a loss through StatisticsManager. It checks
 * the stored counters, percentages and series under both the today and general prefixes, then
 * checks that resetAllStatistics zeroes them.
 */
package it.dt.scala40.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Match-end statistics: counters, percentages and series, then a full reset. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    @Test
    public void winsAndLossesMoveSeriesAndPercentagesAndResetClearsThem() {
        Context context = RuntimeEnvironment.getApplication();
        StatisticsManager manager = StatisticsManager.getInstance();
        manager.updateStatistics(context, true);
        manager.updateStatistics(context, true);
        manager.updateStatistics(context, false);

        SharedPreferences stat = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
        assertEquals(3, stat.getInt("stat_today_match", 0));
        assertEquals(2, stat.getInt("stat_general_match_winner", 0));
        // 2 wins in 3 matches is 66.7%, stored rounded to 67; 1 loss in 3 is stored as 33.
        assertEquals(67, stat.getInt("stat_today_match_win_percent", 0));
        assertEquals(33, stat.getInt("stat_general_match_lose_percent", 0));
        // The current series counts losses as negative, so a loss after two wins gives -1.
        assertEquals(-1, stat.getInt("stat_today_serie_corrente", 0));
        // The longest winning series is the two opening wins, and the longest losing series is
        // stored as -1.
        assertEquals(2, stat.getInt("stat_general_max_serie_positiva", 0));
        assertEquals(-1, stat.getInt("stat_today_max_serie_negativa", 0));

        manager.resetAllStatistics(context);
        // Reading with a default of -1 shows the keys were written as 0, not removed.
        assertEquals(0, stat.getInt("stat_general_match", -1));
        assertEquals(0, stat.getInt("stat_general_max_serie_positiva", -1));
        // The reset leaves statistics_create_flag stored as true.
        assertEquals(true, stat.getBoolean("statistics_create_flag", false));
    }
}
