// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** Keeps each download's last-touched time in the app's preferences. */
public final class AppDbHelper implements DbHelper {
    private final SharedPreferences store;

    public AppDbHelper(Context context) {
        this.store = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    @Override
    public void deleteUnwantedModels(int days) {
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
