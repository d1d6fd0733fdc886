package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import util.AppConfig;
import welvanor.activities.ActivityAudioStatusEdit;
import welvanor.gallery.ImageListener;
import welvanor.model.ImageItem;
import welvanor.progress.ProgressListener;
import welvanor.services.StatusImageGeneratorServiceOlivia;
import welvanor.services.StatusVideoGeneratorServiceIsabella;
import welvanor.theme.Theme;
import welvanor.utils.FileUtils;

/** The slideshow: the device image index, the frame renderer, the video generator and the sound picker. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

    /** What the progress screen would be told. */
    static final class Progress implements ProgressListener {
        final List<Float> phaseOne = new ArrayList<>();
        final List<Float> phaseTwo = new ArrayList<>();
        String videoPath;

        @Override
        public void onPhaseOneProgress(float progress) {
            phaseOne.add(progress);
        }

        @Override
        public void onPhaseTwoProgress(float progress) {
            phaseTwo.add(progress);
        }

        @Override
        public void onVideoReady(String path) {
            videoPath = path;
        }
    }

    private static void image(File file, int id, String bucketName, String bucketId) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_id", id);
        row.put("bucket_display_name", bucketName);
        row.put("bucket_id", bucketId);
        row.put("datetaken", 1000L * id);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static ZoneVidAppDataShare app() {
        return (ZoneVidAppDataShare) RuntimeEnvironment.getApplication();
    }

    private static File picture(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        return file;
    }

    private static File tone(File file, int seconds) throws Exception {
        file.getParentFile().mkdirs();
        assertEquals("", run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, file.getPath()));
        return file;
    }

    /** ffprobe's answer for the entries, one "key=value" a line. */
    private static String probe(String path, String entries) throws Exception {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=noprint_wrappers=1", path);
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    /** Drives the main looper until the condition holds; the work runs on real threads and ffmpeg. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the slideshow");
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void resetBeforeThePickerReadsTheDeviceImagesAndClearsTheSlideshow() throws Exception {
        ZoneVidAppDataShare app = app();
        // What an earlier slideshow left behind.
        ImageItem old = new ImageItem();
        old.path = "/old.jpg";
        app.images.add(old);
        app.cachedPaths.add("/old_frame.jpg");
        app.theme = Theme.Fade;
        app.getSharedPreferences("theme", 0).edit().putString("current_theme", "Fade").apply();
        app.setListener(new ImageListener());
        app.limit = 2;
        app.currentIndex = R.drawable.ic_launcher;
        app.paused = true;
        ZoneVidAppDataShare.loadedFlag = true;

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File a = picture(new File(dcim, "Screenshots/a.jpg"), 40, 30, Color.RED);
        File b = picture(new File(dcim, "Camera/b.jpg"), 30, 40, Color.GREEN);
        File c = picture(new File(dcim, "Camera/c.jpg"), 50, 50, Color.BLUE);
        // Rows in the order the query asks for, bucket names descending.
        MediaIndex.start();
        image(a, 1, "Screenshots", "2002");
        image(b, 2, "Camera", "1001");
        image(new File(dcim, "Camera/d.gif"), 3, "Camera", "1001");
        image(c, 4, "Camera", "1001");

        // As the main screen does before it opens the picker.
        app.resetImageSelection();
        app.cachedPaths.clear();
        app.resetSlideshowState();

        assertTrue(app.images.isEmpty());
        assertEquals("2002", app.bucketId);
        List<ImageItem> camera = app.getImagesForBucket("1001");
        assertEquals(2, camera.size());
        assertEquals(b.getPath(), camera.get(0).path);
        assertEquals(c.getPath(), camera.get(1).path);
        assertEquals("Camera", camera.get(1).bucketName);
        assertEquals(0, camera.get(0).count);
        assertEquals(1, app.getImagesForBucket("2002").size());
        assertEquals(Theme.Shine3, app.theme);
        assertEquals("Shine3", app.getCurrentTheme());
        assertNull(app.callback);
        assertEquals(Integer.MAX_VALUE, app.limit);
        assertEquals(-1, app.currentIndex);
        assertFalse(app.paused);
        assertFalse(ZoneVidAppDataShare.loadedFlag);
    }

    @Test
    public void frameRendererTurnsTheSelectedImagesIntoFramesOfTheTheme() throws Exception {
        ZoneVidAppDataShare app = app();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        int[][] sizes = {{1600, 1200}, {400, 900}, {720, 1280}};
        for (int i = 0; i < sizes.length; i++) {
            ImageItem item = new ImageItem();
            item.path = picture(new File(dcim, "p" + i + ".jpg"), sizes[i][0], sizes[i][1], Color.rgb(80 * i, 200, 40)).getPath();
            app.images.add(item);
        }
        Progress progress = new Progress();
        app.config = progress;
        app.theme = Theme.Fade;
        app.getSharedPreferences("theme", 0).edit().putString("current_theme", app.theme.toString()).apply();

        // As ThemeAdapter starts it when a theme is chosen.
        Intent intent = new Intent(app, StatusImageGeneratorServiceOlivia.class);
        intent.putExtra("selected_theme", app.getCurrentTheme());
        Robolectric.buildService(StatusImageGeneratorServiceOlivia.class, intent).create().startCommand(0, 1);
        waitFor(() -> StatusImageGeneratorServiceOlivia.imageReady && progress.phaseOne.contains(100f), 60);

        // 30 places per image: the first image held, then ten transition frames and the next held.
        assertEquals(90, app.cachedPaths.size());
        assertEquals(1, new LinkedHashSet<>(app.cachedPaths.subList(0, 30)).size());
        assertEquals(10, new LinkedHashSet<>(app.cachedPaths.subList(30, 40)).size());
        assertEquals(1, new LinkedHashSet<>(app.cachedPaths.subList(40, 60)).size());
        LinkedHashSet<String> files = new LinkedHashSet<>(app.cachedPaths);
        assertEquals(3 + 2 * 10, files.size());
        for (String path : files) {
            assertEquals("codec_name=mjpeg\nwidth=720\nheight=1280\n", probe(path, "stream=codec_name,width,height"));
        }
    }

    @Test
    public void videoGeneratorJoinsTheFramesAndTheMusicIntoAnMp4() throws Exception {
        ZoneVidAppDataShare app = app();
        // The main screen makes the app folders before the slideshow starts.
        FileUtils.outputDir.mkdirs();
        FileUtils.tempDir.mkdirs();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < colors.length; i++) {
            String frame = picture(FileUtils.frameFile(i), 720, 1280, colors[i]).getPath();
            for (int k = 0; k < 30; k++) {
                app.cachedPaths.add(frame);
            }
            app.images.add(new ImageItem());
        }
        StatusImageGeneratorServiceOlivia.imageReady = true;
        ImageListener music = new ImageListener();
        music.path = tone(new File(Environment.getExternalStorageDirectory(), "Music/tone.m4a"), 3).getPath();
        music.durationMs = 3000;
        app.setListener(music);
        app.currentIndex = R.drawable.ic_launcher;
        FileUtils.overlayFile.delete();
        Progress progress = new Progress();
        app.config = progress;

        Intent intent = new Intent(app, StatusVideoGeneratorServiceIsabella.class);
        Robolectric.buildService(StatusVideoGeneratorServiceIsabella.class, intent).create().startCommand(0, 1);
        waitFor(() -> progress.videoPath != null, 180);

        assertEquals(100f, progress.phaseTwo.get(progress.phaseTwo.size() - 1), 0f);
        assertTrue(FileUtils.overlayFile.exists());
        assertEquals(-1, app.currentIndex);
        String streams = probe(progress.videoPath, "stream=codec_type,width,height");
        assertTrue(streams, streams.contains("codec_type=video\nwidth=720\nheight=1280"));
        assertTrue(streams, streams.contains("codec_type=audio"));
        // 3 images at speedFactor 4.5 give 3 * 4.5 - 1 = 12.5 s.
        float seconds = Float.parseFloat(probe(progress.videoPath, "format=duration").replace("duration=", "").trim());
        assertTrue("duration " + seconds, seconds > 11.5f && seconds < 13.5f);
    }

    @Test
    public void soundPickerWritesTheTappedSoundAsAacAndAnswersItsNameAndId() throws Exception {
        ZoneVidAppDataShare app = app();
        File sound = tone(new File(Environment.getExternalStorageDirectory(), "Music/morning tone.wav"), 2);
        MediaIndex.start();
        ContentValues row = new ContentValues();
        row.put("_id", 41);
        row.put("title", "Morning Tone");
        row.put("_data", sound.getPath());
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        new File(AppConfig.selectedAudioPath).delete();

        // As RecorderActivity and GallerySelectedVideo_A start it, for result 167.
        Intent intent = new Intent(app, ActivityAudioStatusEdit.class);
        intent.putExtra("from_", "record");
        ActivityAudioStatusEdit screen = AppDriver.open(intent);
        ListView list = screen.findViewById(R.id.list_audio);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(screen::isFinishing, 60);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("yes", result.getStringExtra("isSelected"));
        assertEquals("Morning Tone", result.getStringExtra("sound_name"));
        assertEquals("41", result.getStringExtra("sound_id"));
        String audio = probe(AppConfig.selectedAudioPath, "stream=codec_name:format=duration");
        assertTrue(audio, audio.startsWith("codec_name=aac\nduration=2."));
    }
}
