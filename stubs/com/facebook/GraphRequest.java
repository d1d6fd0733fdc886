// Stand-in for the Facebook SDK's login (facebook-login, facebook-core): Facebook's login screen
// and Graph API can't be had here. The login screen is not rebuilt: the result Intent the host
// hands back is what login reports. Its extras: "access_token" (with RESULT_OK: logged in; without
// it: cancelled), "error" (any text: the login failed), and the user's fields that the Graph API's
// /me then answers: "user_id" (as "id"), "name", "email".
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** A Graph API request for the logged-in user's own fields (/me). */
public final class GraphRequest {
    /** Hears the answered object (null on failure) and the response. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /** The request's parameters; "fields" lists the fields asked for, comma-separated. */
    private Bundle parameters;

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    /** A request for the token's user. */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread with the fields asked for that the user has (id and
     * name when none are asked for); without a token it fails.
     */
    public void executeAsync() {
        final JSONObject me = token == null ? null : me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }

    private JSONObject me() {
        String fields = parameters == null ? null : parameters.getString("fields");
        Map<String, String> userFields = token.userFields();
        JSONObject me = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                String value = userFields.get(field.trim());
                if (value != null) {
                    me.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return me;
    }
}
