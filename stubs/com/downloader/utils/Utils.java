// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.utils;

import com.downloader.core.Core;
import com.downloader.internal.ComponentHolder;

public final class Utils {
    private Utils() {
    }

    /** Drops, in the background, the state of downloads untouched for the given number of days. */
    public static void deleteUnwantedModelsAndTempFiles(final int days) {
        Core.getInstance().getExecutorSupplier().forBackgroundTasks().execute(new Runnable() {
            @Override
            public void run() {
                ComponentHolder.getInstance().dbHelper.deleteUnwantedModels(days);
            }
        });
    }
}
