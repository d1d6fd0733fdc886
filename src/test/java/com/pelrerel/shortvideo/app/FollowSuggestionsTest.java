/*
 * Drives the follow suggestions screen under Robolectric against the server that AppDriver hands
 * out. setUp seeds thirteen users and one follow, and writes Ann's id and token into the
 * "snacku_pref" preferences before any screen opens, since the screen takes its login from there.
 * The first test checks several things: a first page of ten rows, the Following marker on the user
 * Ann already follows, a follow tap that reaches the store, and a second page that is requested
 * only once the app is online again. The second test checks that a token the server does not know
 * clears the stored login and restarts the app at the splash screen.
 */
package com.pelrerel.shortvideo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityUnFollowerSecurity;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.ApiStandInServer;
import backend.Store;

/** The follow suggestions screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FollowSuggestionsTest {
    private ApiStandInServer server;
    private Store.User ann;

    /**
     * The same preferences file and mode the screen's login lives in; setUp writes Ann's login
     * here, and the last test reads it back to see it removed.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** Ann is logged in; twelve other users exist, and she follows the third. */
    @Before
    public void logIn() throws Exception {
        server = AppDriver.server();
        ann = server.store.createUser("Ann", "ann@example.com");
        for (int i = 1; i <= 12; i++) {
            server.store.createUser("User " + i, "user" + i + "@example.com");
        }
        Set<String> following = ConcurrentHashMap.newKeySet();
        // This relies on ids being consecutive numbers given out in creation order. For example,
        // if Ann's id is 1, "4" is the third user created after her, "User 3", shown at row 2.
        following.add(String.valueOf(Integer.parseInt(ann.id) + 3));
        server.store.follows.put(ann.id, following);
        // commit() writes synchronously, so the id and token are in place before the screen opens
        // and reads them.
        prefs().edit().putString("extra_user_id", ann.id).putString("extra_access_token", ann.token).commit();
    }

    private static ActivityUnFollowerSecurity openSuggestions() throws Exception {
        return AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), ActivityUnFollowerSecurity.class));
    }

    /**
     * Answers null while the position has no laid-out view holder, so waitFor conditions can poll
     * this without throwing.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void suggestionsLoadPageByPageAndAFollowUpdatesTheRow() throws Exception {
        ActivityUnFollowerSecurity screen = openSuggestions();
        RecyclerView list = screen.findViewById(R.id.recycleviewForCategory);
        // Waits for both the count and a bound first row, because the adapter can report ten items
        // before layout has created any row.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 10 && row(list, 0) != null);
        assertEquals("User 1", ((TextView) row(list, 0).findViewById(R.id.txtUserName)).getText().toString());
        // Row 2 is "User 3", whom setUp made Ann follow.
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.txtFollowing).getVisibility());

        row(list, 0).findViewById(R.id.txtFollow).performClick();
        AppDriver.waitFor(() -> row(list, 0).findViewById(R.id.txtFollowing).getVisibility() == View.VISIBLE);
        // Ann's id plus one is "User 1", the row whose Follow was tapped.
        assertTrue(server.store.isFollowing(ann.id, String.valueOf(Integer.parseInt(ann.id) + 1)));

        // Offline, the end of the list asks for nothing; back online, it asks for the next page.
        int[] noticed = AppDriver.told(list);
        // While offline, the scroll to the end must not fetch a page; settle lets any such pending
        // work run before the app goes back online.
        FeedDriver.setOnline(false);
        list.scrollBy(0, 10_000);
        FeedDriver.settle();
        FeedDriver.setOnline(true);
        // Scrolling up and then down to the end again repeats the end-of-list check, this time
        // online.
        list.scrollBy(0, -10_000);
        list.scrollBy(0, 10_000);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The counter must match the final count: ten first-page rows plus the two of the second
        // page, with nothing added by the offline attempt.
        assertEquals(12, noticed[0]);
        list.scrollToPosition(11);
        AppDriver.waitFor(() -> row(list, 11) != null);
        assertEquals("User 12", ((TextView) row(list, 11).findViewById(R.id.txtUserName)).getText().toString());
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        // Only the token is replaced, so the stored user id is still Ann's, but the server knows
        // no such token.
        prefs().edit().putString("extra_access_token", "stale").commit();
        ActivityUnFollowerSecurity screen = openSuggestions();
        Intent restart = AppDriver.nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The removed user id shows that the screen cleared the stored login as well as restarting
        // the app.
        assertFalse(prefs().contains("extra_user_id"));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
    }
}
