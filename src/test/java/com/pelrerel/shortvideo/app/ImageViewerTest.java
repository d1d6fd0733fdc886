/*
 * Runs the full-screen image viewer under Robolectric against a real image file that ffmpeg writes
 * into external storage. The file's path goes to the activity inside a "model" extra, and the
 * first test waits until the view's drawable has the file's 4:3 shape. It then zooms with a
 * synthetic pinch and checks the share and download menu items: the share goes through a chooser,
 * and the download leaves a byte-for-byte copy. The pinch and event helpers build two-finger
 * MotionEvents centred on the view, and scale reads the zoom back from the view's image matrix.
 * The second test checks that the activity finishes when no model extra is given.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.TestFiles.ffmpeg;
import static com.pelrerel.shortvideo.app.TestFiles.forgetFileProviderRoots;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.widget.Toolbar;

import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import customclass.TouchImageViewDataItem;
import model.localModelData.DataLocalForImageShareFly;

/** The full-screen image viewer, as the post form opens it for the picked image. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    @Before
    public void freshFileProviderRoots() throws Exception {
        // Runs before each test, so FileProvider roots from an earlier test are not reused when
        // the share step turns this test's image path into a content URI.
        forgetFileProviderRoots();
    }

    @Test
    public void showsZoomsSharesAndSavesTheImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A photo picked from the gallery.
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        // The DCIM folder must exist before ffmpeg writes into it, because ffmpeg does not create
        // missing directories.
        image.getParentFile().mkdirs();
        // One 80x60 frame gives a 4:3 image, which is the shape the wait below looks for.
        ffmpeg("-f", "lavfi", "-i", "color=c=0x00FF00:s=80x60", "-frames:v", "1", image.getPath());
        // The first constructor argument is the image path; the other two are empty.
        Intent intent = new Intent(app, ActivityImgViewerForDataVidSufiDost.class)
                .putExtra("model", new DataLocalForImageShareFly(image.getPath(), "", ""));
        ActivityImgViewerForDataVidSufiDost screen = open(intent);

        // The picked image (4:3), not the square grey placeholder.
        TouchImageViewDataItem view = screen.findViewById(R.id.imgMainImage);
        // The aspect check cross-multiplies so that no integer division is needed. For 80x60, 80*3
        // and 60*4 are both 240, while a square drawable of non-zero width w gives 3w against 4w
        // and never passes.
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && view.getDrawable().getIntrinsicWidth() * 3 == view.getDrawable().getIntrinsicHeight() * 4);

        // Two fingers spread apart zoom the image in.
        float fitted = scale(view);
        // A gap that grows from 200 to 400 px is a spread of factor 2. The assertion only asks for
        // more than 1.5, which leaves room for movement that the gesture detector may not count.
        pinch(view, 200, 400);
        assertTrue(scale(view) > fitted * 1.5f);

        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_update_share));
        assertNotNull(toolbar.getMenu().findItem(R.id.action_download));
        // The shadow finds the item by id in the toolbar menu, which is why both items are checked
        // first. The started activity is a chooser, and the real SEND intent sits in its
        // EXTRA_INTENT.
        shadowOf(screen).clickMenuItem(R.id.action_update_share);
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The expected text is the title, two empty lines, then the app's share link string.
        assertEquals("Short Video\n\n\n" + screen.getString(R.string.appsharelink), send.getStringExtra(Intent.EXTRA_TEXT));
        // The stream URI ends in the picked file's name, so the shared file is the one that was
        // opened.
        assertEquals("picked.jpg", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());

        // The permission is granted before the click, so the download runs without a permission
        // request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(screen).clickMenuItem(R.id.action_download);
        File saved = new File(Environment.getExternalStorageDirectory(), "Snacku/Posts/picked.jpg");
        // The save may finish later than the click, so the test polls until a toast appears and
        // treats it as the signal that saving is done.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(saved.isFile());
        // Equal bytes show that the file was copied and not re-encoded.
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), Files.readAllBytes(saved.toPath())));
    }

    @Test
    public void closesWithoutAnImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A bare intent with no extras at all.
        assertTrue(open(new Intent(app, ActivityImgViewerForDataVidSufiDost.class)).isFinishing());
        // This intent has a bundle of extras, but its only entry is a title and there is no model,
        // so this case differs from the bare intent above.
        Intent noModel = new Intent(app, ActivityImgViewerForDataVidSufiDost.class).putExtras(new Bundle()).putExtra("title", "x");
        assertTrue(open(noModel).isFinishing());
    }

    /**
     * getValues fills the nine matrix entries, and the horizontal scale factor stands for the
     * current zoom.
     */
    private static float scale(TouchImageViewDataItem view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Two fingers around the view's centre, moving from the first gap to the second. */
    private static void pinch(TouchImageViewDataItem view, float fromGap, float toGap) {
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        // Every event of the gesture shares one down time, which is how the framework ties the
        // events of a single gesture together.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 1, cx, cy, fromGap));
        // The pointer index 1 is shifted into the action's index bits, so this event says that the
        // second finger went down.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, fromGap));
        // Ten moves are sent 16 ms apart, with the gap interpolated linearly: from 200 to 400,
        // step 1 gives 220, step 5 gives 300 and step 10 gives 400.
        for (int step = 1; step <= 10; step++) {
            float gap = fromGap + (toGap - fromGap) * step / 10f;
            view.dispatchTouchEvent(event(down + step * 16, MotionEvent.ACTION_MOVE, 2, cx, cy, gap));
        }
        // The second finger lifts at 200 ms and the last finger at 216 ms, which closes the
        // gesture.
        view.dispatchTouchEvent(event(down + 200, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, toGap));
        view.dispatchTouchEvent(event(down + 216, MotionEvent.ACTION_UP, 1, cx, cy, toGap));
    }

    /**
     * Pointer 0 sits at cx - gap/2 and pointer 1 at cx + gap/2, so the distance between them
     * equals gap. For example, cx 100 and gap 200 give x values 0 and 200. Ids 0 and 1 match the
     * pointer index used in the POINTER_DOWN and POINTER_UP actions.
     */
    private static MotionEvent event(long downTime, int action, int pointers, float cx, float cy, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -gap : gap) / 2;
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
