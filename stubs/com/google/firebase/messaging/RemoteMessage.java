// Stand-in for Firebase Cloud Messaging's RemoteMessage: FCM can't be had here. A message is the
// Bundle it was delivered in (field a, as the callers name it); b caches its data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import java.util.Map;

public final class RemoteMessage {
    public Bundle a;
    public Map<String, String> b;

    public RemoteMessage(Bundle bundle) {
        a = bundle;
    }

    /** The sender's own String fields, without FCM's "google."/"gcm." keys, from, message_type and collapse_key. */
    public Map<String, String> getData() {
        if (b == null) {
            ArrayMap<String, String> map = new ArrayMap<>();
            for (String key : a.keySet()) {
                Object value = a.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            b = map;
        }
        return b;
    }
}
