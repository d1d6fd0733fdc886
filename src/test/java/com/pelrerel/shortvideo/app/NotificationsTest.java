package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static com.pelrerel.shortvideo.app.FeedDriver.logIn;
import static com.pelrerel.shortvideo.app.FeedDriver.onlyGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.openMain;
import static com.pelrerel.shortvideo.app.FeedDriver.prefs;
import static com.pelrerel.shortvideo.app.FeedDriver.setOnline;
import static com.pelrerel.shortvideo.app.FeedDriver.settle;
import static com.pelrerel.shortvideo.app.FeedDriver.video;
import static com.pelrerel.shortvideo.app.FeedDriver.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityMyNotificationList;
import com.pelrerel.shortvideo.app.appMain.ActivityPostDetailsViewDisplayAs;
import com.pelrerel.shortvideo.app.appMain.ActivityPostDetailsViewForNotificationStatusVideo;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import app.feed.ExploreFragment;
import backend.ApiStandInServer;
import backend.NotifyEndpoints;
import backend.Store;
import model.localModelData.DataLocalForLikeCommentViewVidFly;
import model.localModelData.DataLocalForStoreModuleAndFeedDetailsFlyData;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Notifications: the list from getEarningList, opened from the explore page's bell, paged as it is
 * scrolled; a row's "view post" opening the post through getPostDetails; and the post-detail screen
 * a push opens, showing the post, playing its video and the grid of its category.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private ApiStandInServer server;
    private Store.User ann;
    private Store.User bob;
    private Store.Category dance;

    @Before
    public void setUp() throws Exception {
        server = server();
        ann = server.store.createUser("Ann", "ann@example.com");
        bob = server.store.createUser("Bob", "bob@example.com");
        // Optional.get throws when no category is named "Dance", so the store must come with that
        // category already seeded.
        dance = server.store.categories.values().stream().filter(c -> c.name.equals("Dance")).findFirst().get();
        logIn(ann);
        setOnline(true);
    }

    private static Intent notificationList() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityMyNotificationList.class);
    }

    private static RecyclerView list(ActivityMyNotificationList screen) {
        return screen.findViewById(R.id.recycleviewForCategory);
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A view holder exists only once its row is laid out, so the wait settles and polls until
        // scrolling has brought the row in.
        list.scrollToPosition(position);
        waitFor(() -> {
            settle();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Scrolls the list down to its end, as a swipe does. */
    private static void scrollToEnd(RecyclerView list) {
        // Ten scrolls of one screen height each; the end is reached only when the loaded list is
        // no taller than that.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, list.getHeight());
            settle();
        }
    }

    private static void waitForRows(RecyclerView list, int count) throws InterruptedException {
        waitFor(() -> {
            settle();
            // The wait ends on the first poll that finds exactly this count, so it tells nothing
            // about later changes.
            return list.getAdapter().getItemCount() == count;
        });
    }

    @Test
    public void theListPagesAndViewPostOpensThePost() throws Exception {
        Store.Post post = video(server, ann, dance, "my dance");
        // With the follow notice added last, the store holds 12 notices: eleven likes for the
        // post, then one with post id 0, which refers to no post.
        for (int i = 1; i <= 11; i++) {
            server.store.addNotification(ann.id, bob.id, post.id, "Bob liked your post " + i);
        }
        server.store.addNotification(ann.id, bob.id, 0, "Bob started following you");

        // The explore page's bell opens the list.
        MainHashSufiStatus main = openMain();
        main.findViewById(R.id.linearSearchData).performClick();
        Fragment explore = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExploreFragment).findFirst().get();
        explore.requireView().findViewById(R.id.imgNotificationCat).performClick();
        Intent opened = nextStarted(main);
        assertEquals(ActivityMyNotificationList.class.getName(), opened.getComponent().getClassName());
        ActivityMyNotificationList screen = open(opened);
        assertEquals("My Notification", text(screen.getWindow().getDecorView(), R.id.txtHeader));

        // The first page: ten, newest first; only rows about a post offer "view post".
        RecyclerView list = list(screen);
        // Newest first with ten a page: row 0 is the follow notice, row 1 "liked your post 11",
        // and likes 10 to 2 fill rows 2 to 9.
        waitForRows(list, 10);
        View follow = row(list, 0);
        assertEquals("Bob started following you", text(follow, R.id.txtTitle));
        assertEquals(View.GONE, follow.findViewById(R.id.txtViewPost).getVisibility());
        View like = row(list, 1);
        assertEquals("Bob liked your post 11", text(like, R.id.txtTitle));
        assertEquals(View.VISIBLE, like.findViewById(R.id.txtViewPost).getVisibility());

        // Scrolling to the end loads the second page; a third has nothing and changes nothing.
        scrollToEnd(list);
        waitForRows(list, 12);
        assertEquals("Bob liked your post 1", text(row(list, 11), R.id.txtTitle));
        // The third request finds nothing, so the count stays 12 and the error panel stays hidden.
        scrollToEnd(list);
        waitForRows(list, 12);
        assertEquals(View.GONE, screen.findViewById(R.id.relative_error).getVisibility());

        // The avatar opens the page of the user who acted.
        row(list, 0).findViewById(R.id.imgImage).performClick();
        Intent userPage = nextStarted(screen);
        assertEquals(ActivityUserAddedVideoList.class.getName(), userPage.getComponent().getClassName());
        assertEquals(bob.id, userPage.getStringExtra("other_user_id"));

        // "View post" fetches the post and opens it.
        post.likedBy.add(bob.id);
        ann.image = TestFiles.photo("ann.png");
        row(list, 1).findViewById(R.id.txtViewPost).performClick();
        Intent details = nextStarted(screen);
        assertEquals(ActivityPostDetailsViewDisplayAs.class.getName(), details.getComponent().getClassName());
        DataLocalForStoreModuleAndFeedDetailsFlyData feed =
                (DataLocalForStoreModuleAndFeedDetailsFlyData) details.getSerializableExtra("feed_model");
        assertEquals(post.id, (int) feed.getModuleDataId());
        assertEquals("my dance", feed.getTitle());
        assertEquals(post.url, feed.getUrl());
        assertEquals(ann.id, feed.getUserId());
        assertEquals("Ann", feed.getUserName());
        DataLocalForLikeCommentViewVidFly likes = (DataLocalForLikeCommentViewVidFly) details.getSerializableExtra("like_model");
        assertEquals(1, (int) likes.getLikeCount());
        assertEquals(0, details.getIntExtra("feed_pos", -1));

        // The post's screen shows the author's name and photo and plays the video; the author's
        // picture opens the author's page, and close leaves the screen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ActivityPostDetailsViewDisplayAs postScreen = open(details);
        assertEquals("Ann", text(postScreen.getWindow().getDecorView(), R.id.txtUserFullName));
        waitFor(() -> TestFiles.showsPhoto(postScreen.getWindow().getDecorView()));
        playsAndATapPausesAndResumes(postScreen);
        postScreen.findViewById(R.id.imgUser).performClick();
        Intent author = shadowOf(postScreen).getNextStartedActivity();
        assertEquals(ActivityUserAddedVideoList.class.getName(), author.getComponent().getClassName());
        assertEquals(ann.id, author.getStringExtra("other_user_id"));
        postScreen.findViewById(R.id.imgClose).performClick();
        assertTrue(postScreen.isFinishing());
    }

    @Test
    public void scrollingOnWhileAPageLoadsAsksForItOnce() throws Exception {
        // 25 notices make pages of 10, 10 and 5; newest first, page one holds 25 to 16, page two
        // 15 to 6 and page three 5 to 1.
        for (int i = 1; i <= 25; i++) {
            server.store.addNotification(ann.id, bob.id, 0, "Notice " + i);
        }
        ActivityMyNotificationList screen = open(notificationList());
        RecyclerView list = list(screen);
        waitForRows(list, 10);
        // The test expects the first element of this array to equal the row count once each later
        // page has been added.
        int[] noticed = AppDriver.told(list);

        // The server holds its answers while the list is scrolled to the loading row, back up and
        // down to it again.
        CountDownLatch answer = new CountDownLatch(1);
        // The replacement list blocks every toArray call until the latch opens, so a server read
        // that copies the notices through toArray waits, and the second page cannot arrive while
        // the list is scrolled.
        server.store.notifications.put(ann.id, new CopyOnWriteArrayList<NotifyEndpoints.Notification>(server.store.notifications.get(ann.id)) {
            @Override
            public Object[] toArray() {
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return super.toArray();
            }
        });
        try {
            scrollToEnd(list);
            list.scrollBy(0, -list.getHeight());
            settle();
            scrollToEnd(list);
            // 11 is the ten rows plus the loading row; a repeated request while the first waits
            // would show up after release as rows past 20.
            assertEquals(11, list.getAdapter().getItemCount());
        } finally {
            // Opening the latch in finally frees a blocked server thread even when an assertion
            // above fails.
            answer.countDown();
        }
        waitForRows(list, 20);
        assertEquals(20, noticed[0]);
        // Row 10 starts the second page, so it holds Notice 15; row 19 ends it with Notice 6, and
        // row 24 ends the third page with Notice 1.
        assertEquals("Notice 15", text(row(list, 10), R.id.txtTitle));
        scrollToEnd(list);
        waitForRows(list, 25);
        assertEquals(25, noticed[0]);
        assertEquals("Notice 6", text(row(list, 19), R.id.txtTitle));
        assertEquals("Notice 1", text(row(list, 24), R.id.txtTitle));

        // Past the last page, scrolling back to the end asks for nothing more.
        scrollToEnd(list);
        waitForRows(list, 25);
        list.scrollBy(0, -list.getHeight());
        settle();
        scrollToEnd(list);
        assertEquals(25, list.getAdapter().getItemCount());
    }

    /** The screen's player plays; a tap pauses it (after 280 ms), another resumes it. */
    private static void playsAndATapPausesAndResumes(Activity screen) throws InterruptedException {
        // The screen's VideoView is the first child of the player container.
        VideoView player = (VideoView) ((ViewGroup) screen.findViewById(R.id.relativePlayerView)).getChildAt(0);
        waitFor(player::isPlaying);
        screen.findViewById(R.id.frame_layout_parent).performClick();
        // Idling the main looper 300 ms runs the pause that the tap delays by 280 ms; checking any
        // earlier would still find the player playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(player.isPlaying());
        assertEquals(VideoView.STATE_PAUSED, player.getCurrentPlayState());
        screen.findViewById(R.id.frame_layout_parent).performClick();
        waitFor(player::isPlaying);
    }

    @Test
    public void noNotificationsShowsTheNoDataPanel() throws Exception {
        ActivityMyNotificationList screen = open(notificationList());
        View error = screen.findViewById(R.id.relative_error);
        // With no notifications stored for Ann, the list stays empty and the panel shows the
        // no-data text.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No data Found !", text(error, R.id.txtHeadetText));
        assertEquals(0, list(screen).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheNoInternetPanelAndATapRetries() throws Exception {
        server.store.addNotification(ann.id, bob.id, 0, "Bob started following you");
        setOnline(false);
        ActivityMyNotificationList screen = open(notificationList());
        View error = screen.findViewById(R.id.relative_error);
        // Offline, the panel is already visible right after the screen opens, with no wait needed.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No Internet Connection", text(error, R.id.txtHeadetText));

        setOnline(true);
        // The tap on the panel, once back online, asks again and loads the single stored notice.
        error.performClick();
        waitForRows(list(screen), 1);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void aDeletedPostIsToldNotOpened() throws Exception {
        Store.Post post = video(server, ann, dance, "my dance");
        server.store.addNotification(ann.id, bob.id, post.id, "Bob liked your post");
        ActivityMyNotificationList screen = open(notificationList());
        RecyclerView list = list(screen);
        waitForRows(list, 1);
        // The post is removed only after its row is shown, so "view post" is still offered but the
        // fetch finds nothing, leaving a toast and no started screen.
        server.store.posts.remove(post.id);

        row(list, 0).findViewById(R.id.txtViewPost).performClick();
        waitFor(() -> "This post deleted !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void anUnknownLoginRestartsAtTheLauncher() throws Exception {
        // A token the server does not know makes the list's request fail as an expired session,
        // which restarts the app at the splash screen in a new task and removes the stored user
        // id.
        prefs().edit().putString("extra_access_token", "stale").commit();
        ActivityMyNotificationList screen = open(notificationList());

        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
        assertTrue(screen.isFinishing());
    }

    /** Hands the push to the app's FCM service and answers the Intent its notification opens. */
    @SuppressWarnings("unchecked")
    private static Intent push(String... fields) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        // The "from" entry makes the extras look like a message delivered on a topic.
        extras.putString("from", "/topics/snacku");
        // fields are key and value pairs; an odd count throws when reading fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            extras.putString(fields[i], fields[i + 1]);
        }
        // The first service in the app's package that handles the FCM messaging action is started
        // with the message's extras, so the app's own handler builds the notification.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        Robolectric.buildService(type, new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(extras))
                .create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> posted = shadowOf(manager).getAllNotifications();
        // Only the most recently posted notification is read; the call throws if the service
        // posted none.
        return shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    @Test
    public void aPushOpensThePostPlayingWithItsCategoryGrid() throws Exception {
        // Two Dance posts and one Music post, so the Dance grid below the pushed post should show
        // exactly two, the pushed post included.
        Store.Post post = video(server, bob, dance, "bob dances");
        video(server, ann, dance, "ann dances");
        video(server, bob, server.store.categories.values().stream().filter(c -> c.name.equals("Music")).findFirst().get(), "a song");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.url), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // cat_id and data_id carry the Dance category and the post's id, which the screen uses to
        // pick the grid and the post.
        Intent opened = push("type", "post_detail", "title", "Bob posted", "desc", "Watch me dance", "image", "",
                "user_id", bob.id, "user_name", "Bob", "user_profile", "", "url", post.url,
                "cat_id", String.valueOf(dance.id), "post_type_id", "3", "data_id", String.valueOf(post.id));
        ActivityPostDetailsViewForNotificationStatusVideo screen = open(opened);
        assertEquals("Bob", text(screen.getWindow().getDecorView(), R.id.txtUserFullName));
        assertEquals("Watch me dance", text(screen.getWindow().getDecorView(), R.id.txtText));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relativePlayerView).getVisibility());
        // For a video the player area is shown and the content area hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.relativeContent).getVisibility());

        playsAndATapPausesAndResumes(screen);

        // Below it, the grid of the post's category.
        waitForShown(onlyGrid(screen), 2);

        // Share sends the author, the text, the app's link and the video's address.
        screen.findViewById(R.id.linearShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the author, the description, a blank line, the app's share link and
        // the video Uri, each on its own line.
        assertEquals("Bob\nWatch me dance\n\n" + screen.getString(R.string.appsharelink) + "\n" + post.url,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Closing goes to the main screen.
        screen.findViewById(R.id.imgClose).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainHashSufiStatus.class.getName(), main.getComponent().getClassName());
        // Closing a screen reached from a push starts the main screen with "_from" set to
        // "in_app", then finishes itself.
        assertEquals("in_app", main.getStringExtra("_from"));
        assertTrue(screen.isFinishing());
    }
}
