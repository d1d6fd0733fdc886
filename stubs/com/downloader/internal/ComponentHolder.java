// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.internal;

import com.downloader.database.DbHelper;

/** Holds the settings in force for the process. */
public final class ComponentHolder {
    private static final ComponentHolder INSTANCE = new ComponentHolder();

    public int readTimeout;
    public int connectTimeout;
    public String userAgent;
    public Object httpClient;
    public DbHelper dbHelper;

    public static ComponentHolder getInstance() {
        return INSTANCE;
    }
}
