// Stand-in for Google Play services auth (GoogleSignInAccount): the signed-in Google account.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Holds only these four values; the library's account also has getId, getIdToken, getGivenName and
 * others.
 */
public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String displayName, String photoUrl, String serverAuthCode) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
