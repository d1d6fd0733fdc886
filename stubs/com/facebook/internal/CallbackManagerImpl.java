// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Hands a result to the callback registered for its request code. */
public final class CallbackManagerImpl implements com.facebook.CallbackManager {
    /** A callback for the results of one request code. */
    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    /** The request codes of the SDK's screens. */
    public enum RequestCodeOffset {
        Login(0);

        /** The SDK's default request code offset. */
        private static final int OFFSET = 0xface;
        private final int offset;

        RequestCodeOffset(int offset) {
            this.offset = offset;
        }

        public int toRequestCode() {
            return OFFSET + offset;
        }
    }

    /** The callbacks by request code. */
    public final Map<Integer, Callback> callbacks = new HashMap<>();

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
