// Stand-in for Google Sign-In (play-services-auth): Google Play services and its sign-in screen
// can't be had here. The sign-in screen is not rebuilt: the result Intent the host hands back is
// what sign-in reports. An account only when that Intent carries one, in these extras:
// "email" (the account's email; without it there is no account), "displayName", "photoUrl".
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** The signed-in Google account. */
public final class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    GoogleSignInAccount(String email, String displayName, Uri photoUrl) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    /** The account's name, or null when it has none. */
    public String getDisplayName() {
        return displayName;
    }

    /** The account's picture, or null when it has none. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
