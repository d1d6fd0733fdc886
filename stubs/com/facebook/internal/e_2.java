// Stand-in for the Facebook SDK's login (facebook-login, facebook-core), under the names the code
// uses: Facebook's login screen and Graph API can't be had here. The login screen is not rebuilt:
// the result Intent the host hands back is what login reports. Its extras: "access_token" (with
// RESULT_OK: logged in; without it: cancelled), "error" (any text: the login failed), and the
// user's fields that the Graph API's /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** CallbackManagerImpl: hands a result to the callback registered for its request code. */
public final class e_2 implements com.facebook.e_2 {
    /** A callback for the results of one request code. */
    public interface Callback {
        boolean a(int resultCode, Intent data);
    }

    /** RequestCodeOffset: the request codes of the SDK's screens. */
    public enum b_2 {
        Login(0);

        /** The SDK's default request code offset. */
        private static final int OFFSET = 0xface;
        private final int offset;

        b_2(int offset) {
            this.offset = offset;
        }

        /** toRequestCode */
        public int a() {
            return OFFSET + offset;
        }
    }

    /** The callbacks by request code. */
    public final Map<Integer, Callback> a = new HashMap<>();

    @Override
    public boolean a(int requestCode, int resultCode, Intent data) {
        Callback callback = a.get(requestCode);
        return callback != null && callback.a(resultCode, data);
    }
}
