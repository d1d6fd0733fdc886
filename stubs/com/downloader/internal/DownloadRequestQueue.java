// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.internal;

/** The download queue; set up once per process. */
public final class DownloadRequestQueue {
    private static DownloadRequestQueue instance;

    public static synchronized void initialize() {
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
    }
}
