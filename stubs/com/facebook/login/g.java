// Stand-in for the Facebook SDK's login (facebook-login, facebook-core), under the names the code
// uses: Facebook's login screen and Graph API can't be had here. The login screen is not rebuilt:
// the result Intent the host hands back is what login reports. Its extras: "access_token" (with
// RESULT_OK: logged in; without it: cancelled), "error" (any text: the login failed), and the
// user's fields that the Graph API's /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** LoginManager: opens Facebook's login screen and turns its result into a login. */
public final class g {
    /** The class of Facebook's login screen. */
    static final String LOGIN_ACTIVITY = "com.facebook.FacebookActivity";

    private static g instance;

    private g() {
    }

    /** getInstance */
    public static synchronized g b() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** logInWithReadPermissions: opens the login screen for a result with the login request code. */
    public void a(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, com.facebook.internal.e_2.b_2.Login.a());
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Log in attempt failed: FacebookActivity could not be started.");
        }
    }

    /** logOut: forgets the current access token. */
    public void c() {
        AccessToken.a(null);
    }

    /**
     * onActivityResult: an "error" extra fails the login; RESULT_OK with an "access_token" logs in
     * with that token and the user's fields; anything else is a cancel.
     */
    boolean a(int resultCode, Intent data, com.facebook.g<h> callback) {
        if (data != null && data.getStringExtra("error") != null) {
            callback.b();
            return true;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty()) {
            callback.a();
            return true;
        }
        Map<String, String> userFields = new HashMap<>();
        putField(userFields, "id", data.getStringExtra("user_id"));
        putField(userFields, "name", data.getStringExtra("name"));
        putField(userFields, "email", data.getStringExtra("email"));
        AccessToken accessToken = new AccessToken(token, userFields);
        AccessToken.a(accessToken);
        callback.a(new h(accessToken));
        return true;
    }

    private static void putField(Map<String, String> fields, String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }
}
