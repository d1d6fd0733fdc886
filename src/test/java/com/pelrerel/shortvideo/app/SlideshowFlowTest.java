/*
 * Runs the slideshow flow on real files. device() writes JPEGs, writes a WAV with ffmpeg and lists
 * them in MediaStore; the picker is then opened from the main screen's add-post sheet, and the
 * test walks picker, arrange screen, preview, progress screen and create-post screen. The screens
 * share state on the application object (images, cachedPaths, theme, musicTrack,
 * progressListener), so checks on those fields test each hand-off. Robolectric only records the
 * two generator services when a screen starts them; runService builds and starts them by hand.
 * waitFor polls the main looper while their threads and ffmpeg run, and ffprobe reads the written
 * files for codecs, sizes and duration. ffmpeg and ffprobe must be on the PATH.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ApiStandInServer;
import backend.Store;
import util.AppConfig;
import welvanor.activities.ActivityAudioStatusEdit;
import welvanor.activities.StatusImageSelectionIsabella;
import welvanor.activities.StatusImgEditActivitySophia;
import welvanor.activities.StatusPreviewActivityGrace;
import welvanor.activities.StatusVidProgressActivityChloeHailey;
import welvanor.model.ImageItem;
import welvanor.services.StatusImageGeneratorServiceOlivia;
import welvanor.services.StatusVideoGeneratorServiceIsabella;
import welvanor.theme.Theme;
import welvanor.utils.FileUtils;

/**
 * Job 4 of the posting flows: the slideshow from the main screen's add-post sheet. Pictures picked
 * by album, arranged and replaced, previewed with a theme, a frame and music, then written by the
 * two services while the progress screen shows, and handed to the create-post screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideshowFlowTest {

    /**
     * The device's four pictures, kept so the selection order can be compared by path.
     */
    private File cameraRed;
    private File cameraGreen;
    private File cameraBlue;
    private File screenshot;

    /**
     * The test application is the app's ZoneVidAppDataShare, which holds the state the screens
     * share.
     */
    private static ZoneVidAppDataShare app() {
        return (ZoneVidAppDataShare) RuntimeEnvironment.getApplication();
    }

    /** Lets the main looper run what is due within the next ms: layout frames, the preview's ticks. */
    private static void settle(long ms) {
        // idleFor moves the paused looper's clock forward by ms and runs what falls due; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drives the main looper until the condition holds; the services and ffmpeg run on real threads. */
    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The deadline is in wall-clock time because the services work in real time. Each round
        // advances the looper 20 ms, checks the condition after that so callbacks the workers
        // posted have run, then sleeps 20 ms so the workers progress.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            settle(20);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the slideshow");
            }
            Thread.sleep(20);
        }
    }

    private static File picture(File file, int width, int height, int color) throws Exception {
        // Creates the DCIM subfolder first, since FileOutputStream does not create missing
        // directories.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A flat colour at JPEG quality 90; the assert fails the test if encoding fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        return file;
    }

    private static void imageRow(File file, int id, String bucketName, String bucketId) {
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("_id", id);
        row.put("bucket_display_name", bucketName);
        row.put("bucket_id", bucketId);
        // datetaken is 1000 × id (id 3 gives 3000), so a picture with a higher id is newer within
        // its album.
        row.put("datetaken", 1000L * id);
        app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static String run(String... command) throws Exception {
        // Merging stderr into stdout puts errors in the returned string. All output is read before
        // waitFor, so a full pipe cannot stall the process. The exit code is not checked.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return out;
    }

    private static String probe(String path, String entries) throws Exception {
        // default=noprint_wrappers=1 prints bare key=value lines with no section headers, for
        // example "codec_name=png\nwidth=720\nheight=1280\n".
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=noprint_wrappers=1", path);
    }

    /** The device: pictures in two albums and one sound, real files listed in the media index. */
    private void device() throws Exception {
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // The sizes differ, giving landscape, portrait, square and tall pictures.
        cameraRed = picture(new File(dcim, "Camera/red.jpg"), 640, 480, Color.RED);
        cameraGreen = picture(new File(dcim, "Camera/green.jpg"), 480, 640, Color.GREEN);
        cameraBlue = picture(new File(dcim, "Camera/blue.jpg"), 800, 800, Color.BLUE);
        screenshot = picture(new File(dcim, "Screenshots/shot.jpg"), 720, 1280, Color.YELLOW);
        MediaIndex.start();
        // In the order the index answers: album names descending.
        imageRow(screenshot, 4, "Screenshots", "2002");
        // Camera has ids 1 to 3 in bucket 1001, so the album lists red, green, blue in that order.
        imageRow(cameraRed, 1, "Camera", "1001");
        imageRow(cameraGreen, 2, "Camera", "1001");
        imageRow(cameraBlue, 3, "Camera", "1001");

        File sound = new File(Environment.getExternalStorageDirectory(), "Music/morning tone.wav");
        sound.getParentFile().mkdirs();
        // A 3 s, 440 Hz tone. At -v error ffmpeg prints nothing on success, so an empty string
        // passes and any error text becomes the failure message.
        assertEquals("", run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=3", sound.getPath()));
        ContentValues row = new ContentValues();
        row.put("_id", 41);
        // This title is what the preview's music row shows after the sound is chosen.
        row.put("title", "Morning Tone");
        row.put("_data", sound.getPath());
        app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The picker, opened the way the main screen's add-post sheet opens it for a logged-in user. */
    private static StatusImageSelectionIsabella openPickerFromMain() throws Exception {
        ApiStandInServer server = server();
        Store.User ann = server.store.createUser("Ann", "ann@example.com");
        app().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE).edit()
                .putString("extra_user_id", ann.id).putString("extra_access_token", ann.token).commit();
        // Granting these up front keeps a permission prompt from stopping the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainHashSufiStatus main = open(new Intent(app(), MainHashSufiStatus.class).putExtra("_from", "splash"));
        main.findViewById(R.id.linearUserAddPost).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linearSlideShow).performClick();
        // The sheet's click starts the picker through the looper; 400 ms lets that run before the
        // started intent is read.
        settle(400);
        Intent picker = nextStarted(main);
        assertEquals(StatusImageSelectionIsabella.class.getName(), picker.getComponent().getClassName());
        return open(picker);
    }

    /** The row at the position, laid out. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A RecyclerView only lays out visible rows, so it scrolls first and waits until a holder
        // exists for the position.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a picture of the grid once its thumbnail is shown (the grid refuses one without). */
    private static void pick(RecyclerView grid, int position) throws InterruptedException {
        View cell = row(grid, position);
        ImageView thumb = cell.findViewById(R.id.imageView1);
        waitFor(() -> thumb.getDrawable() != null, 10);
        cell.findViewById(R.id.clickableView).performClick();
        settle(50);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> selectedPaths() {
        List<String> paths = new ArrayList<>();
        // app().images holds the picked items in selection order; the checks below compare these
        // paths.
        for (ImageItem item : app().images) {
            paths.add(item.path);
        }
        return paths;
    }

    /** The view showing the text. */
    private static View withText(View root, String text) {
        // contentEquals compares any CharSequence, so styled text matches too. The search is
        // depth-first and returns the first match, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MotionEvent touch(long downTime, int action, float x, float y) {
        // Every event of one gesture shares downTime; the event time is now, and metaState is 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A long press on the cell, then a drag a little past the other cell, then letting go. */
    private static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        View source = row(list, from);
        View target = row(list, to);
        float x = source.getLeft() + source.getWidth() / 2f;
        float y = source.getTop() + source.getHeight() / 2f;
        // The drop point lies 30% of the distance between the cells past the target's centre. For
        // a source at left 0, a target at left 200 and width 200: 200 + 100 + 60 = 360.
        float toX = target.getLeft() + target.getWidth() / 2f + (target.getLeft() - source.getLeft()) * 0.3f;
        float toY = target.getTop() + target.getHeight() / 2f + (target.getTop() - source.getTop()) * 0.3f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y));
        // Holding 1000 ms of looper time passes the long-press timeout before any move is sent.
        settle(1000);
        for (int step = 1; step <= 10; step++) {
            // Ten equal steps 50 ms apart, so the list sees a gradual move toward the target.
            list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x + (toX - x) * step / 10, y + (toY - y) * step / 10));
            settle(50);
        }
        list.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, toX, toY));
        settle(50);
    }

    private static void runService(Class<? extends android.app.Service> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        if (type == StatusImageGeneratorServiceOlivia.class) {
            // The services are created and started here because Robolectric only records
            // startService; the flags are 0 and the start id is 1.
            Robolectric.buildService(StatusImageGeneratorServiceOlivia.class, intent).create().startCommand(0, 1);
        } else {
            Robolectric.buildService(StatusVideoGeneratorServiceIsabella.class, intent).create().startCommand(0, 1);
        }
    }

    @Test
    public void picturesPickedByAlbumArrangedAndPreviewedBecomeAVideoForTheCreatePostScreen() throws Exception {
        device();
        StatusImageSelectionIsabella picker = openPickerFromMain();
        ZoneVidAppDataShare app = app();
        RecyclerView albums = picker.findViewById(R.id.rvAlbum);
        RecyclerView grid = picker.findViewById(R.id.rvImageAlbum);
        // Two albums: Camera and Screenshots.
        assertEquals(2, albums.getAdapter().getItemCount());
        // The first album by id is open: the camera's three pictures.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.findViewById(R.id.rv_selected).getVisibility());
        // Each album shows its first picture.
        ImageView albumThumb = row(albums, 0).findViewById(R.id.imageView1);
        waitFor(() -> albumThumb.getDrawable() != null, 10);

        // Album row 1 is Screenshots, with its one picture, so the selection begins with the
        // screenshot.
        row(albums, 1).findViewById(R.id.clickableView).performClick();
        settle(50);
        assertEquals(1, grid.getAdapter().getItemCount());
        pick(grid, 0);
        row(albums, 0).findViewById(R.id.clickableView).performClick();
        settle(50);
        pick(grid, 0);
        // The counter reads 2 after one pick from each album.
        assertEquals("2", text(picker, R.id.tvImageCount));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rv_selected).getVisibility());

        // Two are not enough for a slideshow.
        picker.findViewById(R.id.toolbar_next).performClick();
        assertEquals("Please Select more then 2 Images for create video", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        // In Camera, positions 1 and 2 are green and blue (red is at 0), appended after the red
        // picked earlier.
        pick(grid, 1);
        pick(grid, 2);
        assertEquals("Next (4)", text(picker, R.id.toolbar_next));
        assertEquals(Arrays.asList(screenshot.getPath(), cameraRed.getPath(), cameraGreen.getPath(), cameraBlue.getPath()), selectedPaths());

        // The strip of picked pictures takes one out again.
        RecyclerView strip = picker.findViewById(R.id.rvSelectedImagesList);
        // Strip row 1 is red, the second pick; removing it leaves screenshot, green, blue.
        row(strip, 1).findViewById(R.id.ivRemove).performClick();
        settle(50);
        assertEquals("3", text(picker, R.id.tvImageCount));
        assertEquals(Arrays.asList(screenshot.getPath(), cameraGreen.getPath(), cameraBlue.getPath()), selectedPaths());

        picker.findViewById(R.id.toolbar_next).performClick();
        StatusImgEditActivitySophia arrange = open(nextStarted(picker));
        // The picker finishes once the arrange screen opens.
        assertTrue(picker.isFinishing());

        // Arrange: three pictures and the add tile; the first dragged onto the second.
        RecyclerView cells = arrange.findViewById(R.id.rvVideoAlbum);
        // The 3 pictures plus the add tile make 4 cells.
        assertEquals(4, cells.getAdapter().getItemCount());
        drag(cells, 0, 1);
        // Dragging cell 0 onto cell 1 swaps them in app.images: screenshot, green, blue becomes
        // green, screenshot, blue.
        assertEquals(Arrays.asList(cameraGreen.getPath(), screenshot.getPath(), cameraBlue.getPath()), selectedPaths());

        // Replace: the screenshot out, another picture in through the add tile.
        View cell = row(cells, 1);
        long now = SystemClock.uptimeMillis();
        // The remove icon gets a raw down and up touch at (5, 5) inside it, not performClick.
        cell.findViewById(R.id.imgView_remove).dispatchTouchEvent(touch(now, MotionEvent.ACTION_DOWN, 5, 5));
        cell.findViewById(R.id.imgView_remove).dispatchTouchEvent(touch(now, MotionEvent.ACTION_UP, 5, 5));
        settle(50);
        assertEquals(Arrays.asList(cameraGreen.getPath(), cameraBlue.getPath()), selectedPaths());
        // After the removal only two pictures remain, so the add tile moves to position 2.
        row(cells, 2).findViewById(R.id.rv_addmore).performClick();
        StatusImageSelectionIsabella morePicker = open(nextStarted(arrange));
        // The second picker opens on Camera, where position 0 is red; it is appended, giving
        // green, blue, red.
        pick(morePicker.findViewById(R.id.rvImageAlbum), 0);
        assertEquals(Arrays.asList(cameraGreen.getPath(), cameraBlue.getPath(), cameraRed.getPath()), selectedPaths());
        morePicker.findViewById(R.id.toolbar_next).performClick();
        StatusImgEditActivitySophia arranged = open(nextStarted(morePicker));

        // The arrange screen's Next is found by its text in the window's views.
        withText(arranged.getWindow().getDecorView(), "Next").performClick();
        Intent previewIntent = nextStarted(arranged);
        assertEquals(StatusPreviewActivityGrace.class.getName(), previewIntent.getComponent().getClassName());
        StatusPreviewActivityGrace preview = open(previewIntent);

        // The preview renders the frames in the stored theme and shows them as they come.
        Intent render = shadowOf(app).getNextStartedService();
        assertEquals("Shine3", render.getStringExtra("selected_theme"));
        assertEquals(View.VISIBLE, preview.loadingView.getVisibility());
        runService(StatusImageGeneratorServiceOlivia.class, render);
        // Waits for the renderer's ready flag and 90 cached frame paths.
        waitFor(() -> StatusImageGeneratorServiceOlivia.imageReady && app.cachedPaths.size() == 90, 60);
        ImageView shown = preview.findViewById(R.id.ivPreviewImage);
        waitFor(() -> shown.getDrawable() != null, 20);
        assertEquals(View.GONE, preview.loadingView.getVisibility());

        // Another theme: the frames are made again for it.
        RecyclerView themes = preview.findViewById(R.id.rvThemes);
        // Theme row 1 is Fade; choosing it records the theme on the app and shows the loading view
        // while the frames are rendered again.
        row(themes, 1).findViewById(R.id.rv_main).performClick();
        assertEquals(Theme.Fade, app.theme);
        assertEquals("Fade", app.getCurrentTheme());
        assertEquals(View.VISIBLE, preview.loadingView.getVisibility());
        render = shadowOf(app).getNextStartedService();
        assertEquals("Fade", render.getStringExtra("selected_theme"));
        runService(StatusImageGeneratorServiceOlivia.class, render);
        waitFor(() -> StatusImageGeneratorServiceOlivia.imageReady && app.cachedPaths.size() == 90, 60);
        waitFor(() -> preview.loadingView.getVisibility() == View.GONE, 20);

        // A frame: drawn over the preview and written as the video's overlay.
        RecyclerView frames = preview.findViewById(R.id.rvFrames);
        row(frames, 1).findViewById(R.id.clickableView).performClick();
        // getSelectedFrame returns the frame's drawable id.
        assertEquals(R.drawable.frm1_stella_mason, preview.getSelectedFrame());
        assertNotNull(preview.frameView.getDrawable());
        // The overlay is written as a 720×1280 PNG, the same size the final video stream has.
        assertEquals("codec_name=png\nwidth=720\nheight=1280\n", probe(FileUtils.overlayFile.getPath(), "stream=codec_name,width,height"));

        // No music yet: nothing starts.
        preview.findViewById(R.id.txtCreate).performClick();
        assertEquals("Please select music for the video", ShadowToast.getTextOfLatestToast());
        // No generator was started and the preview stays open.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(preview.isFinishing());

        // The music row opens the sound picker; the sound comes back written as AAC.
        preview.findViewById(R.id.txtMusic).performClick();
        ShadowActivity.IntentForResult soundRequest = shadowOf(preview).getNextStartedActivityForResult();
        // The music row asks for a result with request code 167.
        assertEquals(167, soundRequest.requestCode);
        ActivityAudioStatusEdit sounds = open(soundRequest.intent);
        ListView list = sounds.findViewById(R.id.list_audio);
        // Row 0 is Morning Tone, the one sound listed in the index.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The sound picker finishes after writing the converted file, so up to 60 s are allowed.
        waitFor(sounds::isFinishing, 60);
        // What the device's media framework reads from the written file.
        String length = probe(AppConfig.selectedAudioPath, "format=duration").replace("duration=", "").trim();
        // Robolectric's media shadows do not decode files, so the length ffprobe reads is
        // registered for that path with the retriever and player shadows before the result is
        // delivered; the 3 s tone gives about 3000 ms.
        int ms = Math.round(Float.parseFloat(length) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(AppConfig.selectedAudioPath, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.selectedAudioPath), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // Robolectric does not pass the sound picker's result back by itself, so it is delivered
        // to the preview here.
        shadowOf(preview).receiveResult(soundRequest.intent, Activity.RESULT_OK, shadowOf(sounds).getResultIntent());
        assertEquals(AppConfig.selectedAudioPath, app.musicTrack.path);
        assertEquals(ms, app.musicTrack.durationMs);
        assertEquals("Morning Tone", text(preview, R.id.txtMusic));

        // Create: the generator starts with the frame, and the progress screen shows it.
        preview.findViewById(R.id.txtCreate).performClick();
        // app.currentIndex holds the chosen frame's drawable id when the generator starts.
        assertEquals(R.drawable.frm1_stella_mason, app.currentIndex);
        Intent generate = shadowOf(app).getNextStartedService();
        Intent progressIntent = nextStarted(preview);
        assertEquals(StatusVidProgressActivityChloeHailey.class.getName(), progressIntent.getComponent().getClassName());
        assertTrue(preview.isFinishing());
        StatusVidProgressActivityChloeHailey progress = open(progressIntent);
        // The progress screen registers itself as app.progressListener, so the generator reports
        // to it.
        assertEquals(progress, app.progressListener);
        runService(StatusVideoGeneratorServiceIsabella.class, generate);
        waitFor(progress::isFinishing, 240);

        Intent post = shadowOf(progress).getNextStartedActivity();
        assertEquals(AddUserVideoPost.class.getName(), post.getComponent().getClassName());
        // The create-post screen gets post type 3, an empty custom_image and type_act "slide".
        assertEquals(3, post.getIntExtra("post_type_id", 0));
        assertEquals("", post.getStringExtra("custom_image"));
        assertEquals("slide", post.getStringExtra("type_act"));
        String video = post.getStringExtra("custom_file");
        // The video's path is also kept in AppConfig.filePath.
        assertEquals(video, AppConfig.filePath);
        String streams = probe(video, "stream=codec_type,width,height");
        // contains is used because the output also lists the audio stream.
        assertTrue(streams, streams.contains("codec_type=video\nwidth=720\nheight=1280"));
        assertTrue(streams, streams.contains("codec_type=audio"));
        // 3 pictures at speedFactor 4.5 make 3 * 4.5 - 1 = 12.5 s.
        float seconds = Float.parseFloat(probe(video, "format=duration").replace("duration=", "").trim());
        // The bounds allow 1 s either side of 12.5 s.
        assertTrue("duration " + seconds, seconds > 11.5f && seconds < 13.5f);
        // Listed in the device's video index and handed to the media scanner as a file.
        Cursor row = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "mime_type"}, null, null, null);
        // moveToLast takes the newest row, the one added for the written video.
        assertTrue(row.moveToLast());
        assertEquals(video, row.getString(0));
        assertEquals("video/mp4", row.getString(1));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast asks the media scanner to scan the written file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(video)), scan.getData());
    }

    @Test
    public void withoutMusicTheVideoIsWrittenSilent() throws Exception {
        ZoneVidAppDataShare app = app();
        // Fills the app's state directly: three pictures and three rendered frames, skipping the
        // picker and the renderer.
        for (int i = 0; i < 3; i++) {
            ImageItem item = new ImageItem();
            item.path = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg"), 300, 200, Color.CYAN).getPath();
            app.images.add(item);
            // The frames as the renderer lists them.
            app.cachedPaths.add(picture(FileUtils.frameFile(i), 360, 640, Color.MAGENTA).getPath());
        }
        // Set as the renderer leaves it once the frames are done.
        StatusImageGeneratorServiceOlivia.imageReady = true;
        assertNull(app.musicTrack);
        StatusVidProgressActivityChloeHailey progress = open(new Intent(app, StatusVidProgressActivityChloeHailey.class));
        Robolectric.buildService(StatusVideoGeneratorServiceIsabella.class, new Intent(app, StatusVideoGeneratorServiceIsabella.class)).create().startCommand(0, 1);
        waitFor(progress::isFinishing, 120);

        String video = shadowOf(progress).getNextStartedActivity().getStringExtra("custom_file");
        assertNotNull(video);
        // One video stream and no audio line; 360×640 follows the frames given here, not 720×1280.
        assertEquals("codec_type=video\nwidth=360\nheight=640\n", probe(video, "stream=codec_type,width,height"));
    }

    @Test
    public void aSoundWhoseLengthCannotBeReadIsRefused() throws Exception {
        ZoneVidAppDataShare app = app();
        for (int i = 0; i < 3; i++) {
            ImageItem item = new ImageItem();
            item.path = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p" + i + ".jpg"), 300, 200, Color.CYAN).getPath();
            app.images.add(item);
        }
        // As the arrange screen opens it.
        StatusPreviewActivityGrace preview = open(new Intent(app, StatusPreviewActivityGrace.class));
        preview.findViewById(R.id.txtMusic).performClick();
        ShadowActivity.IntentForResult soundRequest = shadowOf(preview).getNextStartedActivityForResult();
        // The picker answered, but the file it wrote holds nothing the media framework can read.
        shadowOf(preview).receiveResult(soundRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("isSelected", "yes").putExtra("sound_name", "Broken").putExtra("sound_id", "7"));
        assertEquals("This sound could not be used.", ShadowToast.getTextOfLatestToast());
        assertNull(app.musicTrack);
        // The music row keeps its default label "Music".
        assertEquals("Music", text(preview, R.id.txtMusic));
    }

    @Test
    public void cancellingOnTheProgressScreenStopsTheGeneratorAndGoesBackToArranging() throws Exception {
        // As the preview opens it once the generator has started.
        StatusVidProgressActivityChloeHailey progress = open(new Intent(app(), StatusVidProgressActivityChloeHailey.class));
        // The progress screen's cancel control has the id cancel_action from androidx.media.
        progress.findViewById(androidx.media.R.id.cancel_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps generating: nothing starts and the screen stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle(10);
        assertNull(shadowOf(progress).getNextStartedActivity());
        assertFalse(progress.isFinishing());

        progress.findViewById(androidx.media.R.id.cancel_action).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(10);
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        assertEquals("action.MAIN", broadcasts.get(broadcasts.size() - 1).getAction());
        Intent back = shadowOf(progress).getNextStartedActivity();
        assertEquals(StatusImgEditActivitySophia.class.getName(), back.getComponent().getClassName());
        assertTrue(progress.isFinishing());
    }
}
