/*
 * Exercises the full-screen video players reached from a grid, the trending tab and the masti
 * feed, with video posts seeded into the server's store as files under a per-test temporary
 * folder. Each test signs a user in, seeds posts, opens a screen, and then either polls with
 * waitFor or advances the looper with idle, because loading, playback and view counting happen
 * after the calls that start them. setUp calls watchPlayers ahead of every screen, and playing
 * later checks that the player at a list position is running the expected post. Besides playback,
 * the tests cover paging, an empty feed and its retry panel, the offline panel, and a stale login
 * that restarts at the splash screen.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.gridPage;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.idle;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.page;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.playerIntent;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.playing;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.prefs;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.signIn;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.title;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.videoPosts;
import static com.pelrerel.shortvideo.app.FeedPlayerDriver.watchPlayers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;
import com.pelrerel.shortvideo.app.appMain.ActivityFullVideoHeloMasti;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.feed.PostListFragment;
import backend.Store;
import model.appDashboard.UserDashboardResponse;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Job 6: the full-screen feed. The player a grid opens plays the post on screen, pauses and
 * resumes on a tap and loads the next page; the trending tab and the masti feed play theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenFeedTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so seeded video files
     * never carry over between tests.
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

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.postsRecyclerView);
    }

    /**
     * Maps a dashboard item back to its stored post through moduleDataId, the key of store.posts,
     * so the test can read that post's title and view counter.
     */
    private Store.Post post(UserDashboardResponse.DashboardListItem item) {
        return store.posts.get(item.moduleDataId);
    }

    @Test
    public void theOpenedPostPlaysATapPausesAndResumesAndTheNextPageLoads() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 30, files.getRoot());
        // The same value goes to both gridPage and playerIntent, so the player is opened with the
        // random value that produced the grid page it pages on from.
        long random = 4242;
        UserDashboardResponse grid = gridPage(random);
        List<UserDashboardResponse.DashboardListItem> firstPage = grid.dashboardList;
        int count = firstPage.size();
        // Fewer than 30 guarantees a further page exists. At least five keeps the opened position
        // 2 and the next position 3 inside the first page.
        assertTrue("a page of several posts", count >= 5 && count < 30);

        // Position 2 is the third item of the first page, the one read into opened below.
        ActivityFullItemVideoPlayerUserPost screen = open(playerIntent(grid, random, 2));
        RecyclerView list = list(screen.getWindow().getDecorView());

        // The tapped post is on screen and plays; its view is counted on the server.
        Store.Post opened = post(firstPage.get(2));
        assertEquals(opened.title, title(list, 2));
        VideoView player = playing(list, 2, opened);
        // A count of exactly 1 shows the opened post's view was recorded once.
        waitFor(() -> opened.viewCount.get() == 1);

        // A tap on the page pauses the video, the next tap resumes it.
        View frame = page(list, 2).findViewById(R.id.frame_layout_parent);
        frame.performClick();
        // idle advances the looper so that the effect of each tap on the player can be seen before
        // asserting.
        idle(300);
        assertFalse(player.isPlaying());
        frame.performClick();
        idle(50);
        assertTrue(player.isPlaying());

        // Swiping on to the next page plays the next post.
        Store.Post next = post(firstPage.get(3));
        list.smoothScrollToPosition(3);
        idle(1000);
        assertEquals(next.title, title(list, 3));
        playing(list, 3, next);
        waitFor(() -> next.viewCount.get() == 1);
        // The opened post stays at 1, so moving on to the next page does not count it again.
        assertEquals(1, opened.viewCount.get());

        // The second-to-last post asks for the next page: older posts, none of the first page's.
        list.scrollToPosition(count - 2);
        // The count grows past the first page's size once the next page arrives.
        waitFor(() -> list.getAdapter().getItemCount() > count);
        Set<String> shown = new HashSet<>();
        for (UserDashboardResponse.DashboardListItem item : firstPage) {
            shown.add(item.title);
        }
        // Index count is the first item of the new page, whose title must not be any first-page
        // title.
        list.scrollToPosition(count);
        assertFalse(shown.contains(title(list, count)));

        screen.findViewById(R.id.imgBack).performClick();
        // The back button finishes the player screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theTrendingTabPlaysItsFeed() throws Exception {
        signIn(store, "Ann");
        List<Store.Post> posts = videoPosts(store, bob, 4, files.getRoot());
        // launch() starts the app; the intent it starts next is opened as the main screen.
        MainHashSufiStatus main = open(nextStarted(launch()));

        main.findViewById(R.id.lienarNotification).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager's current item after the tap is expected to be the trending PostListFragment.
        Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(tab instanceof PostListFragment);

        RecyclerView list = list(tab.getView());
        waitFor(() -> list.getAdapter().getItemCount() == posts.size());
        String shown = title(list, 0);
        // The test does not fix the feed's order, so the post is found by the title shown first;
        // orElseThrow fails the test if that title matches no seeded post.
        Store.Post first = posts.stream().filter(p -> p.title.equals(shown)).findFirst().orElseThrow();
        playing(list, 0, first);
        waitFor(() -> first.viewCount.get() == 1);
        // The trending feed offers the report row in place of likes and comments.
        assertEquals(View.VISIBLE, page(list, 0).findViewById(R.id.linearReport).getVisibility());
        assertEquals(View.GONE, page(list, 0).findViewById(R.id.linearLike).getVisibility());
    }

    @Test
    public void theMastiFeedLoadsOnOpeningAndAnEmptyOneOffersARetry() throws Exception {
        signIn(store, "Ann");
        // No posts exist yet, so the masti feed opens empty and shows its error panel with the
        // no-data text.
        ActivityFullVideoHeloMasti empty = open(new Intent(RuntimeEnvironment.getApplication(), ActivityFullVideoHeloMasti.class));
        View error = empty.findViewById(R.id.relative_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No data Found !", ((TextView) empty.findViewById(R.id.txtHeadetText)).getText().toString());

        // Posts arrive; a tap on the panel loads them and the first one plays.
        List<Store.Post> posts = videoPosts(store, bob, 3, files.getRoot());
        // Posts are seeded only after the empty panel appears; a tap on the panel retries the load
        // and picks them up.
        error.performClick();
        RecyclerView list = list(empty.getWindow().getDecorView());
        waitFor(() -> error.getVisibility() == View.GONE && list.getAdapter().getItemCount() == posts.size());
        String shown = title(list, 0);
        Store.Post first = posts.stream().filter(p -> p.title.equals(shown)).findFirst().orElseThrow();
        playing(list, 0, first);
        waitFor(() -> first.viewCount.get() == 1);
    }

    @Test
    public void offlineTheMastiFeedSaysSo() throws Exception {
        signIn(store, "Ann");
        videoPosts(store, bob, 2, files.getRoot());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity manager reports no connection, so the
        // screen takes its offline branch.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ActivityFullVideoHeloMasti screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityFullVideoHeloMasti.class));
        View error = screen.findViewById(R.id.relative_error);
        // No waitFor is used: the panel and its text are expected as soon as the screen opens, and
        // the list stays empty.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No Internet Connection", ((TextView) screen.findViewById(R.id.txtHeadetText)).getText().toString());
        assertEquals(0, list(screen.getWindow().getDecorView()).getAdapter().getItemCount());
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        videoPosts(store, bob, 2, files.getRoot());
        // The stored login is one the server does not know, neither the id "42" nor the token.
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();

        ActivityFullVideoHeloMasti screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityFullVideoHeloMasti.class));
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly these two, so the splash screen starts in a cleared task
        // instead of on top of the old screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
    }
}
