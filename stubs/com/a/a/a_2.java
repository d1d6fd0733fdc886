// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.a;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The downloader's executors. */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public final Pool a = new Pool();

    public static a_2 a() {
        return INSTANCE;
    }

    public static final class Pool {
        private final Executor background = Executors.newSingleThreadExecutor();

        /** The executor for background work. */
        public Executor b() {
            return background;
        }
    }
}
