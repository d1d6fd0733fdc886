package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;

import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import welvanor.gallery.MusicTrack;
import welvanor.model.ImageItem;
import welvanor.theme.Theme;

/** The slideshow's device image index, as the main screen resets it before the picker opens. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {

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
        app.setMusicTrack(new MusicTrack());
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
        assertTrue(MediaIndex.lastAnswer.isClosed());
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
        assertNull(app.musicTrack);
        assertEquals(Integer.MAX_VALUE, app.limit);
        assertEquals(-1, app.currentIndex);
        assertFalse(app.paused);
        assertFalse(ZoneVidAppDataShare.loadedFlag);
    }
}
