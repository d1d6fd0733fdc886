package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.openPlayer;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.page;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.prefs;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.signIn;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.title;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.videoPosts;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.watchPlayers;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;
import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;
import com.pelrerel.shortvideo.app.appMain.ActivitySpamForFeedSufi;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import backend.Store;
import model.localModelData.DataLocalForLikeCommentViewVidFly;

/**
 * Job 7: the actions on a post in the full-screen player: like and unlike with the count (guests
 * go to login), likers and comments, share (counted on the server), download, the view counted,
 * delete of one's own post, report of another's.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

    /**
     * videoPosts writes its clips under this folder, which JUnit removes after each test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private Store store;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        store = server().store;
        bob = store.createUser("Bob", "bob@example.com");
        watchPlayers();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.postsRecyclerView);
    }

    /** The server's post on the page at the position. */
    private Store.Post shown(RecyclerView list, int position) throws InterruptedException {
        String title = title(list, position);
        // The first post with that title is taken, so the posts a test creates need distinct
        // titles; orElseThrow fails the test when none matches.
        return store.posts.values().stream().filter(p -> p.title.equals(title)).findFirst().orElseThrow();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aLikeIsSentWithTheCountAndTakenBack() throws Exception {
        Store.User ann = signIn(store, "Ann");
        videoPosts(store, bob, 3, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);
        View page = page(list, 0);
        // Playing the post counts its view.
        waitFor(() -> post.viewCount.get() == 1);
        assertEquals("0", text(page, R.id.txtLike));

        page.findViewById(R.id.imgLike).performClick();
        // The shown count changes at once on the click, before the server has recorded the like,
        // which the wait below checks.
        assertEquals("1", text(page, R.id.txtLike));
        waitFor(() -> post.likedBy.contains(ann.id));

        // A second click on the same page takes the like back, both on screen and on the server.
        page.findViewById(R.id.imgLike).performClick();
        assertEquals("0", text(page, R.id.txtLike));
        waitFor(post.likedBy::isEmpty);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aGuestIsSentToLogin() throws Exception {
        videoPosts(store, bob, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);
        View page = page(list, 0);

        // With nobody signed in, both like and comment start the login screen and no like reaches
        // the server.
        page.findViewById(R.id.imgLike).performClick();
        assertEquals(NewLoginSignUpShareGif.class.getName(), nextStarted(screen).getComponent().getClassName());
        page.findViewById(R.id.linearComment).performClick();
        assertEquals(NewLoginSignUpShareGif.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(post.likedBy.isEmpty());
    }

    @Test
    public void likersAndCommentsOpenTheirTabsAndTheNewCommentCountIsShown() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);
        View page = page(list, 0);
        ShadowActivity shadow = shadowOf(screen);

        page.findViewById(R.id.txtLike).performClick();
        // Likers open with tab 0 and comments with tab 1 of the same screen, started for a result
        // so the comment count can come back.
        Intent likers = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityCommentHome.class.getName(), likers.getComponent().getClassName());
        assertEquals(0, likers.getIntExtra("tab_pos", -1));
        assertEquals(0, likers.getIntExtra("feed_pos", -1));
        DataLocalForLikeCommentViewVidFly model = (DataLocalForLikeCommentViewVidFly) likers.getSerializableExtra("like_model");
        assertEquals(Integer.valueOf(post.id), model.getDataId());
        assertEquals(bob.id, model.getUserId());

        page.findViewById(R.id.linearComment).performClick();
        Intent comments = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityCommentHome.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("tab_pos", -1));

        // The comments screen hands back the post's new count.
        shadow.receiveResult(comments, Activity.RESULT_OK, new Intent()
                .putExtra("comment_count", 5).putExtra("feed_pos", 0).putExtra("is_you_commented", 1));
        waitFor(() -> text(list.getLayoutManager().findViewByPosition(0), R.id.txtComment).equals("5"));
    }

    @Test
    public void aShareIsCountedOnTheServerAndSendsThePost() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);

        page(list, 0).findViewById(R.id.linearWhatsApp).performClick();
        Intent chooser = nextStarted(screen);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text opens with the author, the title, a blank line and the app's link and closes
        // with the video's Uri.
        assertTrue(text, text.startsWith("Bob\n" + post.title + "\n\n" + screen.getString(R.string.appsharelink)));
        assertTrue(text, text.endsWith(post.url));
        // The server counts one share, and the page's share count then shows "1".
        waitFor(() -> post.shareCount.get() == 1);
        waitFor(() -> text(list.getLayoutManager().findViewByPosition(0), R.id.txtWhatsApp).equals("1"));
    }

    @Test
    public void aDownloadSavesThePostsVideo() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        // Storage write permission is granted up front, so the download goes ahead without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);
        // post.url is a file Uri to the clip that videoPosts wrote.
        File clip = new File(java.net.URI.create(post.url));

        page(list, 0).findViewById(R.id.linearDownload).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "Snacku/Posts/" + clip.getName());
        // The wait ends only when the saved file has the clip's length, so the bytes compared
        // below are a complete copy.
        waitFor(() -> saved.isFile() && saved.length() == clip.length());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theOwnerDeletesAPostAfterConfirming() throws Exception {
        Store.User ann = signIn(store, "Ann");
        List<Store.Post> own = videoPosts(store, ann, 3, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);

        page(list, 0).findViewById(R.id.imgMore).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // On one's own post the first menu item leads to a confirmation, whose positive button
        // deletes the post.
        shadowOf(menu.getListView()).performItemClick(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == own.size() - 1);
        assertFalse(store.posts.containsKey(post.id));
        // After the removal, the page at position 0 shows a different post.
        assertFalse(post.title.equals(title(list, 0)));
    }

    @Test
    public void aPostGoneFromTheServerIsNotRemovedAndTheReasonShown() throws Exception {
        Store.User ann = signIn(store, "Ann");
        List<Store.Post> own = videoPosts(store, ann, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        // Removing the post from the store before the delete is requested makes the server report
        // it missing.
        store.posts.remove(shown(list, 0).id);

        page(list, 0).findViewById(R.id.imgMore).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "No such post.".equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves all of the player's pages in place.
        assertEquals(own.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void anotherUsersPostIsReportedOnTheReportScreen() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        Store.Post post = shown(list, 0);

        page(list, 0).findViewById(R.id.imgMore).performClick();
        // On another user's post the first menu item starts the report screen, with the post id as
        // "data_id" and "post" as "spam_type".
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Intent report = nextStarted(screen);
        assertEquals(ActivitySpamForFeedSufi.class.getName(), report.getComponent().getClassName());
        assertEquals(post.id, report.getIntExtra("data_id", 0));
        assertEquals("post", report.getStringExtra("spam_type"));
    }

    @Test
    public void aLikeAfterTheSessionEndedRestartsTheApp() throws Exception {
        Store.User ann = signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        ActivityFullItemVideoPlayerUserPost screen = openPlayer(0);
        RecyclerView list = list(screen);
        // Deleting the signed-in user from the store makes the like's request fail as an expired
        // session, which restarts the app, shows the toast and removes the stored user id.
        store.users.remove(ann.id);

        page(list, 0).findViewById(R.id.imgLike).performClick();
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
    }
}
