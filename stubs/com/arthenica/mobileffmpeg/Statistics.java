// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): its native FFmpeg build can't be had here; Debian's ffmpeg does the work.
package com.arthenica.mobileffmpeg;

/** One progress report of the running command. */
public class Statistics {
    private final int time;

    Statistics(int time) {
        this.time = time;
    }

    /** Output time encoded so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
