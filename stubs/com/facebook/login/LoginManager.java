// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Opens Facebook's login screen and turns its result into a login. */
public final class LoginManager {
    /** The class of Facebook's login screen. */
    static final String LOGIN_ACTIVITY = "com.facebook.FacebookActivity";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Opens the login screen for a result with the login request code. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent().setClassName(activity, LOGIN_ACTIVITY)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
        } catch (ActivityNotFoundException e) {
            throw new FacebookException("Log in attempt failed: FacebookActivity could not be started.");
        }
    }

    /** Forgets the current access token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * An "error" extra fails the login; RESULT_OK with an "access_token" logs in
     * with that token and the user's fields; anything else is a cancel.
     */
    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
            return true;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || token == null || token.isEmpty()) {
            callback.onCancel();
            return true;
        }
        Map<String, String> userFields = new HashMap<>();
        putField(userFields, "id", data.getStringExtra("user_id"));
        putField(userFields, "name", data.getStringExtra("name"));
        putField(userFields, "email", data.getStringExtra("email"));
        AccessToken accessToken = new AccessToken(token, userFields);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }

    /** The callback the manager registers for the login screen's results: hands them to the manager. */
    public static final class LoginCallback implements CallbackManagerImpl.Callback {
        private final LoginManager loginManager;
        private final FacebookCallback<LoginResult> callback;

        public LoginCallback(LoginManager loginManager, FacebookCallback<LoginResult> callback) {
            this.loginManager = loginManager;
            this.callback = callback;
        }

        @Override
        public boolean onActivityResult(int resultCode, Intent data) {
            return loginManager.onActivityResult(resultCode, data, callback);
        }
    }

    private static void putField(Map<String, String> fields, String name, String value) {
        if (value != null) {
            fields.put(name, value);
        }
    }
}
