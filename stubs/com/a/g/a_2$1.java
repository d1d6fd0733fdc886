// Stand-in for the downloader library the Application sets up, under the names the code uses (no registry serves it).
package com.a.g;

/** Drops the state of downloads untouched for the given number of days. */
public final class a_2$1 implements Runnable {
    private final int days;

    public a_2$1(int days) {
        this.days = days;
    }

    @Override
    public void run() {
        com.a.e.a_2.a().e.a(days);
    }
}
