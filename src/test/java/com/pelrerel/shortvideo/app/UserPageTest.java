/*
 * Checks ActivityUserAddedVideoList against the server's in-memory store. setUp builds three
 * users, where Cid follows Bob and Bob has two Dance videos. openBobsPage reaches Bob's page the
 * way a user does, through the avatar on the first For-you card, and waits for its loader to hide.
 * The tests then compare the header texts and counts with that store, open a card from Bob's grid,
 * and toggle follow while polling the store. They also cover the page seen by its owner and a
 * guest's follow tap.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.FeedDriver.FOR_YOU;
import static com.pelrerel.shortvideo.app.FeedDriver.follow;
import static com.pelrerel.shortvideo.app.FeedDriver.homeGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.list;
import static com.pelrerel.shortvideo.app.FeedDriver.logIn;
import static com.pelrerel.shortvideo.app.FeedDriver.onlyGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.openMain;
import static com.pelrerel.shortvideo.app.FeedDriver.tapCard;
import static com.pelrerel.shortvideo.app.FeedDriver.video;
import static com.pelrerel.shortvideo.app.FeedDriver.waitForShown;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrerel.shortvideo.app.allother.ActivityImgViewerForDataVidSufiDost;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.ApiStandInServer;
import backend.Store;
import model.localModelData.DataLocalForImageShareFly;

/**
 * A user's page, opened from a card's avatar: the header from the server, the user's posts, and
 * follow/unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest {
    /**
     * Kept so a test can both seed the store and poll it after clicks, as the follow toggles do.
     */
    private ApiStandInServer server;
    private Store.User me;
    private Store.User bob;

    @Before
    public void setUp() throws Exception {
        server = server();
        // Videos need a category; Dance is taken from the store's existing categories, and get()
        // fails setUp if none has that name.
        Store.Category dance = server.store.categories.values().stream().filter(c -> c.name.equals("Dance")).findFirst().get();
        me = server.store.createUser("Ann", "ann@example.com");
        bob = server.store.createUser("Bob", "bob@example.com");
        // Cid exists only to follow Bob, which gives the follower count of 1 checked later; no
        // test refers to Cid again, so a local is enough.
        Store.User cid = server.store.createUser("Cid", "cid@example.com");
        follow(server, cid, bob);
        // These two videos give the post count of 2, and the grid test expects them newest first:
        // "bob's second", then "bob's first".
        video(server, bob, dance, "bob's first");
        video(server, bob, dance, "bob's second");
    }

    /** Bob's page, opened from the avatar on a For-you card. */
    private ActivityUserAddedVideoList openBobsPage() throws Exception {
        MainHashSufiStatus main = openMain();
        Fragment forYou = homeGrid(main, FOR_YOU);
        // Waits for both of Bob's cards before touching position 0, since
        // findViewHolderForAdapterPosition returns null for a position not yet laid out.
        waitForShown(forYou, 2);
        // Both cards belong to Bob, so the first card's avatar leads to his page whichever video
        // it shows.
        list(forYou).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgUser).performClick();
        Intent page = nextStarted(main);
        // The page is chosen only by the other_user_id extra, which the owner test builds by hand
        // with the same key.
        assertEquals(bob.id, page.getStringExtra("other_user_id"));
        ActivityUserAddedVideoList screen = open(page);
        // The header is read only after the loader view turns GONE, once the page's load has
        // finished.
        AppDriver.waitFor(() -> screen.loaderView.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void theHeaderAndPostsComeFromTheServerAndFollowToggles() throws Exception {
        // Set before the page opens so the server answers with a real PNG path, which lets the
        // avatar load as a bitmap.
        bob.image = TestFiles.photo("bob.png");
        logIn(me);
        ActivityUserAddedVideoList page = openBobsPage();
        assertEquals("Bob", text(page, R.id.txtUserName));
        assertEquals("bob", text(page, R.id.txtUserUniqueName));
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtUserUniqueName).getVisibility());
        ImageView avatar = page.findViewById(R.id.imgUserIcon);
        // The photo, not the placeholder shape.
        AppDriver.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
        avatar.performClick();
        Intent viewer = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityImgViewerForDataVidSufiDost.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the exact stored photo path inside a DataLocalForImageShareFly under
        // "model".
        assertEquals(bob.image, ((DataLocalForImageShareFly) viewer.getSerializableExtra("model")).getImg_url());
        assertEquals("2", text(page, R.id.txtPostCount));
        // 2 posts from setUp's videos, 1 follower from Cid, and 0 following because Bob follows
        // nobody.
        assertEquals("1", text(page, R.id.txtFollowerCount));
        assertEquals("0", text(page, R.id.txtFollowingCount));
        assertEquals(View.GONE, page.findViewById(R.id.txtEditProfile).getVisibility());
        assertEquals("Follow", text(page, R.id.txtFollowUnFollow));

        Fragment grid = onlyGrid(page);
        waitForShown(grid, 2);
        // The result for card 0 is expected to list both of Bob's titles, newest first.
        assertEquals(List.of("bob's second", "bob's first"), tapCard(page, grid, 0));

        // The label flips to Following at once, before the server is known to have the change, so
        // the store is polled afterwards with waitFor.
        page.findViewById(R.id.txtFollowUnFollow).performClick();
        assertEquals("Following", text(page, R.id.txtFollowUnFollow));
        AppDriver.waitFor(() -> server.store.isFollowing(me.id, bob.id));
        // A second click restores Follow and the store's follow link is removed again.
        page.findViewById(R.id.txtFollowUnFollow).performClick();
        assertEquals("Follow", text(page, R.id.txtFollowUnFollow));
        AppDriver.waitFor(() -> !server.store.isFollowing(me.id, bob.id));
    }

    @Test
    public void theirOwnPageOffersEditingInsteadOfFollow() throws Exception {
        // Logged in as Bob and opened on his own id, the page shows Edit Profile and hides the
        // follow button.
        logIn(bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityUserAddedVideoList.class)
                .putExtra("other_user_id", bob.id);
        ActivityUserAddedVideoList page = open(intent);
        AppDriver.waitFor(() -> page.loaderView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.txtEditProfile).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.txtFollowUnFollow).getVisibility());
    }

    @Test
    public void guestsAreSentToLogInToFollow() throws Exception {
        // No logIn call precedes this, so the page is opened as a guest.
        ActivityUserAddedVideoList page = openBobsPage();
        page.findViewById(R.id.txtFollowUnFollow).performClick();
        Intent login = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(NewLoginSignUpShareGif.class.getName(), login.getComponent().getClassName());
        // The label stays Follow, since the click only sends the guest to the login screen.
        assertEquals("Follow", text(page, R.id.txtFollowUnFollow));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
