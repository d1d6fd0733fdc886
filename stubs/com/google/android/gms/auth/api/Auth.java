// Stand-in for Google Sign-In (play-services-auth): Google Play services and its sign-in screen
// can't be had here. The sign-in screen is not rebuilt: the result Intent the host hands back is
// what sign-in reports. An account only when that Intent carries one, in these extras:
// "email" (the account's email; without it there is no account), "displayName", "photoUrl".
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public final class Auth {
    /** The API a GoogleApiClient adds to sign in with Google. */
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
