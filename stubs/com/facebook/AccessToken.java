// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook;

import java.util.Map;

/** A logged-in user's token, with the user's fields the login handed back. */
public final class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Map<String, String> userFields;

    public AccessToken(String token, Map<String, String> userFields) {
        this.token = token;
        this.userFields = userFields;
    }

    /** The token of the user logged in now, or null. */
    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes the token the current one; null logs out. */
    public static synchronized void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The user's fields by their Graph API names (id, name, email), those the login handed back. */
    Map<String, String> userFields() {
        return userFields;
    }
}
