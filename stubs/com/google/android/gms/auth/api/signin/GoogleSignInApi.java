// Stand-in for Google Sign-In (play-services-auth): Google Play services and its sign-in screen
// can't be had here. The sign-in screen is not rebuilt: the result Intent the host hands back is
// what sign-in reports. An account only when that Intent carries one, in these extras:
// "email" (the account's email; without it there is no account), "displayName", "photoUrl".
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

/** Starts sign-in and reads its result. */
public final class GoogleSignInApi {
    /** The action of the Intent that opens Google's sign-in screen. */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    /** The Intent that opens the sign-in screen, for startActivityForResult. */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
    }

    /**
     * The result the sign-in screen handed back: null when it handed back no Intent, a success
     * with the account when the Intent carries one, else a failure.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra("email");
        if (email == null) {
            return new GoogleSignInResult(null);
        }
        String photoUrl = data.getStringExtra("photoUrl");
        return new GoogleSignInResult(new GoogleSignInAccount(email, data.getStringExtra("displayName"),
                photoUrl == null ? null : Uri.parse(photoUrl)));
    }
}
