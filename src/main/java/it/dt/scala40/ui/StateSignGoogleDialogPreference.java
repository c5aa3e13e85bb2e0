/*
 * A settings entry whose dialog, when confirmed, signs the user out of Google Play Games if
 * GoogleGameManager reports a signed-in user and starts sign-in otherwise. Afterwards it reads the
 * state again, enables or disables the category given through setPreferenceCategory to match, and
 * flips a stored boolean. A negative close does nothing.
 */
package it.dt.scala40.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

import unnamed.DebugLog;
import unnamed.GoogleGameManager;

/**
 * Dialog that signs in to Google Play Games, or signs out when already signed in.
 */
public class StateSignGoogleDialogPreference extends DialogPreference {

    /**
     * Its enabled and selectable flags follow the sign-in state after each confirmed dialog. While
     * it is null, that step is skipped.
     */
    public PreferenceCategory preferenceCategory = null;

    public StateSignGoogleDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing null leaves the dialog without an icon, even if the XML attributes named one.
        setDialogIcon(null);
    }

    public void setPreferenceCategory(PreferenceCategory category) {
        preferenceCategory = category;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Cancel or dismissal gives false and leaves sign-in, the category and the stored value
        // untouched.
        if(positiveResult){
            try {
                boolean signedIn = GoogleGameManager.getInstance().isSignedIn();
                DebugLog.log("StateSignGoogleDialogPreference onDialogClosed signedIn: " + signedIn);
                if(signedIn){
                    // Through MainActivity (as the profile's logout), so the board drops the
                    // player's name and photo as well.
                    MainActivity activity = CustomApplication.getCurrentMainActivity();
                    if(activity != null){
                        activity.performAction(39);
                    }else{
                        // Without a current MainActivity, only the manager's own sign-out runs.
                        GoogleGameManager.getInstance().signOutUser();
                    }
                }else{
                    GoogleGameManager.getInstance().startSignIn(false);
                }
                // Sign-in ends in MainActivity, so the category follows the state as it is now;
                // SettingsActivity.onResume reads it again on return.
                boolean signedInNow = GoogleGameManager.getInstance().isSignedIn();
                if(preferenceCategory != null){
                    preferenceCategory.setEnabled(signedInNow);
                    preferenceCategory.setSelectable(signedInNow);
                }
                // Flipped on every use, so the change listener always runs.
                persistBoolean(!getPersistedBoolean(false));
            } catch (Exception ex) {
                // Any exception is printed and swallowed, so the dialog still closes. Steps after
                // the throw, including the persisted flip, are skipped.
                ex.printStackTrace();
            }
        }
    }
}
