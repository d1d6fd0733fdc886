// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Keeps each download's last-touched time in the app's preferences. */
public final class a_2 implements c_2 {
    private final SharedPreferences store;

    public a_2(Context context) {
        this.store = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    @Override
    public void a(int days) {
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
        SharedPreferences.Editor editor = store.edit();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getValue() instanceof Long && (Long) entry.getValue() < oldest) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
    }
}
