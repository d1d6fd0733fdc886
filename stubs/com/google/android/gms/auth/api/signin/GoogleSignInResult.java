// Stand-in for Google Sign-In (play-services-auth): Google Play services and its sign-in screen
// can't be had here. The sign-in screen is not rebuilt: the result Intent the host hands back is
// what sign-in reports. An account only when that Intent carries one, in these extras:
// "email" (the account's email; without it there is no account), "displayName", "photoUrl".
package com.google.android.gms.auth.api.signin;

/** How sign-in ended: a success carries the account. */
public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** The account, or null when sign-in failed or was cancelled. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
