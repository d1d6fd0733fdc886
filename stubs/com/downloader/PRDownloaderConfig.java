// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader;

/** The downloader's settings, built from a builder. */
public final class PRDownloaderConfig {
    public final int readTimeout;
    public final int connectTimeout;
    public final String userAgent;
    public final Object httpClient;
    public final boolean databaseEnabled;

    public PRDownloaderConfig(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.userAgent = builder.userAgent;
        this.httpClient = builder.httpClient;
        this.databaseEnabled = builder.databaseEnabled;
    }

    /** Read timeout and connect timeout in ms, user agent, HTTP client (null: the default), database on. */
    public static final class Builder {
        public int readTimeout = 20_000;
        public int connectTimeout = 20_000;
        public String userAgent = "Downloader";
        public Object httpClient;
        public boolean databaseEnabled = true;
    }
}
