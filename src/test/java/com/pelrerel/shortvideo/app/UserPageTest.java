package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ConcurrentHashMap;

import app.followers.FollowersFragment;
import backend.Store;

/**
 * A user's page, opened from a row of a followers list: its header from the server, the user's
 * posts, and follow/unfollow, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    private static void signIn(Store.User user) {
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
    }

    private static void follow(Store store, Store.User user, Store.User other) {
        store.follows.computeIfAbsent(user.id, id -> ConcurrentHashMap.newKeySet()).add(other.id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens owner's followers list and taps the follower's row there. */
    private static ActivityUserAddedVideoList openFromFollowers(Store.User owner, int row) throws Exception {
        Activity profile = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent intent = new Intent(profile, ActivityFollowersUserDetails.class);
        intent.putExtra("other_user_id", owner.id);
        intent.putExtra("other_user_name", owner.name);
        intent.putExtra("tab_pos", 0);
        profile.startActivity(intent);
        ActivityFollowersUserDetails followers = open(shadowOf(profile).getNextStartedActivity());
        RecyclerView list = null;
        for (Fragment fragment : followers.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FollowersFragment) {
                list = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        RecyclerView rows = list;
        waitFor(() -> rows.getAdapter().getItemCount() > row);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return open(nextStarted(followers));
    }

    @Test
    public void theHeaderAndPostsComeFromTheServerAndFollowToggles() throws Exception {
        Store store = server().store;
        Store.User ann = store.createUser("Ann", "ann@example.com");
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.User carl = store.createUser("Carl", "carl@example.com");
        follow(store, bob, ann);
        follow(store, carl, bob);
        follow(store, bob, carl);
        store.createPost(bob.id, 1, 1, "Sunset");
        store.createPost(bob.id, 1, 1, "Harbour");
        store.createPost(carl.id, 1, 1, "Not Bob's");
        signIn(ann);

        // Ann's followers: Bob.
        ActivityUserAddedVideoList page = openFromFollowers(ann, 0);
        waitFor(() -> text(page, R.id.txtUserName).equals("Bob"));
        assertEquals("2", text(page, R.id.txtPostCount));
        assertEquals("1", text(page, R.id.txtFollowerCount));
        assertEquals("2", text(page, R.id.txtFollowingCount));
        assertEquals("Follow", text(page, R.id.txtFollowUnFollow));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtFollowUnFollow).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txtEditProfile).getVisibility());

        RecyclerView posts = page.findViewById(R.id.postsRecyclerView);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 2);

        page.findViewById(R.id.txtFollowUnFollow).performClick();
        assertEquals("Following", text(page, R.id.txtFollowUnFollow));
        waitFor(() -> store.isFollowing(ann.id, bob.id));

        page.findViewById(R.id.txtFollowUnFollow).performClick();
        assertEquals("Follow", text(page, R.id.txtFollowUnFollow));
        waitFor(() -> !store.isFollowing(ann.id, bob.id));
    }

    @Test
    public void aGuestIsSentToLoginToFollow() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        prefs().edit().clear().commit();

        // A guest reaches a user page from a feed row's avatar.
        Activity feed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Intent intent = new Intent(feed, ActivityUserAddedVideoList.class);
        intent.putExtra("other_user_id", bob.id);
        feed.startActivity(intent);
        ActivityUserAddedVideoList page = open(shadowOf(feed).getNextStartedActivity());
        waitFor(() -> text(page, R.id.txtUserName).equals("Bob"));

        page.findViewById(R.id.txtFollowUnFollow).performClick();
        assertEquals(NewLoginSignUpShareGif.class.getName(), nextStarted(page).getComponent().getClassName());
        assertTrue(store.follows.isEmpty());
    }
}
