/*
 * Tests the home screen's grids with posts put straight into the server's store. setUp makes Ann,
 * Bob and Cid, has Ann follow Bob and logs Ann in; Bob's posts are therefore the only ones
 * Following may show. Every post goes into the Dance category. Each test opens the main screen,
 * takes a grid fragment with homeGrid, and waits with waitForShown until the expected number of
 * cards is displayed. Titles are then read through tapCard, which returns them as a list.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.FeedDriver.FOLLOWING;
import static com.pelrerel.shortvideo.app.FeedDriver.FOR_YOU;
import static com.pelrerel.shortvideo.app.FeedDriver.TRENDING;
import static com.pelrerel.shortvideo.app.FeedDriver.follow;
import static com.pelrerel.shortvideo.app.FeedDriver.homeGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.logIn;
import static com.pelrerel.shortvideo.app.FeedDriver.openMain;
import static com.pelrerel.shortvideo.app.FeedDriver.shown;
import static com.pelrerel.shortvideo.app.FeedDriver.tapCard;
import static com.pelrerel.shortvideo.app.FeedDriver.video;
import static com.pelrerel.shortvideo.app.FeedDriver.visible;
import static com.pelrerel.shortvideo.app.FeedDriver.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.ApiStandInServer;
import backend.Store;

/**
 * The home page's three grids, Following, Trending and For-you, from getDashboardData: paging on
 * scroll, pull-to-refresh, and the error panel with its retry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridsTest {
    private ApiStandInServer server;
    private Store.Category dance;
    private Store.User me;
    private Store.User friend;
    private Store.User stranger;

    @Before
    public void setUp() throws Exception {
        server = server();
        // The seeded categories must include one named "Dance"; get() throws
        // NoSuchElementException otherwise.
        dance = server.store.categories.values().stream().filter(c -> c.name.equals("Dance")).findFirst().get();
        me = server.store.createUser("Ann", "ann@example.com");
        friend = server.store.createUser("Bob", "bob@example.com");
        stranger = server.store.createUser("Cid", "cid@example.com");
        follow(server, me, friend);
        logIn(me);
    }

    @Test
    public void forYouLoadsAtOncePagesOnScrollAndTheTabsShowTheirOwnPosts() throws Exception {
        List<String> all = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            // "clip 0" and "clip 1" are by the followed friend; the other eleven are by the
            // stranger.
            Store.Post post = video(server, i < 2 ? friend : stranger, dance, "clip " + i);
            all.add(post.title);
            // Fifty views make "clip 5" the most viewed, so Trending is expected to put it first.
            if (i == 5) {
                post.viewCount.set(50);
            }
        }
        MainHashSufiStatus main = openMain();

        // For-you, the page the home tab opens on, loads a first page of ten at once.
        Fragment forYou = homeGrid(main, FOR_YOU);
        waitForShown(forYou, 10);
        // The rows the grid announces to its list add up to the rows it holds.
        int[] announced = AppDriver.told(FeedDriver.list(forYou));
        FeedDriver.scrollToEnd(forYou);
        waitForShown(forYou, 13);
        assertEquals(13, announced[0]);
        Set<String> titles = new HashSet<>(tapCard(main, forYou, 12));
        // The titles are compared as sets, so this checks that For-you holds all thirteen posts,
        // not their order.
        assertEquals(new HashSet<>(all), titles);

        // The Following tab holds only the posts of people followed, newest first.
        main.findViewById(R.id.realtiveFollowing).performClick();
        Fragment following = homeGrid(main, FOLLOWING);
        waitForShown(following, 2);
        // "clip 1" was created after "clip 0", so newest first puts it ahead.
        assertEquals(List.of("clip 1", "clip 0"), tapCard(main, following, 0));
        assertEquals(main.getResources().getColor(R.color.top_vieo_selected),
                ((TextView) main.findViewById(R.id.txtFollowing)).getCurrentTextColor());

        // Trending's first page is the ten newest, the most viewed first.
        main.findViewById(R.id.realtiveTrending).performClick();
        Fragment trending = homeGrid(main, TRENDING);
        waitForShown(trending, 10);
        List<String> trendingTitles = tapCard(main, trending, 0);
        assertEquals("clip 5", trendingTitles.get(0));
        // subList(3, 13) holds "clip 3" to "clip 12", the ten newest of the thirteen, which
        // include "clip 5".
        assertEquals(new HashSet<>(all.subList(3, 13)), new HashSet<>(trendingTitles));
    }

    @Test
    public void pullToRefreshLoadsWhatIsNew() throws Exception {
        video(server, stranger, dance, "old");
        MainHashSufiStatus main = openMain();
        Fragment forYou = homeGrid(main, FOR_YOU);
        waitForShown(forYou, 1);

        // The second post is created only after the first load, so it can appear only through the
        // refresh.
        video(server, stranger, dance, "new");
        FeedDriver.pullToRefresh(forYou);
        waitForShown(forYou, 2);
        assertEquals(Set.of("old", "new"), new HashSet<>(tapCard(main, forYou, 0)));
    }

    @Test
    public void offlineShowsTheErrorPanelAndATapRetries() throws Exception {
        video(server, friend, dance, "first");
        FeedDriver.setOnline(false);
        MainHashSufiStatus main = openMain();
        Fragment forYou = homeGrid(main, FOR_YOU);
        // The fragment's view is checked first because the grid may not have created it yet when
        // the wait starts.
        AppDriver.waitFor(() -> forYou.getView() != null && visible(forYou, R.id.relative_error));
        assertEquals("No Internet Connection", text(forYou, R.id.txtHeadetText));
        assertEquals("Tap to retry", text(forYou, R.id.txtTapToRetry));

        FeedDriver.setOnline(true);
        // Online again, a tap on the error panel retries, and the single post loads while the
        // panel hides.
        forYou.requireView().findViewById(R.id.relative_error).performClick();
        waitForShown(forYou, 1);
        assertFalse(visible(forYou, R.id.relative_error));
    }

    @Test
    public void noOneFollowedShowsTheNoDataPanel() throws Exception {
        // The only post is by the unfollowed stranger, so Following has nothing to show.
        video(server, stranger, dance, "not followed");
        MainHashSufiStatus main = openMain();
        main.findViewById(R.id.realtiveFollowing).performClick();
        Fragment following = homeGrid(main, FOLLOWING);
        AppDriver.waitFor(() -> visible(following, R.id.relative_error));
        assertEquals("No data Found !", text(following, R.id.txtHeadetText));
        assertEquals(0, shown(following));
        // The refresh layout stays visible alongside the no-data panel.
        assertTrue(visible(following, R.id.mSwipeRefreshLayout));
    }

    /**
     * requireView() throws if the fragment has no view, so this is called only after the grid has
     * shown something.
     */
    private static String text(Fragment grid, int id) {
        return ((TextView) grid.requireView().findViewById(id)).getText().toString();
    }
}
