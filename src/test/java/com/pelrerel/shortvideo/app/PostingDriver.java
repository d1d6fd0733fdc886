package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import util.AppConfig;
import util.UtilsData;

/**
 * The posting flows as a user meets them: the device's media (files made with ffmpeg, listed in the
 * media index, their facts as Android's media framework reads them), the main screen's add-post
 * sheet and the pickers and screens it leads to.
 */
final class PostingDriver {

    private PostingDriver() {
    }


    /**
     * Robolectric's media retriever answers the frames it is given, but not through the call that
     * thumbnails of videos larger than the thumbnail size use (a scaled frame with bitmap
     * parameters): that one scales the given frame too. Tests that open the create-post screen on
     * such a video run with this shadow.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class ScaledFrames extends ShadowMediaMetadataRetriever {
        @Implementation
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight,
                                              MediaMetadataRetriever.BitmapParams params) {
            Bitmap frame = getFrameAtTime(timeUs, option);
            if (frame == null) {
                return null;
            }
            float scale = Math.min((float) dstWidth / frame.getWidth(), (float) dstHeight / frame.getHeight());
            return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * scale)),
                    Math.max(1, Math.round(frame.getHeight() * scale)), true);
        }
    }

    /** Lists a video in the media index and answers its item Uri. */
    static Uri listVideo(File file, int id) {
        return list(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, id, "video/mp4", file.getName());
    }

    /** Lists a sound in the media index under its title and answers its item Uri. */
    static Uri listSound(File file, int id, String title) {
        return list(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, file, id, "audio/x-wav", title);
    }

