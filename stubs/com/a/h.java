// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a;

/** The downloader's settings, built from a builder. */
public final class h {
    public final int a;
    public final int b;
    public final String c;
    public final Object d;
    public final boolean e;

    public h(a_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.e = builder.e;
    }

    /** Read timeout and connect timeout in ms, user agent, HTTP client (null: the default), database on. */
    public static final class a_2 {
        public int a = 20_000;
        public int b = 20_000;
        public String c = "Downloader";
        public Object d;
        public boolean e = true;
    }
}
