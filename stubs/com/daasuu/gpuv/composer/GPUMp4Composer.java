// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only, writing it upright with no rotation in the file, and applying the filters' colour matrices.
package com.daasuu.gpuv.composer;

import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.TrackHeaderBox;
import com.daasuu.gpuv.egl.filter.GlFilter;
import com.googlecode.mp4parser.util.Matrix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Composes an MP4 from a source MP4: {@code filter} the filter, {@code listener} the listener,
 * {@code size(width, height)} the output size, {@code videoBitrate(bitrate)} the video bitrate and
 * {@code start()} the start. On a thread of its own, ffmpeg re-encodes the source's first video
 * track to H.264 of that size and bitrate, fitted inside it with black bars (the composer's
 * PRESERVE_ASPECT_FIT) at the source's frame rate, and its first audio track, if any, to AAC. As
 * the renderer does, the picture is turned by the rotation of the video track's header only (what
 * Android's extractor reads), not by the movie header's matrix, and what is written carries no
 * rotation (the composer's muxer gets no orientation hint); the filter's colour matrices are
 * applied in order.
 * The listener gets progress as a fraction of the source's duration, then completion or failure.
 */
public class GPUMp4Composer {
    private static final String TAG = "GPUMp4Composer";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private GlFilter filter;
    private Listener listener;

    private final String srcPath;
    private final String destPath;
    private int width;
    private int height;
    private int bitrate;
    private volatile long durationUs = -1;

    /**
     * The composer's listener: onProgress(progress) from 0 to 1, then onCompleted() or
     * onFailed(exception). Nothing here cancels a composition, so it has no onCanceled().
     */
    public interface Listener {
        void onProgress(double progress);

        void onCompleted();

        void onFailed(Exception exception);
    }

    public GPUMp4Composer(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public GPUMp4Composer size(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public GPUMp4Composer videoBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public GPUMp4Composer filter(GlFilter filter) {
        this.filter = filter;
        return this;
    }

    public GPUMp4Composer listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public GPUMp4Composer start() {
        new Thread(this::compose, "GPUMp4Composer").start();
        return this;
    }

    private void compose() {
        String size = width + ":" + height;
        List<float[]> matrices = new ArrayList<>();
        if (filter != null) {
            filter.colorMatrices(matrices);
        }
        StringBuilder colors = new StringBuilder(matrices.isEmpty() ? "" : "format=rgba,");
        for (float[] matrix : matrices) {
            colors.append(mixer(matrix)).append(',');
        }
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-nostats",
                "-progress", "pipe:1",
                "-noautorotate", "-i", srcPath,
                "-map", "0:v:0", "-map", "0:a:0?",
                "-vf", rotation(srcPath) + colors + "scale=" + size + ":force_original_aspect_ratio=decrease,pad=" + size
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
        if (rc == 0 && !clearRotation(destPath)) {
            rc = 1;
        }
        if (rc != 0) {
            synchronized (log) {
                Log.w(TAG, "ffmpeg exited with " + rc + ": " + String.join("\n", log));
            }
        }
        if (listener != null) {
            if (rc == 0) {
                listener.onCompleted();
            } else {
                listener.onFailed(new IOException("ffmpeg exited with " + rc));
            }
        }
    }

    /**
     * The ffmpeg filters that turn the picture by the rotation of the source's video track header,
     * as Android's extractor reads it; none when there is none or the file can't be read as MP4.
     */
    private static String rotation(String path) {
        try (IsoFile file = new IsoFile(path)) {
            TrackHeaderBox header = videoTrackHeader(file);
            Matrix matrix = header == null ? Matrix.ROTATE_0 : header.getMatrix();
            if (Matrix.ROTATE_90.equals(matrix)) {
                return "transpose=clock,";
            } else if (Matrix.ROTATE_180.equals(matrix)) {
                return "hflip,vflip,";
            } else if (Matrix.ROTATE_270.equals(matrix)) {
                return "transpose=cclock,";
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot read the video track header of " + path, e);
        }
        return "";
    }

    /**
     * With -noautorotate ffmpeg copies the source's display matrix into the video track header of
     * what it writes; the picture is already turned, so that header is set back to no rotation, as
     * the composer's muxer, given no orientation hint, writes it. False when that fails.
     */
    private static boolean clearRotation(String path) {
        File upright = new File(path + ".upright");
        try (IsoFile file = new IsoFile(path)) {
            TrackHeaderBox header = videoTrackHeader(file);
            if (header == null || Matrix.ROTATE_0.equals(header.getMatrix())) {
                return true;
            }
            header.setMatrix(Matrix.ROTATE_0);
            try (FileOutputStream out = new FileOutputStream(upright)) {
                file.writeContainer(out.getChannel());
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot clear the rotation of " + path, e);
            return false;
        }
        return upright.renameTo(new File(path));
    }

    /** The header of the file's first video track, or null when it has none. */
    private static TrackHeaderBox videoTrackHeader(IsoFile file) {
        for (TrackBox track : file.getMovieBox().getBoxes(TrackBox.class)) {
            if ("vide".equals(track.getMediaBox().getHandlerBox().getHandlerType())) {
                return track.getTrackHeaderBox();
            }
        }
        return null;
    }

    /**
     * ffmpeg's colorchannelmixer for a 4x5 colour matrix (android.graphics.ColorMatrix's layout).
     * The input is opaque RGBA, so the alpha column also carries the fifth column's offset (0 to
     * 255) as a share of the alpha of 255; the mixer clips each sum to 0 to 255, as ColorMatrix does.
     */
    private static String mixer(float[] matrix) {
        String channels = "rgba";
        StringBuilder mixer = new StringBuilder("colorchannelmixer=");
        for (int row = 0; row < 4; row++) {
            for (int column = 0; column < 4; column++) {
                float value = matrix[row * 5 + column] + (column == 3 ? matrix[row * 5 + 4] / 255f : 0);
                mixer.append(channels.charAt(row)).append(channels.charAt(column))
                        .append(String.format(Locale.US, "=%.6f", value)).append(row == 3 && column == 3 ? "" : ":");
            }
        }
        return mixer.toString();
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
                    if (listener != null && duration > 0 && outTimeUs >= 0) {
                        listener.onProgress(Math.min(1.0, (double) outTimeUs / duration));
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
