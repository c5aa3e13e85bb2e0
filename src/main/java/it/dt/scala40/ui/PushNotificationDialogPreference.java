/*
 * A dialog preference that shows an HTML message with proceed and close buttons. Confirming it
 * records a flag in the default shared preferences and opens this app's page in the system
 * settings. setActivity must be called first, because the flag write and the settings launch both
 * use that activity. The preference keeps no value of its own: its initial value is ignored and it
 * returns no saved instance state. SettingsActivity reads the flag on its next resume and clears
 * it.
 */
package it.dt.scala40.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DebugLog;

public class PushNotificationDialogPreference extends DialogPreference {

    /**
     * Stays null until setActivity is called; while it is null, a positive close does nothing.
     */
    public Activity activity;

    public PreferenceCategory preferenceCategory = null;

    public PushNotificationDialogPreference(Context context) {
        // Delegates with null attributes, so the dialog text and buttons are set up in a single
        // constructor.
        this(context, null);
    }

    public void setActivity(Activity setActivity) {
        activity = setActivity;
    }

    @Override
    public void onBindDialogView(View view) {
        super.onBindDialogView(view);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if(positiveResult){
            try {
                if(activity != null) {
                    // commit writes the flag synchronously, before the settings page is started.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pushNotificationManagerDialogVisualizzatoSettingFlag", true).commit();
                    DebugLog.log("PushNotificationDialogPreference onDialogClosed PUSH_NOTIFICATION_MANAGER_DIALOG_VISUALIZZATO_SETTING_FLAG: " + PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pushNotificationManagerDialogVisualizzatoSettingFlag", false));
                    // Open the system settings page of this app so the user can enable notifications
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package: URI selects which app's details page
                    // ACTION_APPLICATION_DETAILS_SETTINGS opens.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }

            } catch (Exception ex) {
                // A failed launch, for example when no activity handles the intent, is only
                // printed; the dialog is already closed by then.
                ex.printStackTrace();
            }
        }
    }


    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        return Boolean.FALSE;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The superclass state is computed and then discarded, so nothing for this preference is
        // restored after recreation.
        super.onSaveInstanceState();
        return null;
    }

    /**
     * Left empty, so no value is read from or persisted to shared preferences for this key.
     */
    @Override
    public void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    }

    @SuppressWarnings("deprecation")
    public PushNotificationDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The two-argument Html.fromHtml exists from API 24 on; older releases use the
            // deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // >= Nougat
                setDialogMessage(Html.fromHtml(context.getResources().getString(R.string.messagePushNotificationDialog), Html.FROM_HTML_MODE_LEGACY));
            } else {
                // SDK 23 and earlier
                setDialogMessage(Html.fromHtml(context.getResources().getString(R.string.messagePushNotificationDialog)));
            }

            setPositiveButtonText(context.getResources().getString(R.string.proseguiButtonPushNotificationDialog));
            setNegativeButtonText(context.getResources().getString(R.string.chiudiButtonPushNotificationDialog));

            setDialogIcon(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
