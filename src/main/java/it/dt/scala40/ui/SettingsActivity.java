/*
 * The game's settings screen, together with static fields that hold the current setting values for
 * the rest of the app. initSettings fills those fields from the given SharedPreferences and can
 * run without this activity existing. onCreate inflates the preference XML, using the variant with
 * a push-notification entry on API 33 and above, and stores the preference objects in static
 * fields. onResume refreshes every summary and then registers this activity as the
 * shared-preference listener; onPause unregisters it. Each change then updates the matching static
 * value and summary and forwards it to BoardGraphicManager, TimingConfig or GoogleGameManager.
 */
package it.dt.scala40.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

import unnamed.BoardGraphicManager;
import unnamed.CardFormatter;
import unnamed.DebugLog;
import unnamed.GoogleGameManager;
import unnamed.TimingConfig;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Starts at 50 and is replaced with TimingConfig's default in initSettings; speedGame falls
     * back to it when SpeedGame is unset.
     */
    public static int defaultSpeed = 50;
    public static int speedGame = 50;
    public static boolean signedInGoogle;
    public static boolean defaultVibration;
    public static boolean vibration;
    public static boolean defaultMusic;
    public static boolean music;
    public static boolean defaultSound;
    public static boolean sound;
    public static boolean defaultNotification;
    public static boolean notification;
    /**
     * List preferences store strings. typeScore and typePlayerNumber hold them parsed to int,
     * while typeOrientation stays a string that is compared against a resource.
     */
    public static int typeScore;
    public static String defaultTypeScore;
    public static int typePlayerNumber;
    public static String defaultTypePlayerNumber;
    public static String typeOrientation;
    public static String defaultTypeOrientation;
    /**
     * Set from MainActivity.areNotificationsEnabled in initSettings and from the system
     * notification state when PushNotificationManager changes; it is false until either of these
     * runs.
     */
    public static boolean mainActivityAvailable;
    /**
     * These are assigned in each onCreate and used without null checks by onResume and the change
     * handler. A null reference throws, and the surrounding catch skips the rest of that method.
     */
    public static CheckBoxPreference vibrationPref;
    public static CheckBoxPreference musicPref;
    public static CheckBoxPreference soundPref;
    public static CheckBoxPreference notificationPref;
    public static ListPreference typePlayerNumberPref;
    public static ListPreference typeScorePref;
    public static ListPreference typeOrientationPref;
    public static SeekBarDialogPreference speedPref;
    public static StateSignGoogleDialogPreference signGooglePref;
    public static PushNotificationDialogPreference pushNotificationPref;
    public static PreferenceCategory googlePlayCategory;

    public static boolean isAvailable() {
        return true;
    }

    @SuppressWarnings("deprecation")
    public static void initSettings(SharedPreferences settings) {
        try {
            DebugLog.log("SettingsActivity initSettings");
            Resources res = CustomApplication.getAppContext().getResources();

            defaultTypeScore = res.getString(R.string.type_score_201);
            typeScore = Integer.parseInt(settings.getString("TypeScore", defaultTypeScore));
            defaultTypePlayerNumber = res.getString(R.string.type_player_number_four);
            typePlayerNumber = Integer.parseInt(settings.getString("TypePlayerNumber", defaultTypePlayerNumber));
            defaultTypeOrientation = res.getString(R.string.type_vertical_orientation_table);
            typeOrientation = settings.getString("TypeOrientationTable", defaultTypeOrientation);
            // Passes true whenever the stored orientation is anything other than the horizontal
            // label.
            BoardGraphicManager.setTableOrientation(!isHorizontalOrientation());

            defaultSpeed = TimingConfig.getInstance().getDefaultSpeed();
            speedGame = settings.getInt("SpeedGame", defaultSpeed);
            // Sign-in state is queried live from GoogleGameManager rather than read from
            // preferences.
            signedInGoogle = GoogleGameManager.getInstance().isSignedIn();

            // Vibration, music, sound and notifications all default to on.
            defaultVibration = true;
            vibration = settings.getBoolean("Vibration", defaultVibration);
            defaultMusic = true;
            music = settings.getBoolean("Music", defaultMusic);
            defaultSound = true;
            sound = settings.getBoolean("Sound", defaultSound);
            defaultNotification = true;
            notification = settings.getBoolean("Notification", defaultNotification);

            MainActivity currentActivity = CustomApplication.getCurrentMainActivity();
            // Without a current MainActivity, the previous mainActivityAvailable value is kept.
            if (currentActivity != null) {
                mainActivityAvailable = currentActivity.areNotificationsEnabled();
            }
        } catch (Exception ex) {
            Log.e("Scala40", "Exception SettingsActivity initSettings");
            ex.printStackTrace();
        }
    }

    public static boolean isNotificationEnabled() {
        return notification;
    }

    public static boolean isHorizontalOrientation() {
        try {
            // Case-insensitive match against the horizontal resource string. If typeOrientation is
            // still null because initSettings has not run, the exception is caught and horizontal
            // is assumed.
            return typeOrientation.equalsIgnoreCase(CustomApplication.getAppContext().getResources().getString(R.string.type_horizonatal_orientation_table));
        } catch (Exception ex) {
            return true;
        }
    }

    public final boolean isSystemNotificationEnabled() {
        // Below API 24 this always reports enabled. From API 24 on, it is false when the
        // NotificationManager is missing or notifications are blocked for the app.
        boolean areEnabled = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager == null || !notificationManager.areNotificationsEnabled()) {
                areEnabled = false;
            }
        }

        return areEnabled;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            int currentApiVersion = android.os.Build.VERSION.SDK_INT;

            // API 33 and above get the XML that adds the PushNotificationManager entry; older
            // releases get the plain settings XML.
            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) { //>= 33
                addPreferencesFromResource(R.xml.settings_with_push_notification);
            } else {
                addPreferencesFromResource(R.xml.settings);
            }

            // Cast preference elements to be managed
            typeScorePref = (ListPreference) getPreferenceScreen().findPreference("TypeScore");
            // Keys must match those in the XML and the SharedPreferences keys used in initSettings
            // and onSharedPreferenceChanged; a preference of another type throws
            // ClassCastException.
            typePlayerNumberPref = (ListPreference) getPreferenceScreen().findPreference("TypePlayerNumber");
            typeOrientationPref = (ListPreference) getPreferenceScreen().findPreference("TypeOrientationTable");
            speedPref = (SeekBarDialogPreference) getPreferenceScreen().findPreference("SpeedGame");
            signGooglePref = (StateSignGoogleDialogPreference) getPreferenceScreen().findPreference("StateSignGoogle");
            vibrationPref = (CheckBoxPreference) getPreferenceScreen().findPreference("Vibration");
            musicPref = (CheckBoxPreference) getPreferenceScreen().findPreference("Music");
            soundPref = (CheckBoxPreference) getPreferenceScreen().findPreference("Sound");
            notificationPref = (CheckBoxPreference) getPreferenceScreen().findPreference("Notification");
            googlePlayCategory = (PreferenceCategory) getPreferenceScreen().findPreference("GooglePlayGamesPreferenceCategory");
            // If signGooglePref is null, the resulting exception skips the push-notification
            // wiring and the keep-screen-on flag below.
            signGooglePref.setPreferenceCategory(googlePlayCategory);

            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) { //>= 33
                pushNotificationPref = (PushNotificationDialogPreference) getPreferenceScreen().findPreference("PushNotificationManager");
                DebugLog.log("SettingsActivity onCreate pushNotificationDialogPreference != null: " + (pushNotificationPref != null));
                if (pushNotificationPref != null) {
                    // The dialog needs this activity to write its flag and open the system
                    // settings page.
                    pushNotificationPref.setActivity(this);
                }
            } else {
                // Clears any reference left from an earlier creation, so on older releases
                // onResume and the change handler skip the push summary.
                pushNotificationPref = null;
            }

            // The screen stays on while this window is shown.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop listening for preference changes while paused
        try {
            PreferenceManager.getDefaultSharedPreferences(this)
                    .unregisterOnSharedPreferenceChangeListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
            // Summaries are rebuilt from the stored values because changes made while paused
            // reached no listener.
            typeScorePref.setSummary(settings.getString("TypeScore", defaultTypeScore));
            typePlayerNumberPref.setSummary(settings.getString("TypePlayerNumber", defaultTypePlayerNumber));
            typeOrientationPref.setSummary(settings.getString("TypeOrientationTable", defaultTypeOrientation));
            speedPref.setSummary(CardFormatter.formatSpeed(settings.getInt("SpeedGame", defaultSpeed)));

            // The flag is set by PushNotificationDialogPreference just before it opens the system
            // settings. When it is unset, the Google Play category is enabled and selectable only
            // while signed in, and the sign summary follows that state. When it is set, the return
            // from the system settings is recognised: the flag is reset to false and the Google
            // refresh is skipped for this one resume.
            if (!settings.getBoolean("pushNotificationManagerDialogVisualizzatoSettingFlag", false)) {
                boolean isSignInGoogleGamManager = GoogleGameManager.getInstance().isSignedIn();
                googlePlayCategory.setEnabled(isSignInGoogleGamManager);
                googlePlayCategory.setSelectable(isSignInGoogleGamManager);
                DebugLog.log("SettingsActivity onResume isSignInGoogleGamManager: " + isSignInGoogleGamManager);
                signGooglePref.setSummary(this.getResources().getString(isSignInGoogleGamManager ? R.string.label_sign_in : R.string.label_sign_out));
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pushNotificationManagerDialogVisualizzatoSettingFlag", false).commit();
                DebugLog.log("SettingsActivity onResume post PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG: " + PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pushNotificationManagerDialogVisualizzatoSettingFlag", false));
            }
            if (pushNotificationPref != null) {
                // Push state is not a stored preference, so the summary is taken from the system
                // each time.
                pushNotificationPref.setSummary(this.getResources().getString(isSystemNotificationEnabled() ? R.string.label_enabled_male : R.string.label_disabled_male));
            }
            // Vibration uses the feminine enabled and disabled labels; the other toggles use the
            // masculine ones.
            vibrationPref.setSummary(this.getResources().getString(settings.getBoolean("Vibration", defaultVibration) ? R.string.label_enabled_female : R.string.label_disabled_female));
            musicPref.setSummary(this.getResources().getString(settings.getBoolean("Music", defaultMusic) ? R.string.label_enabled_male : R.string.label_disabled_male));
            soundPref.setSummary(this.getResources().getString(settings.getBoolean("Sound", defaultSound) ? R.string.label_enabled_male : R.string.label_disabled_male));
            notificationPref.setSummary(this.getResources().getString(settings.getBoolean("Notification", defaultNotification) ? R.string.label_enabled_male : R.string.label_disabled_male));
            // Registered last. If anything above throws, the listener stays unregistered until a
            // later resume succeeds.
            PreferenceManager.getDefaultSharedPreferences(this)
                    .registerOnSharedPreferenceChangeListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each branch updates the static value and the summary for one key, compared
     * case-insensitively; unknown keys fall through. A null key throws in equalsIgnoreCase, and
     * the catch swallows it.
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            if (key.equalsIgnoreCase("TypeScore")) {

                String typeScore = sharedPreferences.getString(key, defaultTypeScore);
                // The string is read twice: once parsed into the static int and once raw for the
                // summary. A non-numeric value throws before the summary changes.
                SettingsActivity.typeScore = Integer.parseInt(sharedPreferences.getString(key, defaultTypeScore));
                typeScorePref.setSummary(typeScore);
            } else if (key.equalsIgnoreCase("TypePlayerNumber")) {
                String typePlayerNumber = sharedPreferences.getString(key, defaultTypePlayerNumber);
                SettingsActivity.typePlayerNumber = Integer.parseInt(sharedPreferences.getString(key, defaultTypePlayerNumber));
                typePlayerNumberPref.setSummary(typePlayerNumber);
            } else if (key.equalsIgnoreCase("TypeOrientationTable")) {
                String orientationTableValue = sharedPreferences.getString(key, defaultTypeOrientation);
                SettingsActivity.typeOrientation = sharedPreferences.getString(key, defaultTypeOrientation);
                typeOrientationPref.setSummary(orientationTableValue);
                // Uses the same mapping as initSettings: true unless the orientation is
                // horizontal.
                BoardGraphicManager.setTableOrientation(!isHorizontalOrientation());
            } else if (key.equalsIgnoreCase("SpeedGame")) {
                // Speed comes from speedPref.getProgress rather than from the SharedPreferences
                // argument. This works because SeekBarDialogPreference.setProgress assigns its
                // field before persisting. The value then goes to TimingConfig.
                SettingsActivity.speedGame = speedPref.getProgress();
                TimingConfig.getInstance().setSpeed(SettingsActivity.speedGame);
                speedPref.setSummary(CardFormatter.formatSpeed(speedPref.getProgress()));
            } else if (key.equalsIgnoreCase("StateSignGoogle")) {
                // The stored value is not read; sign-in state is queried again from
                // GoogleGameManager.
                SettingsActivity.signedInGoogle = GoogleGameManager.getInstance().isSignedIn();
                signGooglePref.setSummary(this.getResources().getString(signedInGoogle ? R.string.label_sign_in : R.string.label_sign_out));
            } else if (key.equalsIgnoreCase("Vibration")) { // CheckBoxPreference
                SettingsActivity.vibration = sharedPreferences.getBoolean(key, defaultVibration);
                vibrationPref.setSummary(this.getResources().getString(vibration ? R.string.label_enabled_female : R.string.label_disabled_female));
            } else if (key.equalsIgnoreCase("Music")) { // CheckBoxPreference
                SettingsActivity.music = sharedPreferences.getBoolean(key, defaultMusic);
                musicPref.setSummary(this.getResources().getString(music ? R.string.label_enabled_male : R.string.label_disabled_male));
            } else if (key.equalsIgnoreCase("Sound")) { // CheckBoxPreference
                SettingsActivity.sound = sharedPreferences.getBoolean(key, defaultSound);
                soundPref.setSummary(this.getResources().getString(sound ? R.string.label_enabled_male : R.string.label_disabled_male));
            } else if (key.equalsIgnoreCase("Notification")) {
                SettingsActivity.notification = sharedPreferences.getBoolean(key, defaultNotification);
                notificationPref.setSummary(this.getResources().getString(notification ? R.string.label_enabled_male : R.string.label_disabled_male));
                // Turning notifications on calls updateUserOnline, and turning them off calls
                // removeUserOnline, on GoogleGameManager; both pass "SettingsActivity".
                if (SettingsActivity.notification) {
                    GoogleGameManager.getInstance().updateUserOnline("SettingsActivity");
                } else {
                    GoogleGameManager.getInstance().removeUserOnline("SettingsActivity");
                }
            } else if (key.equalsIgnoreCase("PushNotificationManager")) {

                if (pushNotificationPref != null) {
                    // mainActivityAvailable and the summary both come from the system notification
                    // state, not from the stored value.
                    SettingsActivity.mainActivityAvailable = isSystemNotificationEnabled();
                    pushNotificationPref.setSummary(this.getResources().getString(isSystemNotificationEnabled() ? R.string.label_enabled_male : R.string.label_disabled_male));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
