/*
 * Builds an MP4 in the background from prepared frame images, plus an optional repeated music
 * track and an optional image overlay, using FFmpeg. It then registers the file with MediaStore
 * and reports progress and completion to a listener on the main thread. onHandleIntent registers a
 * cancel receiver and then calls generateVideo. That method writes the music and frame concat
 * lists, waits for frames, picks one of three argument sets, trims it into a command string and
 * runs it with a statistics callback. Work is coordinated through the static isRunning flag and
 * the ZoneVidAppDataShare singleton.
 */
package welvanor.services;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import welvanor.bitmap.BitmapScaler;
import welvanor.progress.ProgressListener;
import welvanor.utils.FileUtils;

/**
 * IntentService runs onHandleIntent on its own worker thread, so the whole encode, including the
 * busy wait, blocks that thread rather than the UI.
 */
public class StatusVideoGeneratorServiceIsabella extends IntentService {
    /**
     * Static and volatile because onReceive runs on the main thread while generateVideo reads it
     * on the worker thread; generateVideo sets it back to true at the start of each run.
     */
    private static volatile boolean isRunning = true;
    /**
     * Static, so the path written by the latest run is what the MediaStore insert, the scanner
     * broadcast and both completion branches read.
     */
    private static String outputPath;
    private final String timePattern;
    private ZoneVidAppDataShare appData;
    private int lastProgress;
    private File musicListFile;
    private File musicFile;
    /**
     * Target length in seconds, shared by the music loop, the -t argument, both progress
     * calculations and the MediaStore duration.
     */
    private float durationSec;
    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private BroadcastReceiver receiver;

    public StatusVideoGeneratorServiceIsabella() {
        // Android needs a no-argument constructor to create the service; the class name becomes
        // the worker thread's name.
        this(StatusVideoGeneratorServiceIsabella.class.getName());
    }

