/*
 * Tests the saved-media screen under Robolectric. Each test lays out files in the posts folder
 * under external storage, grants or withholds storage permission, and opens the activity with
 * AppDriver.open. It then checks the grid, the loader and error panels, and the intents that taps
 * start. The first test covers listing, viewing by MIME type, sharing and closing. The second
 * covers a denied permission, a missing folder and a folder holding only non-media files.
 * TestFiles.forgetFileProviderRoots runs before every test.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.TestFiles.ffmpeg;
import static com.pelrerel.shortvideo.app.TestFiles.forgetFileProviderRoots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.allother.ActivitySavedVideoListShareStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** My downloads, as the profile tab opens it: the saved posts of Snacku/Posts in a grid. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    @Before
    public void freshFileProviderRoots() throws Exception {
        forgetFileProviderRoots();
    }

    @Test
    public void savedMediaAreListedOpenedAndShared() throws Exception {
        // Permission is granted before the screen opens, because without it the screen only toasts
        // a denial and lists nothing, as the second test shows.
        grantStorage();
        File posts = posts();
        // The media files below are written into this folder, so it has to exist before the
        // generators run.
        posts.mkdirs();
        // A real one-second MP4, followed by two JPEGs and a GIF. The JPEGs use an uppercase .JPG
        // and a lowercase .jpeg, so type detection is checked across letter case and both JPEG
        // extensions.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", new File(posts, "clip.mp4").getPath());
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x48", "-frames:v", "1", new File(posts, "photo.JPG").getPath());
        // The -f mjpeg flag names the output format explicitly instead of leaving it to the file
        // extension.
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x48", "-frames:v", "1", "-f", "mjpeg", new File(posts, "shot.jpeg").getPath());
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=0.3:size=64x48:rate=10", new File(posts, "loop.gif").getPath());
        // Two non-media files, one of them with no extension at all, are placed beside the media
        // so the count below shows they are skipped.
        write(new File(posts, "notes.txt"));
        write(new File(posts, "README"));

        ActivitySavedVideoListShareStatus screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivitySavedVideoListShareStatus.class));
        assertEquals("My Downloaded", text(screen, R.id.txtHeader));
        assertEquals(View.GONE, screen.findViewById(R.id.relative_loader).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_error).getVisibility());
        RecyclerView grid = screen.findViewById(R.id.mediarecycelrview);
        // Four tiles: clip.mp4, photo.JPG, shot.jpeg and loop.gif. The notes.txt and README files
        // are not counted.
        assertEquals(4, grid.getAdapter().getItemCount());

        // A tap on each tile opens its file in the app for its type.
        Map<String, String> opened = new HashMap<>();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this loop relies on all four tiles being bound in the grid.
        for (int i = 0; i < 4; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent started by its own click.
            Intent view = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", view.getData().getScheme());
            // Results are keyed by file name, so the check below does not depend on tile order. It
            // requires exactly these four names, with photo.JPG still mapped to image/jpeg.
            opened.put(view.getData().getLastPathSegment(), view.getType());
        }
        assertEquals(Map.of("clip.mp4", "video/mp4", "photo.JPG", "image/jpeg", "shot.jpeg", "image/jpeg",
                "loop.gif", "image/gif"), opened);

        // The share icon sends the file with the app's link.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgShare).performClick();
        // The share click starts an intent that wraps the real send intent in EXTRA_INTENT, so the
        // test unwraps it before checking it.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(screen.getString(R.string.appsharelink), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file only has to be one of the four listed files, since the test does not pin
        // which file sits at position 0.
        assertTrue(opened.containsKey(stream.getLastPathSegment()));

        screen.findViewById(R.id.imgclose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutPermissionOrMediaTheGridStaysEmpty() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySavedVideoListShareStatus.class);
        // Nothing is granted yet in this test, so the screen takes its permission-denied path.
        ActivitySavedVideoListShareStatus denied = open(intent);
        assertEquals("Storage permission denied !", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) denied.findViewById(R.id.mediarecycelrview)).getAdapter().getItemCount());
        // With permission denied, the error panel stays hidden. This differs from the
        // granted-but-empty case below.
        assertEquals(View.GONE, denied.findViewById(R.id.relative_error).getVisibility());

        // Granted, with no folder yet and then with only files of other types: the empty panel.
        grantStorage();
        File posts = posts();
        // This precondition lets the next assertions show that opening the screen creates the
        // missing folder.
        assertFalse(posts.exists());
        ActivitySavedVideoListShareStatus empty = open(intent);
        assertTrue(posts.isDirectory());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.relative_error).getVisibility());
        assertEquals("No data Found !", text(empty, R.id.txtHeadetText));
        assertEquals("Tap to retry", text(empty, R.id.txtTapToRetry));

        // A folder holding only a text file still counts as empty, because no tile is made for
        // non-media files.
        write(new File(posts, "notes.txt"));
        ActivitySavedVideoListShareStatus others = open(intent);
        assertEquals(View.VISIBLE, others.findViewById(R.id.relative_error).getVisibility());
        assertEquals(0, ((RecyclerView) others.findViewById(R.id.mediarecycelrview)).getAdapter().getItemCount());
    }

    private static File posts() {
        return new File(Environment.getExternalStorageDirectory(), "Snacku/Posts");
    }

    private static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Both read and write storage permissions are granted together.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void write(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are arbitrary text, so these files are not valid media of any kind.
            out.write("not media".getBytes());
        }
    }
}
