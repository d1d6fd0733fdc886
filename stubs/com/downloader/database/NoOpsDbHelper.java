// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.database;

/** Used when the database is off: no state is kept, so there is nothing to drop. */
public final class NoOpsDbHelper implements DbHelper {
    @Override
    public void deleteUnwantedModels(int days) {
    }
}
