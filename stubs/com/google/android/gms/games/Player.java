// Stand-in for Google Play Games: the player, taken from the signed-in Google account.
package com.google.android.gms.games;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Player {
    private final String playerId;
    private final String displayName;
    private final String name;
    private final Uri iconImageUri;

    Player(GoogleSignInAccount account) {
        // The ID is the account's ID or email, not a Play Games player ID.
        playerId = account.getId() != null ? account.getId() : account.getEmail();
        displayName = account.getDisplayName();
        name = account.getGivenName() != null ? account.getGivenName() : account.getDisplayName();
        iconImageUri = account.getPhotoUrl();
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }
}
