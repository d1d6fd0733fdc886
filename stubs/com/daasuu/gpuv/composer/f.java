// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; video shows plainly and Debian's ffmpeg re-encodes.
package com.daasuu.gpuv.composer;

import android.util.Log;

import com.daasuu.gpuv.a.a.e_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GPUMp4Composer under the names the callers use: {@code a} the filter (not applied), {@code b} the
 * listener, {@code a(width, height)} the output size, {@code a(bitrate)} the video bitrate and
 * {@code a()} the start. On a thread of its own, ffmpeg re-encodes the source's first video track
 * to H.264 of that size and bitrate, fitted inside it with black bars (the composer's
 * PRESERVE_ASPECT_FIT) at the source's frame rate, and its first audio track, if any, to AAC. The
 * listener gets progress as a fraction of the source's duration, then completion or failure.
 */
public class f {
    private static final String TAG = "GPUMp4Composer";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    public e_2 a;
    public a_2 b;

    private final String srcPath;
    private final String destPath;
    private int width;
    private int height;
    private int bitrate;
    private volatile long durationUs = -1;

    /** The composer's listener: a(progress) from 0 to 1, a() on completion, b() on failure. */
    public interface a_2 {
        void a(double progress);

        void a();

        void b();
    }

    public f(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public f a(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public f a(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public f a() {
        new Thread(this::compose, "GPUMp4Composer").start();
        return this;
    }

    private void compose() {
        String size = width + ":" + height;
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostats",
                "-progress", "pipe:1",
                "-i", srcPath,
                "-map", "0:v:0", "-map", "0:a:0?",
                "-vf", "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size
                        + ":(ow-iw)/2:(oh-ih)/2,setsar=1",
                "-c:v", "libx264", "-b:v", String.valueOf(bitrate), "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-movflags", "+faststart",
                destPath));
        int rc;
        Deque<String> log = new ArrayDeque<>();
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            Thread logReader = new Thread(() -> readLog(process, log), "GPUMp4Composer-log");
            logReader.start();
            readProgress(process);
            rc = process.waitFor();
            logReader.join();
        } catch (IOException e) {
            Log.w(TAG, "Cannot run ffmpeg", e);
            rc = 1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            rc = 1;
        }
        if (rc != 0) {
            synchronized (log) {
                Log.w(TAG, "ffmpeg exited with " + rc + ": " + String.join("\n", log));
            }
        }
        if (b != null) {
            if (rc == 0) {
                b.a();
            } else {
                b.b();
            }
        }
    }

    /** Reads the key=value blocks of -progress and reports out_time against the duration. */
    private void readProgress(Process process) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            long outTimeUs = -1;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        outTimeUs = Long.parseLong(line.substring("out_time_us=".length()).trim());
                    } catch (NumberFormatException e) {
                        outTimeUs = -1;
                    }
                } else if (line.startsWith("progress=")) {
                    long duration = durationUs;
                    if (b != null && duration > 0 && outTimeUs >= 0) {
                        b.a(Math.min(1.0, (double) outTimeUs / duration));
                    }
                }
            }
        }
    }

    /** Keeps the last lines of ffmpeg's log and takes the source's duration from it. */
    private void readLog(Process process, Deque<String> log) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (durationUs < 0) {
                    Matcher m = DURATION.matcher(line);
                    if (m.find()) {
                        durationUs = (long) ((Long.parseLong(m.group(1)) * 3600
                                + Long.parseLong(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1_000_000);
                    }
                }
                synchronized (log) {
                    log.addLast(line);
                    if (log.size() > 20) {
                        log.removeFirst();
                    }
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Log output ended", e);
        }
    }
}
