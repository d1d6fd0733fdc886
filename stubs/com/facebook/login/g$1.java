// Stand-in for the Facebook SDK's login (facebook-login, facebook-core), under the names the code
// uses: Facebook's login screen and Graph API can't be had here. The login screen is not rebuilt:
// the result Intent the host hands back is what login reports. Its extras: "access_token" (with
// RESULT_OK: logged in; without it: cancelled), "error" (any text: the login failed), and the
// user's fields that the Graph API's /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.login;

import android.content.Intent;

/** The callback LoginManager registers for the login screen's results: hands them to the manager. */
public final class g$1 implements com.facebook.internal.e_2.Callback {
    private final g loginManager;
    private final com.facebook.g<h> callback;

    public g$1(g loginManager, com.facebook.g<h> callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean a(int resultCode, Intent data) {
        return loginManager.a(resultCode, data, callback);
    }
}
