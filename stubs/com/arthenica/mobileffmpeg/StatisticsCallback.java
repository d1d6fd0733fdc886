// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): its native FFmpeg build can't be had here; Debian's ffmpeg does the work.
package com.arthenica.mobileffmpeg;

/** Receives the progress of the running FFmpeg command. */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
