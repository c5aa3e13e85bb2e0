// Stand-in for Firebase Authentication: the proof of identity handed to signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String serverAuthCode;

    AuthCredential(String provider, String serverAuthCode) {
        this.provider = provider;
        this.serverAuthCode = serverAuthCode;
    }

    public String getProvider() {
        return provider;
    }
}
