// Stand-in for mobile-ffmpeg (com.arthenica.mobileffmpeg): its native FFmpeg build can't be had here; Debian's ffmpeg does the work.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs FFmpeg commands synchronously on the calling thread through the {@code ffmpeg} binary,
 * with the caller's argument list, and feeds the statistics callback from ffmpeg's progress output.
 */
public class FFmpeg {
    private static final String TAG = "mobile-ffmpeg";
    /** What mobile-ffmpeg returns for a cancelled run. */
    private static final int RETURN_CODE_CANCEL = 255;

    /**
     * Runs the command (ffmpeg's arguments without the program name, split at spaces outside single
     * or double quotes) and returns ffmpeg's exit code, 0 on success.
     */
    public static int execute(String command) {
        return execute(parseArguments(command));
    }

    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        // Machine-readable progress on stdout; the caller's arguments follow unchanged.
        command.add("-progress");
        command.add("pipe:1");
        command.addAll(Arrays.asList(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
        } catch (IOException e) {
            Log.e(TAG, "Cannot start ffmpeg", e);
            return 1;
        }
        Thread logReader = new Thread(() -> logOutput(process), "mobile-ffmpeg-log");
        logReader.start();
        try {
            readProgress(process);
            int rc = process.waitFor();
            logReader.join();
            return rc;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return RETURN_CODE_CANCEL;
        }
    }

    /** Reads the key=value blocks of {@code -progress}; each block ends with a progress= line. */
    private static void readProgress(Process process) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            long outTimeUs = -1;
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                String value = line.substring(eq + 1).trim();
                if (key.equals("out_time_us")) {
                    try {
                        outTimeUs = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        outTimeUs = -1;
                    }
                } else if (key.equals("progress")) {
                    StatisticsCallback callback = Config.getStatisticsCallback();
                    if (callback != null && outTimeUs >= 0) {
                        callback.apply(new Statistics((int) (outTimeUs / 1000)));
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Progress output ended", e);
        }
    }

    private static void logOutput(Process process) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    Log.d(TAG, line);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Log output ended", e);
        }
    }

    /** Splits a command the way mobile-ffmpeg does: at spaces, except inside quotes. */
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean singleQuoted = false;
        boolean doubleQuoted = false;
        for (int i = 0; i < command.length(); i++) {
            char previous = i > 0 ? command.charAt(i - 1) : 0;
            char c = command.charAt(i);
            if (c == ' ') {
                if (singleQuoted || doubleQuoted) {
                    current.append(c);
                } else if (current.length() > 0) {
                    arguments.add(current.toString());
                    current = new StringBuilder();
                }
            } else if (c == '\'' && previous != '\\') {
                if (singleQuoted) {
                    singleQuoted = false;
                } else if (doubleQuoted) {
                    current.append(c);
                } else {
                    singleQuoted = true;
                }
            } else if (c == '"' && previous != '\\') {
                if (doubleQuoted) {
                    doubleQuoted = false;
                } else if (singleQuoted) {
                    current.append(c);
                } else {
                    doubleQuoted = true;
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