    private static Uri list(Uri table, File file, int id, String mimeType, String title) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("_data", file.getPath());
        row.put("mime_type", mimeType);
        row.put("title", title);
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, row);
    }

    /**
     * The app keeps its work folder (AppConfig.FOLDER_PATH) from the external storage of the first
     * test that reads it; the device's external storage is that one place for the whole run, as on
     * a phone.
     */
    static void useOneExternalStorage() throws Exception {
        File root = new File(AppConfig.FOLDER_PATH).getParentFile().getParentFile();
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        TestFiles.forgetFileProviderRoots();
    }

    static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A clip from ffmpeg's test picture and a 440 Hz tone: size, frames a second, seconds. */
    static File clip(File file, String size, int rate, double seconds) throws Exception {
        file.getParentFile().mkdirs();
        // A key frame every second, as a phone camera writes them.
        TestFiles.ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=" + rate,
                "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100",
                "-t", String.valueOf(seconds), "-g", String.valueOf(rate),
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", file.getPath());
        return file;
    }

    /** A mono sound at the sample rate: a tone of the frequency for the seconds, as WAV. */
    static File sound(File file, int frequency, int sampleRate, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        TestFiles.ffmpeg("-f", "lavfi", "-i", "sine=frequency=" + frequency + ":sample_rate=" + sampleRate
                + ":duration=" + seconds, "-ac", "1", file.getPath());
        return file;
    }

    /**
     * What ffprobe says of a file's streams and length, as JSON; a stream turned by a display matrix
     * has a side_data_list with its rotation.
     */
    static JsonObject probe(File file) throws Exception {
        Process process = new ProcessBuilder("ffprobe", "-v", "error", "-of", "json", "-show_entries",
                "stream=codec_type,width,height,sample_rate:stream_side_data=rotation:format=duration", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor());
        return JsonParser.parseString(out).getAsJsonObject();
    }

    /** The first stream of the type ("video", "audio"), or null. */
    static JsonObject stream(JsonObject probe, String type) {
        for (JsonElement stream : probe.getAsJsonArray("streams")) {
            if (type.equals(stream.getAsJsonObject().get("codec_type").getAsString())) {
                return stream.getAsJsonObject();
            }
        }
        return null;
    }

    static double seconds(JsonObject probe) {
        return probe.getAsJsonObject("format").get("duration").getAsDouble();
    }

    /** The largest difference between two colour channels of a pixel in the video's first frame (0: grey). */
    static int colourSpread(File video) throws Exception {
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());
        int spread = 0;
        for (int i = 0; i < rgb.length; i += 3) {
            int r = rgb[i] & 0xff, g = rgb[i + 1] & 0xff, b = rgb[i + 2] & 0xff;
            spread = Math.max(spread, Math.max(Math.abs(r - g), Math.max(Math.abs(g - b), Math.abs(r - b))));
        }
        return spread;
    }

    /**
     * How alike (PSNR, dB) the video's first frame is to the source's frame at the seconds, fitted
     * into the video's size as the composer fits it.
     */
    static double firstFrameLikeness(File video, File source, double seconds) throws Exception {
        JsonObject size = stream(probe(video), "video");
        String fit = size.get("width").getAsInt() + ":" + size.get("height").getAsInt();
        Process process = new ProcessBuilder("ffmpeg", "-i", video.getPath(),
                "-ss", String.valueOf(seconds), "-i", source.getPath(), "-filter_complex",
                "[1:v]scale=" + fit + ":force_original_aspect_ratio=decrease,pad=" + fit
                        + ":(ow-iw)/2:(oh-ih)/2,setsar=1[source];[0:v]setsar=1[video];[video][source]psnr",
                "-frames:v", "1", "-f", "null", "-").redirectErrorStream(true).start();
        String log = new String(process.getInputStream().readAllBytes());
        assertEquals(log, 0, process.waitFor());
        java.util.regex.Matcher average = java.util.regex.Pattern.compile("average:([0-9.]+|inf)").matcher(log);
        assertTrue(log, average.find());
        return "inf".equals(average.group(1)) ? Double.POSITIVE_INFINITY : Double.parseDouble(average.group(1));
    }

    /**
     * Android's media framework reads a file's facts from its data; Robolectric has none. What
     * ffprobe and ffmpeg read from the file (its streams, length, size and middle frame) is handed
     * to the framework's stand-ins for the file's path, its FileProvider Uri and the other Uris
     * given, and its length to MediaPlayer.
     */
    static void learn(File file, Uri... uris) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JsonObject probe = probe(file);
        long ms = Math.round(seconds(probe) * 1000);
        JsonObject video = stream(probe, "video");
        Bitmap frame = null;
        if (video != null) {
            File png = File.createTempFile("frame", ".png");
            TestFiles.ffmpeg("-ss", String.format(Locale.US, "%.3f", ms / 2000.0), "-i", file.getPath(),
                    "-frames:v", "1", png.getPath());
            frame = BitmapFactory.decodeFile(png.getPath());
            assertNotNull(frame);
        }
        List<DataSource> sources = new ArrayList<>();
        sources.add(DataSource.toDataSource(file.getPath()));
        sources.add(DataSource.toDataSource(app, UtilsData.getFileUri(app, file)));
        for (Uri uri : uris) {
            sources.add(DataSource.toDataSource(app, uri));
        }
        for (DataSource source : sources) {
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            if (stream(probe, "audio") != null) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (video != null) {
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, video.get("width").getAsString());
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, video.get("height").getAsString());
                // Thumbnails are taken from the middle of the video.
                ShadowMediaMetadataRetriever.addFrame(source, ms * 1000 / 2, frame);
            }
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
    }

    /** Lets the main looper run what is due within the next milliseconds (the test clock moves on). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drives the main looper until the condition holds; the media work runs on real threads and ffmpeg. */
    /** A failed step as the screen reports it: "Try Again", its wait dialog closed, nothing opened. */
    static void waitForTryAgain(Activity screen) throws InterruptedException {
        waitFor(() -> "Try Again".equals(ShadowToast.getTextOfLatestToast()), 10);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Please wait..", ((TextView) wait.findViewById(R.id.txtTitle)).getText().toString());
        assertFalse(wait.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    static Intent nextStarted(Activity activity, int seconds) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, seconds);
        return next[0];
    }

    /** Taps an entry of the main screen's add-post sheet and returns what the app starts then. */
    static Intent fromAddPostSheet(MainHashSufiStatus main, int entry) throws InterruptedException {
        main.findViewById(R.id.linearUserAddPost).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(entry).performClick();
        // The sheet's action runs 300 ms after the permissions are granted.
        advance(300);
        return nextStarted(main, 10);
    }

    /** Picks the sound at the position in the sound picker that the Intent opens; answers its result. */
    static Intent pickSound(Intent picker, int position) throws Exception {
        Activity screen = AppDriver.open(picker);
        ListView list = screen.findViewById(R.id.list_audio);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        waitFor(screen::isFinishing, 60);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** Opens the create-post screen from its Intent and accepts the rules shown on the first post. */
    static AddUserVideoPost openCreatePost(Intent intent) throws Exception {
        AddUserVideoPost screen = AppDriver.open(intent);
        Dialog rules = ShadowDialog.getLatestDialog();
        rules.findViewById(R.id.txtOK).performClick();
        RecyclerView categories = screen.findViewById(R.id.recycleviewForCategory);
        waitFor(() -> categories.getAdapter().getItemCount() > 0, 10);
        return screen;
    }

    /** Chooses the category chip at the position, once the list has laid it out. */
    static void chooseCategory(AddUserVideoPost screen, int position) throws InterruptedException {
        RecyclerView categories = screen.findViewById(R.id.recycleviewForCategory);
        waitFor(() -> {
            advance(50);
            return categories.findViewHolderForAdapterPosition(position) != null;
        }, 10);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps Post; taps within half a second of the last one are not taken. */
    static void submit(AddUserVideoPost screen) {
        advance(600);
        screen.findViewById(R.id.realtiveSubmit).performClick();
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Saves what the URL serves into a file, for ffprobe. */
    static File downloadTo(String url, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), download(url));
        return file;
    }
}
