package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.ConcurrentHashMap;

import app.followers.FollowersFragment;
import app.followers.FollowingListFragment;
import backend.Store;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import util.ApiClient;

/**
 * A user's followers and following: the screen a user page's or the profile tab's follower (tab 0)
 * and following (tab 1) counts open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    /**
     * The app's preference file; signIn writes the login keys here and the last test reads them
     * back.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /**
     * commit() writes at once rather than in the background, so the login is already stored when
     * the next line opens the screen.
     */
    private static void signIn(Store.User user) {
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
    }

    /**
     * The store keeps follows as a set of followed ids keyed by the follower's id. computeIfAbsent
     * creates a concurrent set the first time a user follows anyone, and adding an id twice
     * changes nothing.
     */
    private static void follow(Store store, Store.User user, Store.User other) {
        store.follows.computeIfAbsent(user.id, id -> ConcurrentHashMap.newKeySet()).add(other.id);
    }

    /** The Intent with the extras the user page and the profile tab put. */
    private static Intent startedFor(Store.User user, int tabPos) {
        // A throwaway AppCompatActivity starts the Intent and Robolectric records it instead of
        // launching it. The test then gets back the Intent exactly as a real start hands it over,
        // with the other user's id, name and the tab to show first.
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent intent = new Intent(page, ActivityFollowersUserDetails.class);
        intent.putExtra("other_user_id", user.id);
        intent.putExtra("other_user_name", user.name);
        intent.putExtra("tab_pos", tabPos);
        page.startActivity(intent);
        return shadowOf(page).getNextStartedActivity();
    }

    /** Opens the screen as the user page and the profile tab do. */
    private static ActivityFollowersUserDetails openFor(Store.User user, int tabPos) throws Exception {
        return open(startedFor(user, tabPos));
    }

    /**
     * Returns the view of the first fragment of the given type. It fails the test with an
     * AssertionError when the screen holds no such page, instead of a later null.
     */
    private static <T extends Fragment> View page(ActivityFollowersUserDetails screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** The row shown at the position, after a layout pass of the list at the given height. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition only finds rows that a layout pass has placed, so the
        // list is laid out at full height first. A position outside that window still gives null.
        layOut(list, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Exact measure specs fix the size, 1080 wide by the given height, and layout places the rows.
     * With a height of 300 only a few rows fit, so a scroll can reach the end of the list.
     */
    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void followersPageAndOpenTheirPage() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        Store.User bob = store.createUser("Bob", "bob@example.com");
        for (int i = 1; i <= 12; i++) {
            follow(store, store.createUser("Fan " + i, "fan" + i + "@example.com"), bob);
        }
        // Only Fan 1 gets a photo, so row 0 must show one and row 1 must not.
        store.users.values().stream().filter(u -> u.name.equals("Fan 1")).findFirst().get().image = TestFiles.photo("fan1.png");
        signIn(ann);

        ActivityFollowersUserDetails screen = openFor(bob, 0);
        // The view with the id txtCommnetCount carries the name of the user whose lists these are.
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.txtCommnetCount)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabsLikesCommentShare);
        assertEquals("Followers", tabs.getTabAt(0).getText().toString());
        assertEquals("Following", tabs.getTabAt(1).getText().toString());

        RecyclerView list = page(screen, FollowersFragment.class).findViewById(R.id.recyclerView);
        // Bob has 12 followers but the first page holds 10; the last 2 arrive only after the
        // scroll below.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        int[] told = AppDriver.told(list);
        assertEquals("Fan 1", text(row(list, 0), R.id.txtUserName));
        assertEquals("fan1", text(row(list, 0), R.id.txtUniqueName));
        waitFor(() -> TestFiles.showsPhoto(row(list, 0)));
        assertFalse(TestFiles.showsPhoto(row(list, 1)));

        // Scrolling to the end of a short window loads the next page.
        layOut(list, 300);
        // 100,000 pixels is far past the content, so this one call lands on the last row.
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The loading row and the new page were announced where they are.
        assertEquals(12, told[0]);
        assertEquals("Fan 12", text(row(list, 11), R.id.txtUserName));

        // Tapping the last row, the second page's Fan 12, must open that user's page with their
        // id.
        row(list, 11).performClick();
        Intent userPage = nextStarted(screen);
        assertEquals(ActivityUserAddedVideoList.class.getName(), userPage.getComponent().getClassName());
        assertEquals(store.users.values().stream().filter(u -> u.name.equals("Fan 12")).findFirst().get().id,
                userPage.getStringExtra("other_user_id"));
    }

    @Test
    public void unfollowFromOnesFollowingListAfterTheConfirmDialog() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.User carl = store.createUser("Carl", "carl@example.com");
        bob.image = TestFiles.photo("bob.png");
        follow(store, ann, bob);
        follow(store, ann, carl);
        signIn(ann);

        // Opened on tab 1, the screen puts Following first and Followers second, the reverse of
        // the first test.
        ActivityFollowersUserDetails screen = openFor(ann, 1);
        TabLayout tabs = screen.findViewById(R.id.tabsLikesCommentShare);
        assertEquals("Following", tabs.getTabAt(0).getText().toString());
        assertEquals("Followers", tabs.getTabAt(1).getText().toString());

        RecyclerView list = page(screen, FollowingListFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Bob", text(row(list, 0), R.id.txtUserName));
        assertEquals("Carl", text(row(list, 1), R.id.txtUserName));
        waitFor(() -> TestFiles.showsPhoto(row(list, 0)));
        assertFalse(TestFiles.showsPhoto(row(list, 1)));

        // "No" keeps the follow.
        row(list, 0).findViewById(R.id.txtUnFollow).performClick();
        // The unfollow tap shows a confirm dialog. Its negative button must close it and leave
        // both rows and the follow in place.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the dialog's dismissal posted to the main looper before the row count is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(store.isFollowing(ann.id, bob.id));

        row(list, 0).findViewById(R.id.txtUnFollow).performClick();
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button unfollows through the server. The test waits on the store, after
        // which the list holds 1 row with Carl at position 0.
        waitFor(() -> !store.isFollowing(ann.id, bob.id));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Carl", text(row(list, 0), R.id.txtUserName));
        assertTrue(store.isFollowing(ann.id, carl.id));
    }

    @Test
    public void followingPagesOnAndARefreshToNoneEmptiesTheList() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        for (int i = 1; i <= 12; i++) {
            follow(store, ann, store.createUser("Star " + i, "star" + i + "@example.com"));
        }
        signIn(ann);

        View following = page(openFor(ann, 1), FollowingListFragment.class);
        RecyclerView list = following.findViewById(R.id.recyclerView);
        // The CommentsTest helper must leave 12 rows here, since row 11 is read next.
        int[] told = CommentsTest.pagedToTwelve(list);
        assertEquals("Star 12", text(row(list, 11), R.id.txtUserName));

        // She has unfollowed them all elsewhere: a pull shows no rows and the no-data panel.
        store.follows.clear();
        CommentsTest.pull(following.findViewById(R.id.swiperefresh));
        waitFor(() -> following.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);
        assertEquals(0, told[0]);
    }

    @Test
    public void leavingWhileAListLoadsLeavesItAlone() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        Store.User bob = store.createUser("Bob", "bob@example.com");
        follow(store, ann, bob);
        follow(store, bob, ann);
        signIn(ann);
        // Retrofit's call factory is cast to OkHttpClient to reach its dispatcher, which holds
        // calls back once maxRequests are running.
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        Dispatcher calls = client.dispatcher();

        // The followers page loads on tab 0, the following page on tab 1. The network is slow (a
        // call to a server that never answers holds the one slot) and the user goes back at once.
        for (int tab = 0; tab <= 1; tab++) {
            // Each round starts with no running calls, so the held call below takes the only slot.
            waitFor(() -> calls.runningCallsCount() == 0);
            RecyclerView list;
            // ServerSocket(0) binds a free port and never answers, so the held call stays running
            // until it is cancelled.
            try (ServerSocket silent = new ServerSocket(0)) {
                // With one slot, the screen's list request has to wait in the queue behind the
                // held call, which the assertion on the queued count checks.
                calls.setMaxRequests(1);
                okhttp3.Call held = client.newCall(new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/").build());
                held.enqueue(new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) {
                    }
                });
                ActivityController<ActivityFollowersUserDetails> screen =
                        Robolectric.buildActivity(ActivityFollowersUserDetails.class, startedFor(ann, tab)).setup();
                Class<? extends Fragment> type = tab == 0 ? FollowersFragment.class : FollowingListFragment.class;
                list = page(screen.get(), type).findViewById(R.id.recyclerView);
                assertTrue(calls.queuedCallsCount() > 0);
                // The screen is destroyed while its request still waits. Cancelling the held call
                // afterwards frees the slot, so that request can run only after the screen is
                // gone.
                screen.pause().stop().destroy();
                held.cancel();
            } finally {
                // Restores 64, OkHttp's default, even when an assertion above fails.
                calls.setMaxRequests(64);
            }
            waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            // Once every call has finished, the destroyed screen's list must still have no rows.
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void noFollowersShowsTheNoDataPanel() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        signIn(ann);

        View followers = page(openFor(ann, 0), FollowersFragment.class);
        View error = followers.findViewById(R.id.relative_error);
        // Ann has no followers, so the page shows the error panel with the no-data heading.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No data Found !", text(followers, R.id.txtHeadetText));
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        // The id 42 and the token stale match no user in the store. Bob exists only so that the
        // screen has a user to open.
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();

        ActivityFollowersUserDetails screen = openFor(bob, 1);
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // The splash screen must start a fresh task that clears the old one. The screen must
        // finish, show the session toast and remove the stored user id.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("extra_user_id"));
    }
}
