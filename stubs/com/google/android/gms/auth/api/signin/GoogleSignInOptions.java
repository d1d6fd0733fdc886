// Stand-in for Google Sign-In (play-services-auth): Google Play services and its sign-in screen
// can't be had here. The sign-in screen is not rebuilt: the result Intent the host hands back is
// what sign-in reports. An account only when that Intent carries one, in these extras:
// "email" (the account's email; without it there is no account), "displayName", "photoUrl".
package com.google.android.gms.auth.api.signin;

/** What sign-in asks of the account. The account's fields come from the result Intent alone. */
public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {
        }

        /** Asks for the account's email. */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
