// Stand-in for Firebase Authentication: the signed-in user.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(AuthCredential credential) {
        // Built from provider and auth code, so each new code gives a new uid, unlike Firebase's
        // stable per-account uid.
        uid = credential.getProvider() + ":" + credential.serverAuthCode;
    }

    public String getUid() {
        return uid;
    }

    /** The Play Games credential carries no profile, so the user has no name or photo of its own. */
    public String getDisplayName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
