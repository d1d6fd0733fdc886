// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.b;

/** Used when the database is off: no state is kept, so there is nothing to drop. */
public final class e_2 implements c_2 {
    @Override
    public void a(int days) {
    }
}
