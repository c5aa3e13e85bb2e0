/*
 * Keeps an in-memory copy of three SharedPreferences entries, loaded by load and written back
 * after every change. load must run first, because it stores the application context the setters
 * pass to save. Until then save is skipped and changes stay in memory only. The opponent list is a
 * single string of newline-separated lines, with duplicates removed by the text after each line's
 * last underscore.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's saved preferences: automatic sign-in and the opponents met online ("sfidanti"),
 * one line "idParticipant_playerId_displayName" each.
 */
public class Preferences {
    private static Preferences instance;

    private boolean autoSignIn = true;
    private boolean userLoggedIn;
    /**
     * The empty string means no opponents; split on it yields one empty line, which the loops
     * skip.
     */
    private String sfidanti = "";
    private Context context;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void load(Context context) {
        // The application context is kept rather than the caller's, so the singleton never holds
        // an Activity.
        this.context = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        autoSignIn = prefs.getBoolean("autoSignIn", true);
        userLoggedIn = prefs.getBoolean("userLoggedIn", false);
        sfidanti = prefs.getString("sfidanti", "");
    }

    public boolean isAutoSignIn() {
        return autoSignIn;
    }

    public void setAutoSignIn(boolean autoSignIn) {
        this.autoSignIn = autoSignIn;
        // signing out also forgets that the cloud opponents were loaded
        if (!autoSignIn) {
            userLoggedIn = false;
        }
        save(context);
    }

    /** True once the opponents saved in the cloud have been merged in. */
    public boolean isUserLoggedIn() {
        return userLoggedIn;
    }

    public void saveSfidantiFromGoogleGames(Context context, String sfidantiString) {
        if (sfidantiString != null) {
            for (String line : sfidantiString.split("\n")) {
                // Lines are trimmed, and blank ones are dropped by addSfidante.
                addSfidante(line.trim());
            }
        }
        // The flag is set even when the string is null, so a cloud load with no data still counts
        // as done.
        userLoggedIn = true;
        // Falls back to the stored context when the caller passes null.
        save(context != null ? context : this.context);
    }

    public void saveParticipant(String idParticipant, String playerId, String displayName) {
        // An empty or null display name stores nothing and saves nothing.
        if (displayName == null || displayName.equals("")) {
            return;
        }
        addSfidante(idParticipant + "_" + playerId + "_" + displayName);
        save(context);
    }

    /** One line per display name, the newest one kept. */
    private void addSfidante(String line) {
        if (line.equals("")) {
            return;
        }
        // The key is the text after the last underscore, so "p1_g42_Anna" keys on Anna.
        String displayName = line.substring(line.lastIndexOf('_') + 1);
        StringBuilder kept = new StringBuilder();
        for (String old : sfidanti.split("\n")) {
            if (!old.equals("") && !old.substring(old.lastIndexOf('_') + 1).equals(displayName)) {
                kept.append(old).append('\n');
            }
        }
        // Old lines with a different key keep their order, and the new line goes last. For
        // example, "a_b_Anna\nc_d_Luca" plus "e_f_Anna" becomes "c_d_Luca\ne_f_Anna".
        sfidanti = kept.append(line).toString();
    }

    private void save(Context context) {
        if (context == null) {
            return;
        }
        // apply writes in the background, but the fields above already hold the new values, so
        // reads right after see them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("autoSignIn", autoSignIn)
                .putBoolean("userLoggedIn", userLoggedIn)
                .putString("sfidanti", sfidanti)
                .apply();
    }
}
