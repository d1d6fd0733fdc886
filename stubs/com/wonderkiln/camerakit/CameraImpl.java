// Stand-in for CameraKit (com.wonderkiln.camerakit): no camera device here; a recording is a clip that Debian's ffmpeg makes from its test source.
package com.wonderkiln.camerakit;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The camera behind a CameraView: {@code start()} opens it, {@code stop()} closes it,
 * {@code captureVideo(File, int, callback)} starts a recording and {@code stopVideo()} stops it.
 * A recording lasts from start to stop on the system clock; on stop, ffmpeg writes a clip of that
 * length from its test picture and a sine tone (480x640, 30 fps, H.264/AAC in MP4) and the
 * callback gets the file, like a MediaRecorder that has finished writing.
 */
public class CameraImpl {
    private static final String TAG = "CameraKit";
    private static final String VIDEO_SIZE = "480x640";

    /** Gets the file of a finished recording. */
    public interface VideoCapturedCallback {
        void videoCaptured(File file);
    }

    private boolean opened;

    private File videoFile;
    private VideoCapturedCallback videoCallback;
    private long recordingStart;
    private int maxDuration;

    /** Opens the camera. */
    public synchronized void start() {
        opened = true;
    }

    /** Closes the camera; a recording still running is dropped, as a released recorder drops it. */
    public synchronized void stop() {
        opened = false;
        videoFile = null;
        videoCallback = null;
    }

    /**
     * Starts recording into the file. maxDuration in ms cuts the clip (0: no limit). Nothing is
     * recorded while the camera is not open or a recording is running.
     */
    public synchronized void captureVideo(File file, int maxDuration, VideoCapturedCallback callback) {
        if (!opened || videoFile != null) {
            return;
        }
        this.videoFile = file;
        this.maxDuration = maxDuration;
        this.videoCallback = callback;
        this.recordingStart = SystemClock.elapsedRealtime();
    }

    /** Stops the recording: writes the clip, then reports it. On failure the file is deleted. */
    public synchronized void stopVideo() {
        if (videoFile == null) {
            return;
        }
        File file = videoFile;
        VideoCapturedCallback callback = videoCallback;
        long length = SystemClock.elapsedRealtime() - recordingStart;
        if (maxDuration > 0 && length > maxDuration) {
            length = maxDuration;
        }
        videoFile = null;
        videoCallback = null;
        if (writeClip(file, length)) {
            if (callback != null) {
                callback.videoCaptured(file);
            }
        } else {
            file.delete();
        }
    }

    private static boolean writeClip(File file, long lengthMs) {
        String seconds = String.format(Locale.US, "%.3f", lengthMs / 1000.0);
        List<String> command = Arrays.asList("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + VIDEO_SIZE + ":rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100",
                "-t", seconds,
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p",
                "-c:a", "aac", "-movflags", "+faststart",
                file.getAbsolutePath());
        try {
            Process process = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectErrorStream(true)
                    .start();
            String output = readAll(process.getInputStream());
            int rc = process.waitFor();
            if (rc != 0) {
                Log.w(TAG, "ffmpeg exited with " + rc + ": " + output);
                return false;
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Cannot run ffmpeg", e);
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
