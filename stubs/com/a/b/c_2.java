// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.b;

/** Where the state of unfinished downloads is kept. */
public interface c_2 {
    /** Drops what was last touched more than the given number of days ago. */
    void a(int days);
}
