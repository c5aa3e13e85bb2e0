/*
 * Checks the application start and the settings screen. The first test writes stale preferences,
 * runs CustomApplication.onCreate again and checks that SettingsActivity's static fields and
 * TimingConfig match them, with music switched back on. The second test builds SettingsActivity,
 * checks its static preference objects and their default summaries, and shows that a committed
 * preference change updates a summary and its static flag immediately.
 */
package it.dt.scala40.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TimingConfig;

/** The application start (settings and game speed loaded) and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    @SuppressWarnings("deprecation")
    public void startLoadsStoredSettingsAndSwitchesMusicBackOnAfterAnUpdate() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit rather than apply, so the values are stored before onCreate reads them. A stored
        // version code of 0, below the 1 the start records, counts as an update.
        prefs.edit().putInt("version_code_app", 0).putBoolean("Music", false).putString("TypeScore", "101")
                .putString("TypeOrientationTable", app.getString(R.string.type_horizonatal_orientation_table))
                .putInt("SpeedGame", 100).commit();

        // onCreate runs a second time on the already-created application, so it reads the values
        // just written.
        app.onCreate();

        assertSame(app, CustomApplication.getAppContext());
        assertTrue(SettingsActivity.music);
        assertEquals(1, prefs.getInt("version_code_app", 0));
        assertEquals(101, SettingsActivity.typeScore);
        // TypePlayerNumber was not stored, so the default of 4 applies.
        assertEquals(4, SettingsActivity.typePlayerNumber);
        assertTrue(SettingsActivity.isHorizontalOrientation());
        assertEquals(100, SettingsActivity.speedGame);
        // SpeedGame 100 halves durations: 1000 ms scales to 500.
        assertEquals(500, TimingConfig.getInstance().scaleDuration(1000));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void settingsScreenShowsItsPreferencesAndKeepsOneSummaryForm() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertNotNull(SettingsActivity.signGooglePref);
        assertNotNull(SettingsActivity.googlePlayCategory);
        assertNotNull(SettingsActivity.pushNotificationPref);
        // This test starts with empty preferences, so the summaries show the defaults: scoring 201
        // and speed 50.
        assertEquals("201", SettingsActivity.typeScorePref.getSummary());
        assertEquals(50, SettingsActivity.speedPref.getProgress());
        assertEquals(activity.getString(R.string.label_enabled_male), SettingsActivity.notificationPref.getSummary());

        // The summary changes without reopening the screen: the committed change reaches the
        // activity's preference listener before the next assertion.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("Notification", false).commit();
        assertEquals(activity.getString(R.string.label_disabled_male), SettingsActivity.notificationPref.getSummary());
        assertTrue(!SettingsActivity.notification);
    }
}
