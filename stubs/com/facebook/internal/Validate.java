// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.internal;

/** Argument checks. */
public final class Validate {
    private Validate() {
    }

    /** Throws when the argument is null. */
    public static void notNull(Object argument, String name) {
        if (argument == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
