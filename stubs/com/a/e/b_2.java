// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.e;

/** The download queue; set up once per process. */
public final class b_2 {
    private static b_2 instance;

    public static synchronized void a() {
        if (instance == null) {
            instance = new b_2();
        }
    }
}
