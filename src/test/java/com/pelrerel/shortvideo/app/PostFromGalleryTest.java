/*
 * Drives posting from the device gallery under Robolectric, against a server whose store the tests
 * read and change. setUp logs a user in and prepares storage, permissions and the media index.
 * pickVideo then walks from the main screen's add-post sheet through the gallery picker to the
 * create-post screen, checking the Intent handed between them. The tests submit posts and check
 * the saved rows, the uploaded bytes and the feed. Other tests cover an image crop, an offline
 * start with a retry, and two refusals by the server.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.PostingDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.feed.CategoryFragment;
import backend.ApiStandInServer;
import backend.Store;
import com.zhihu.matisse.ui.MatisseActivity;

/** Job 1: post from the gallery, from the main screen's add-post sheet to the post in the feed. */
@RunWith(RobolectricTestRunner.class)
public class PostFromGalleryTest {
    /**
     * The tests read saved posts from this server's store and change it, by removing a category or
     * replacing a token, to make the server refuse.
     */
    private ApiStandInServer server;
    /**
     * The logged-in poster; the session test replaces its token so that the app's stored login no
     * longer matches.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        user = server.store.createUser("Ann", "ann@example.com");
        FeedDriver.logIn(user);
        FeedDriver.setOnline(true);
        // External storage is fixed before any clip is written, so the paths the tests build from
        // Environment.getExternalStorageDirectory() all lie in that one root.
        PostingDriver.useOneExternalStorage();
        PostingDriver.grantMediaPermissions();
        MediaIndex.start();
    }

    /** The create-post screen for a video picked in the add-post sheet's gallery. */
    private AddUserVideoPost pickVideo(File clip) throws Exception {
        // Id 7 lists the clip in the media index so the picker's grid can show it; learn then
        // hands the framework the clip's length, size and middle frame, which the create-post
        // screen needs for its thumbnail.
        PostingDriver.listVideo(clip, 7);
        PostingDriver.learn(clip);
        MainHashSufiStatus main = FeedDriver.openMain();
        Intent pick = PostingDriver.fromAddPostSheet(main, R.id.linearAddVideo);
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity picker = open(pick);
        GridView grid = findGrid(picker);
        // Position 0 is expected to be the clip just listed; the click selects it before Apply is
        // tapped.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        TextView apply = findApply(picker);
        apply.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not carry a finished activity's result back to its caller, so the
        // picker's result Intent is handed to the main screen by hand.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent post = AppDriver.nextStarted(main);
        assertEquals(AddUserVideoPost.class.getName(), post.getComponent().getClassName());
        // A picked video arrives as post type 3, with its path in custom_file and an empty
        // custom_image; the image test gets the reverse.
        assertEquals(3, post.getIntExtra("post_type_id", 0));
        assertEquals(clip.getPath(), post.getStringExtra("custom_file"));
        assertEquals("", post.getStringExtra("custom_image"));
        assertEquals("normal", post.getStringExtra("type_act"));
        return PostingDriver.openCreatePost(post);
    }

    private static GridView findGrid(Activity picker) {
        return (GridView) find(picker.getWindow().getDecorView(), GridView.class, null);
    }

    private static TextView findApply(Activity picker) {
        return (TextView) find(picker.getWindow().getDecorView(), TextView.class, "Apply");
    }

    /**
     * Depth-first search that returns the first view of the type. A null textStart matches any
     * view, and the cast to TextView only happens when a textStart is given. Because only the
     * start of the text is compared, a label such as "Apply (1)" also matches "Apply". When
     * nothing matches, the search returns null.
     */
    private static View find(View view, Class<?> type, String textStart) {
        if (type.isInstance(view) && (textStart == null || ((TextView) view).getText().toString().startsWith(textStart))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type, textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPickedVideoIsPostedWithItsThumbnailAndShowsInTheFeed() throws Exception {
        // A clip of 320x240 at 10 frames a second, 2 seconds long, under the camera folder.
        File clip = PostingDriver.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/beach.mp4"), "320x240", 10, 2);
        AddUserVideoPost screen = pickVideo(clip);
        // Accepting the rules dialog in openCreatePost leaves extra_user_first stored as false;
        // the default of true would make this fail.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", 0).getBoolean("extra_user_first", true));

        // The server's categories and background colours; the video's thumbnail, with its mark.
        RecyclerView categories = screen.findViewById(R.id.recycleviewForCategory);
        RecyclerView backgrounds = screen.findViewById(R.id.recycleviewBackground);
        assertEquals(4, categories.getAdapter().getItemCount());
        assertEquals(5, backgrounds.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativeMediaView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgVideo).getVisibility());
        // The thumbnail is written to the cache as the clip's name plus ".jpg".
        File thumbnail = new File(screen.getCacheDir(), "beach.mp4.jpg");
        assertTrue(thumbnail.length() > 0);

        // No category yet: refused.
        ((TextView) screen.findViewById(R.id.edtTitle)).setText("  Sunset at the beach ");
        PostingDriver.submit(screen);
        // The screen refuses before anything reaches the server, so the store stays empty.
        assertEquals("select category", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.posts.isEmpty());

        // Chip positions count from 0, and here category ids are one above them: position 1 is
        // "Dance" with id 2, and position 3 in the image test saves id 4.
        PostingDriver.chooseCategory(screen, 1);
        assertEquals("Dance", ((TextView) screen.findViewById(R.id.txtHeader)).getText().toString());
        PostingDriver.submit(screen);
        // The upload runs off the main thread, so waitFor keeps idling the main looper for up to
        // 20 seconds until the screen finishes.
        waitFor(screen::isFinishing, 20);
        assertEquals("Your post has been added.", ShadowToast.getTextOfLatestToast());

        assertEquals(1, server.store.posts.size());
        Store.Post post = server.store.posts.values().iterator().next();
        assertEquals(user.id, post.userId);
        assertEquals(3, post.postTypeId);
        assertEquals(2, post.categoryId);
        assertEquals("Sunset at the beach", post.title);
        // Both uploads are fetched back from their URLs and compared byte for byte with the local
        // clip and thumbnail.
        assertArrayEquals(Files.readAllBytes(clip.toPath()), PostingDriver.download(post.file));
        assertArrayEquals(Files.readAllBytes(thumbnail.toPath()), PostingDriver.download(post.image));
        // For a video the post's url is its file; for an image it is its image.
        assertEquals(post.file, post.url);

        // Back on the main screen, in a task of its own, the post is in the feed.
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainHashSufiStatus.class.getName(), back.getComponent().getClassName());
        // Only the two task flags are masked out, so other flags on the Intent do not affect the
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                back.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        MainHashSufiStatus main = open(back);
        CategoryFragment grid = FeedDriver.homeGrid(main, FeedDriver.FOR_YOU);
        // The For You grid loads on its own, so the test waits until one card is shown before
        // tapping it.
        FeedDriver.waitForShown(grid, 1);
        List<String> titles = FeedDriver.tapCard(main, grid, 0);
        assertEquals(List.of("Sunset at the beach"), titles);
    }

