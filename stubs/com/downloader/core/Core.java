// Stand-in for PRDownloader, the downloader library the Application sets up (no registry serves it).
package com.downloader.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The downloader's executors. */
public final class Core {
    private static final Core INSTANCE = new Core();

    private final DefaultExecutorSupplier executorSupplier = new DefaultExecutorSupplier();

    public static Core getInstance() {
        return INSTANCE;
    }

    public DefaultExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    public static final class DefaultExecutorSupplier {
        private final Executor background = Executors.newSingleThreadExecutor();

        /** The executor for background work. */
        public Executor forBackgroundTasks() {
            return background;
        }
    }
}
