/*
 * Tests the explore page and the category feed against the server store. setUp creates an author,
 * looks up the store's existing Dance and Music categories by name, and logs in a second user
 * through FeedDriver. Most tests add posts with FeedDriver.video, open the main screen, and tap
 * its explore tab. They then wait, settling pending work on each poll, until the expected number
 * of category rows are bound. Afterwards they check the intent a card or row starts, the feed and
 * its share intent, the empty-state message, or the restart when the stored login is stale.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.FeedDriver.logIn;
import static com.pelrerel.shortvideo.app.FeedDriver.onlyGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.openMain;
import static com.pelrerel.shortvideo.app.FeedDriver.posts;
import static com.pelrerel.shortvideo.app.FeedDriver.settle;
import static com.pelrerel.shortvideo.app.FeedDriver.video;
import static com.pelrerel.shortvideo.app.FeedDriver.waitForShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityAllCategoryDataByPostTaken;
import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.feed.ExploreFragment;
import backend.ApiStandInServer;
import backend.Store;
import model.appDashboard.UserDashboardResponse;

/**
 * The explore page (the main screen's third page): the categories from getCategoryModules, a card
 * opening the player on its post, a row opening the category's feed, whose share sends its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    private ApiStandInServer server;
    private Store.User author;
    private Store.Category dance;
    private Store.Category music;

    @Before
    public void setUp() throws Exception {
        server = server();
        author = server.store.createUser("Bob", "bob@example.com");
        dance = category("Dance");
        music = category("Music");
        logIn(server.store.createUser("Ann", "ann@example.com"));
    }

    private Store.Category category(String name) {
        // get throws if the store has no category with this name, so setUp relies on the store
        // already holding Dance and Music.
        return server.store.categories.values().stream().filter(c -> c.name.equals(name)).findFirst().get();
    }

    /** The main screen with its explore page shown, once the categories are listed. */
    private RecyclerView openExplore(MainHashSufiStatus main, int rows) throws Exception {
        // Tapping this view brings up the explore page, which is then located among the attached
        // fragments by its type.
        main.findViewById(R.id.linearSearchData).performClick();
        Fragment explore = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExploreFragment).findFirst().get();
        RecyclerView list = explore.requireView().findViewById(R.id.recycleviewOne);
        AppDriver.waitFor(() -> {
            settle();
            // Both conditions are needed. The item count can be reached before the last row's view
            // is bound, and rowName reads the bound row views.
            return list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null;
        });
        return list;
    }

    private static String rowName(RecyclerView list, int row) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.txtCatName)).getText().toString();
    }

    @Test
    public void categoriesAreListedAndACardOpensThePlayerOnItsPost() throws Exception {
        // Two Dance posts and one Music post give two category rows, with Dance first.
        Store.Post first = video(server, author, dance, "first step");
        Store.Post second = video(server, author, dance, "second step");
        video(server, author, music, "a song");
        MainHashSufiStatus main = openMain();
        RecyclerView list = openExplore(main, 2);
        assertEquals("Dance", rowName(list, 0));
        assertEquals("Music", rowName(list, 1));

        // The Dance row's cards run newest first; the second is the older post.
        RecyclerView cards = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycleviewForHashTag);
        // Each row loads its own cards, so the test waits separately until the second card is
        // bound.
        AppDriver.waitFor(() -> {
            settle();
            return cards.findViewHolderForAdapterPosition(1) != null;
        });
        cards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = nextStarted(main);
        assertEquals(ActivityFullItemVideoPlayerUserPost.class.getName(), player.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (UserDashboardResponse.DashboardListItem item : posts(player)) {
            titles.add(item.title);
        }
        assertEquals(List.of("second step", "first step"), titles);
        // pos is the index of the tapped card in the posts list, here the older of the two Dance
        // posts.
        assertEquals(1, player.getIntExtra("pos", -1));
        // The category id is cast to int on both sides, to match how the extra is read here.
        assertEquals((int) dance.id, player.getIntExtra("cat_id", -1));
        assertEquals(0, player.getIntExtra("pagecode", -1));
        assertEquals(0L, player.getLongExtra("random", -1L));
        // The paging list holds each post's updatedUnixDate in the same newest-first order as the
        // posts extra.
        assertEquals(List.of(second.updatedUnixDate, first.updatedUnixDate), player.getSerializableExtra("arr_paginate"));
    }

    @Test
    public void aRowOpensTheCategoryFeedWhoseShareSendsItsName() throws Exception {
        video(server, author, dance, "first step");
        video(server, author, music, "a song");
        video(server, author, music, "another song");
        MainHashSufiStatus main = openMain();
        RecyclerView list = openExplore(main, 2);

        // Row 1 is Music, because the explore list shows Dance first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = nextStarted(main);
        assertEquals(ActivityAllCategoryDataByPostTaken.class.getName(), opened.getComponent().getClassName());
        ActivityAllCategoryDataByPostTaken feed = open(opened);
        assertEquals("Music", ((TextView) feed.findViewById(R.id.txtHeader)).getText().toString());
        // The feed is waited on until its single grid shows both Music posts.
        waitForShown(onlyGrid(feed), 2);

        feed.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the category name, a blank line, and then the app's share link.
        assertEquals("Music\n\n" + feed.getString(R.string.appsharelink), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nothingToExploreShowsTheServerMessage() throws Exception {
        // No posts are created here, so there is nothing to explore, and the page shows the
        // server's message in its error panel.
        MainHashSufiStatus main = openMain();
        main.findViewById(R.id.linearSearchData).performClick();
        Fragment explore = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExploreFragment).findFirst().get();
        View error = explore.requireView().findViewById(R.id.relative_error);
        AppDriver.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No categories to show yet.",
                ((TextView) explore.requireView().findViewById(R.id.txtDesc)).getText().toString());
    }

    @Test
    public void anUnknownLoginInACategoryFeedRestartsAtTheLauncher() throws Exception {
        video(server, author, dance, "first step");
        // The stored login becomes user id 42 with a token the server does not know.
        FeedDriver.prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();
        // The feed is opened directly with extras naming the Dance category, without going through
        // the explore page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAllCategoryDataByPostTaken.class)
                .putExtra("cat_id", (int) dance.id).putExtra("cat_name", "Dance");
        ActivityAllCategoryDataByPostTaken feed = open(intent);

        Intent restart = nextStarted(feed);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the launcher starts in a fresh task.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The stored user id is removed along with the expired session.
        assertFalse(FeedDriver.prefs().contains("extra_user_id"));
        assertTrue(feed.isFinishing());
    }
}