    @Test
    public void aPickedImageIsCroppedAndPosted() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 220));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
        MainHashSufiStatus main = FeedDriver.openMain();
        // The image picker's answer (request 1453) opens the cropper; the sheet offers no entry
        // that starts that picker, so its answer is handed to the main screen here.
        Intent picked = new Intent();
        ArrayList<String> paths = new ArrayList<>(List.of(photo.getPath()));
        picked.putStringArrayListExtra("extra_result_selection_path", paths);
        // The cropper is reached through request 1453 and the picker's list of paths in
        // extra_result_selection_path.
        main.onActivityResult(1453, Activity.RESULT_OK, picked);
        Intent crop = AppDriver.nextStarted(main);
        Activity cropper = open(crop);
        // The cropper finishes with RESULT_OK as soon as it is opened, and its result is again
        // handed to the main screen by hand.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        Intent post = AppDriver.nextStarted(main);
        String cropped = post.getStringExtra("custom_image");
        // The cropped path must end in ".jpg" and differ from the source photo, so the post uses a
        // new file rather than the original.
        assertTrue(cropped, cropped.endsWith(".jpg") && !cropped.equals(photo.getPath()));
        assertEquals("", post.getStringExtra("custom_file"));
        AddUserVideoPost screen = PostingDriver.openCreatePost(post);
        assertEquals(View.GONE, screen.findViewById(R.id.imgVideo).getVisibility());

        PostingDriver.chooseCategory(screen, 3);
        PostingDriver.submit(screen);
        waitFor(screen::isFinishing, 20);
        Store.Post saved = server.store.posts.values().iterator().next();
        assertEquals(4, saved.categoryId);
        // No title is typed and no video is attached, so both are stored as empty strings.
        assertEquals("", saved.title);
        assertEquals("", saved.file);
        assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), PostingDriver.download(saved.image));
        assertEquals(saved.image, saved.url);
    }

    @Test
    public void withoutANetworkTheErrorPanelOffersARetry() throws Exception {
        File clip = PostingDriver.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/offline.mp4"), "160x120", 10, 1);
        PostingDriver.learn(clip);
        // Going offline before the screen opens makes its first category load fail.
        FeedDriver.setOnline(false);
        // This builds the same extras that pickVideo checks, and opens the screen without going
        // through the sheet or the picker.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddUserVideoPost.class)
                .putExtra("post_type_id", 3).putExtra("custom_image", "").putExtra("custom_file", clip.getPath())
                .putExtra("type_act", "normal");
        AddUserVideoPost screen = open(intent);
        View error = screen.findViewById(R.id.relative_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No Internet Connection", ((TextView) screen.findViewById(R.id.txtHeadetText)).getText().toString());

        FeedDriver.setOnline(true);
        // Tapping the error panel retries the load; the test waits until the four categories
        // arrive and the panel is hidden.
        error.performClick();
        RecyclerView categories = screen.findViewById(R.id.recycleviewForCategory);
        waitFor(() -> categories.getAdapter().getItemCount() == 4, 10);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void theServerRefusesAPostAndEndsAnUnknownSession() throws Exception {
        File clip = PostingDriver.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/late.mp4"), "160x120", 10, 1);
        AddUserVideoPost screen = pickVideo(clip);
        PostingDriver.chooseCategory(screen, 0);

        // The category is gone by the time the post is sent: the server's reason is shown.
        Store.Category comedy = server.store.categories.remove(1);
        try {
            PostingDriver.submit(screen);
            // "Choose a category." comes from the server, unlike the screen's own "select
            // category".
            waitFor(() -> "Choose a category.".equals(ShadowToast.getTextOfLatestToast()), 10);
        } finally {
            server.store.categories.put(1, comedy);
        }
        // After the refusal the screen stays open and nothing is saved.
        assertFalse(screen.isFinishing());
        assertTrue(server.store.posts.isEmpty());

        // Logged in elsewhere: the stored login is forgotten and the app starts over.
        user.token = "another";
        PostingDriver.chooseCategory(screen, 1);
        PostingDriver.submit(screen);
        waitFor(screen::isFinishing, 10);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The stored user id is removed from preferences, and the app restarts at the splash
        // screen.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", 0).contains("extra_user_id"));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        assertTrue(server.store.posts.isEmpty());
    }
}
