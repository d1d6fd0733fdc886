// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.database;

/** Where the state of unfinished downloads is kept. */
public interface DbHelper {
    /** Drops what was last touched more than the given number of days ago. */
    void deleteUnwantedModels(int days);
}
