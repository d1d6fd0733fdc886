// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): its native FFmpeg build can't be had here; Debian's ffmpeg does the work.
package com.arthenica.mobileffmpeg;

/** Global settings of the FFmpeg runs. */
public class Config {
    private static volatile StatisticsCallback statisticsCallback;

    /** Sets the callback that gets the progress of every following command; null removes it. */
    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    static StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }
}
