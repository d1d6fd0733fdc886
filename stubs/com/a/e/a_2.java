// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.e;

import com.a.b.c_2;

/** Holds the settings in force for the process. */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public int a;
    public int b;
    public String c;
    public Object d;
    public c_2 e;

    public static a_2 a() {
        return INSTANCE;
    }
}