    public StatusVideoGeneratorServiceIsabella(String name) {
        super(name);
        // The dot before the last two digits is unescaped, so it matches any character there, as
        // in time=00:00:05.40.
        this.timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
        // Returned by updateProgress when its input holds no time entry.
        this.lastProgress = 0;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.appData = ZoneVidAppDataShare.getInstance();
        this.receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                intent.getStringExtra("some_msg");
                try {
                    // Clearing the flag ends the frame wait and the frame-list loop, and sends the
                    // end of generateVideo to the FileUtils branch instead of the completion
                    // callback.
                    StatusVideoGeneratorServiceIsabella.isRunning = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Registered before generateVideo runs so a cancel broadcast sent during the encode is
        // seen; onDestroy unregisters it.
        registerReceiver(this.receiver, new IntentFilter("action.MAIN"));
        generateVideo();
    }

    private void generateVideo() {
        String[] args = null;
        try {
            // Reset so a cancel from an earlier run does not abort this one.
            isRunning = true;
            System.currentTimeMillis();
            // For example, 10 images at speedFactor 2.0 give 10 * 2.0 - 1 = 19.0 seconds.
            this.durationSec = (((float) this.appData.images.size()) * this.appData.speedFactor) - 1.0f;
            this.musicListFile = new File(FileUtils.tempDir, "music.txt");
            this.musicFile = new File(FileUtils.outputDir, "music.aac");
            // Both files are deleted first because the list is only ever appended to and the
            // concat output must not already exist.
            this.musicFile.delete();
            this.musicListFile.delete();
            int i = 0;
            while (true) {
                // One entry is written before each check, so the list ends with i + 1 copies of
                // the track. For example, 19 s of video and an 8000 ms track stop at i = 3 with
                // four entries. Without music no list is written and the loop ends at once.
                if (this.appData.musicTrack != null) appendLine(String.format("file '%s'", this.appData.musicTrack.path));
                // repeat the track until it covers the whole video duration
                if (this.appData.musicTrack == null || this.durationSec * 1000.0f <= this.appData.musicTrack.durationMs * i) {
                    try {
                        // The concat demuxer with -safe 0 accepts the absolute paths in the list,
                        // and -c copy joins the copies without re-encoding.
                        FFmpeg.execute("-f concat -safe 0 -i " + this.musicListFile.getAbsolutePath() + " -c copy -ac 2 " + this.musicFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // wait until the frames are ready or generation is cancelled
                    while (isRunning && !StatusImageGeneratorServiceOlivia.imageReady) {
                    }
                    // Any earlier vid.txt is removed because the loop below appends to it.
                    File file = new File(FileUtils.tempDir, "vid.txt");
                    if (file.exists()) {
                        file.delete();
                    }
                    // i is reused from the music loop and restarts at 0; a cancel stops the loop,
                    // leaving a partial list.
                    for (i = 0; isRunning && i < this.appData.cachedPaths.size(); i++) {
                        String line = String.format("file '%s'", this.appData.cachedPaths.get(i));
                        if (!FileUtils.tempDir.exists()) {
                            FileUtils.tempDir.mkdirs();
                        }
                        File listFile = new File(FileUtils.tempDir, "vid.txt");
                        if (!listFile.exists()) {
                            try {
                                listFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // The file is opened in append mode and closed for every line, so
                            // earlier lines are kept.
                            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(listFile, true));
                            bufferedWriter.append(line);
                            bufferedWriter.newLine();
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Locale.ENGLISH keeps the MMM month abbreviation in English whatever the
                    // device locale.
                    outputPath = new File(FileUtils.outputDir, "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();
                    if (this.appData.musicTrack != null) {
                        // -1 means no overlay; any other value is used as a drawable resource id
                        // for decodeResource.
                        if (this.appData.currentIndex != -1) {
                            // An existing overlay PNG is reused, so the resource is decoded only
                            // when the file is absent.
                            if (!FileUtils.overlayFile.exists()) {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), this.appData.currentIndex);
                                    // The bitmap is scaled to MAX_HEIGHT wide by MAX_WIDTH high
                                    // unless it already has exactly that size.
                                    if (!(bitmap.getWidth() == ZoneVidAppDataShare.MAX_HEIGHT && bitmap.getHeight() == ZoneVidAppDataShare.MAX_WIDTH)) {
                                        bitmap = BitmapScaler.scale(bitmap, ZoneVidAppDataShare.MAX_HEIGHT, ZoneVidAppDataShare.MAX_WIDTH);
                                    }
                                    FileOutputStream fileOutputStream = new FileOutputStream(FileUtils.overlayFile);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    bitmap.recycle();
                                    System.gc();
                                } catch (Exception e) {
                                }
                            }
                            // args[0] is empty, so the joined string starts with a space that trim
                            // removes. With speedFactor 2.0 the rate arguments become "15.0".
                            args = new String[30];
                            args[0] = "";
                            args[1] = "-r";
                            args[2] = "" + (30.0f / this.appData.speedFactor);
                            args[3] = "-f";
                            args[4] = "concat";
                            args[5] = "-safe";
                            args[6] = "0";
                            args[7] = "-i";
                            args[8] = file.getAbsolutePath();
                            args[9] = "-i";
                            args[10] = FileUtils.overlayFile.getAbsolutePath();
                            args[11] = "-i";
                            args[12] = this.musicFile.getAbsolutePath();
                            args[13] = "-filter_complex";
                            // Places input 1, the overlay PNG, at the top-left corner of the
                            // frames from input 0.
                            args[14] = "overlay=0:0";
                            args[15] = "-strict";
                            args[16] = "experimental";
                            args[17] = "-r";
                            args[18] = "" + (30.0f / this.appData.speedFactor);
                            args[19] = "-t";
                            // -t caps the output at durationSec, cutting off the surplus from the
                            // repeated music track.
                            args[20] = "" + this.durationSec;
                            args[21] = "-c:v";
                            args[22] = "libx264";
                            args[23] = "-q:v 5 -preset";
                            args[24] = "ultrafast";
                            args[25] = "-pix_fmt";
                            args[26] = "yuv420p";
                            args[27] = "-ac";
                            args[28] = "2";
                            args[29] = outputPath;
                        } else {
                            // Music without overlay; the output rate here is fixed at "30".
                            args = new String[26];
                            args[0] = "";
                            args[1] = "-r";
                            args[2] = "" + (30.0f / this.appData.speedFactor);
                            args[3] = "-f";
                            args[4] = "concat";
                            args[5] = "-safe";
                            args[6] = "0";
                            args[7] = "-i";
                            args[8] = file.getAbsolutePath();
                            args[9] = "-i";
                            args[10] = this.musicFile.getAbsolutePath();
                            args[11] = "-strict";
                            args[12] = "experimental";
                            args[13] = "-r";
                            args[14] = "30";
                            args[15] = "-t";
                            args[16] = "" + this.durationSec;
                            args[17] = "-c:v";
                            args[18] = "libx264";
                            args[19] = "-q:v 5 -preset";
                            args[20] = "ultrafast";
                            args[21] = "-pix_fmt";
                            args[22] = "yuv420p";
                            args[23] = "-ac";
                            args[24] = "2";
                            args[25] = outputPath;
                        }
                    } else {
                        // No music, so no audio input and no -t; the length follows from the frame
                        // list and rate.
                        args = new String[16];
                        args[0] = "";
                        args[1] = "-r";
                        args[2] = "" + (30.0f / this.appData.speedFactor);
                        args[3] = "-f";
                        // Holding "concat -safe 0" in one element joins to the same text as three
                        // separate elements.
                        args[4] = "concat -safe 0";
                        args[5] = "-i";
                        args[6] = file.getAbsolutePath();
                        args[7] = "-r";
                        args[8] = "30";
                        args[9] = "-c:v";
                        args[10] = "libx264";
                        args[11] = "-q:v 5 -preset";
                        args[12] = "ultrafast";
                        args[13] = "-pix_fmt";
                        args[14] = "yuv420p";
                        args[15] = outputPath;
                    }
                    System.gc();
                    // This break is the only way out of the while loop; any other pass counts one
                    // more track copy.
                    break;
                } else {
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String command = "";
        // With overlay, 10 images and speedFactor 2.0, the command becomes "-r 15.0 -f concat
        // -safe 0 -i vid.txt -i overlay -i music.aac -filter_complex overlay=0:0 -strict
        // experimental -r 15.0 -t 19.0 -q:v 5 output". Removing " -preset ultrafast" also strips
        // the tail of the "-q:v 5 -preset" element.
        if (args != null) {
            // strip the encoder options from the joined command line
            command = command + TextUtils.join(" ", args).trim().replace("libx264", "").replace("  ", " ").replace(" -preset ultrafast", "").replace(" -pix_fmt yuv420p", "").replace(" -ac 2", "").replace(" -c:v", "");
        }
        // args stays null if an exception escaped before it was built; FFmpeg is then skipped, but
        // the MediaStore and scanner steps below still run.
        if (!command.isEmpty()) {
            try {
                // The callback is registered before execute, which blocks until the encode
                // finishes, so the code below sees the finished file.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public final void apply(Statistics statistics) {
                        // Statistics time is in milliseconds; zero, reported before any frame is
                        // encoded, is skipped.
                        int time = statistics.getTime();
                        if (time > 0) {
                            // Truncated to whole seconds, so 19.5 s becomes 19000 ms. With
                            // statistics time at 9500 ms, 9500 * 100 / 19000 = 50, rounded half up
                            // to scale 0.
                            int durationMs = ((int) StatusVideoGeneratorServiceIsabella.this.durationSec) * 1000;
                            // A durationSec below one second gives durationMs of 0, and divide
                            // then throws ArithmeticException inside the callback.
                            String percent = new BigDecimal(time).multiply(new BigDecimal(100)).divide(new BigDecimal(durationMs), 0, RoundingMode.HALF_UP).toString();
                            StatusVideoGeneratorServiceIsabella.this.updateProgress(percent);
                            // Because durationMs is truncated, the percentage can pass 100; such
                            // values are not posted.
                            if (Double.parseDouble(percent) <= 100.0d) {
                                new Handler(Looper.getMainLooper()).post(new ProgressRunnable(Double.parseDouble(percent)));
                            }
                        }
                    }
                });
                FFmpeg.execute(command);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // File.length returns 0 if the output was not written.
            long length = new File(outputPath).length();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", outputPath);
            contentValues.put("_size", Long.valueOf(length));
            contentValues.put("mime_type", "video/mp4");
            contentValues.put("artist", getResources().getText(R.string.artist_name) + "");
            // Duration is stored in milliseconds as a float, so 19.0 seconds becomes 19000.0.
            contentValues.put("duration", Float.valueOf(this.durationSec * 1000.0f));
            Uri contentUriForPath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            if (contentUriForPath != null) {
                getContentResolver().insert(contentUriForPath, contentValues);
            }
        } catch (Exception e) {
        }
        try {
            Uri uri;
            // The media scanner reads file URIs only, on every API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(outputPath));
            } else {
                uri = Uri.fromFile(new File(outputPath));
            }
            // Asks the media scanner to index the new file so galleries list it.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isRunning still true means no cancel arrived, so the listener gets completion on the
        // main thread; otherwise FileUtils is told directly.
        if (isRunning) {
            new Handler(Looper.getMainLooper()).post(new CompletionRunnable(outputPath));
        } else {
            try {
                FileUtils.notifyVideoSaved(outputPath);
                FileUtils.refreshVideoList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reset so a later run that picks no overlay takes the branch without it.
        this.appData.currentIndex = -1;
        // Stopping the service leads to onDestroy, which unregisters the receiver.
        stopSelf();
    }

    /**
     * Writes to tempDir/music.txt, the same file musicListFile names, creating the directory and
     * file first; each call opens and closes the file in append mode.
     */
    private static void appendLine(String line) {
        if (!FileUtils.tempDir.exists()) {
            FileUtils.tempDir.mkdirs();
        }
        File file = new File(FileUtils.tempDir, "music.txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true));
            bufferedWriter.append(line);
            bufferedWriter.newLine();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the instance that onHandleIntent stored in the field.
        unregisterReceiver(this.receiver);
        super.onDestroy();
    }

    // parses "time=hh:mm:ss.xx" entries and reports progress as a percentage
    private int updateProgress(String output) {
        Matcher matcher = Pattern.compile(this.timePattern).matcher(output);
        if (!TextUtils.isEmpty(output) && output.contains("time=")) {
            int progress = 0;
            while (matcher.find()) {
                String group = matcher.group();
                // For example, "time=00:01:05.50" gives 65.5 s, which against a
                // durationSec of 131 is 50 percent.
                String[] split = group.substring(group.lastIndexOf('=') + 1).split(":");
                float seconds = Float.valueOf(split[0]) * 3600.0f + Float.valueOf(split[1]) * 60.0f + Float.valueOf(split[2]);
                progress = (int) (100.0f * seconds / this.durationSec);
                // Each match posts its unrounded percentage to the main thread, while progress
                // keeps only the last match's value truncated to an int, which is stored in
                // lastProgress.
                new Handler(Looper.getMainLooper()).post(new ProgressRunnable(seconds * 100.0 / this.durationSec));
            }
            this.lastProgress = progress;
            return progress;
        }
        // With no time entry the previous result is returned unchanged.
        return this.lastProgress;
    }

    /**
     * Posted to the main looper so the listener is called on the UI thread. Progress is forced to
     * 100 before onVideoReady.
     */
    final class CompletionRunnable implements Runnable {
        private final String path;

        CompletionRunnable(String path) {
            this.path = path;
        }

        @Override
        public final void run() {
            ProgressListener listener = StatusVideoGeneratorServiceIsabella.this.appData.progressListener;
            if (listener != null) {
                listener.onPhaseTwoProgress(100.0f);
                listener.onVideoReady(this.path);
            }
        }
    }

    /**
     * Carries one percentage to the listener on the main thread, where it is cast to float.
     */
    final class ProgressRunnable implements Runnable {
        private final double progress;

        ProgressRunnable(double progress) {
            this.progress = progress;
        }

        @Override
        public final void run() {
            // The listener is read when the runnable runs, not when it is posted, and a null
            // listener skips the update.
            ProgressListener listener = StatusVideoGeneratorServiceIsabella.this.appData.progressListener;
            if (listener != null) {
                listener.onPhaseTwoProgress((float) this.progress);
            }
        }
    }
}
