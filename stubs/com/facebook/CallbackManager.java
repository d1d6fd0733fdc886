// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook;

import android.content.Intent;

/** The activity hands it the results of the SDK's screens. */
public interface CallbackManager {
    /** True when a registered callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
