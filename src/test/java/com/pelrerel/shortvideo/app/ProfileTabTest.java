/*
 * Drives the main screen's profile tab under Robolectric against the server from AppDriver,
 * checking what the tab shows and what each tap starts. Each test seeds the server's store and the
 * "snacku_pref" preferences before the main activity starts, because the tab reads the login from
 * those preferences and its counts from the server. A tap is checked through the next Intent the
 * activity shadow recorded, and a dialog through ShadowDialog's latest dialog. The cases are a
 * logged-in user, a guest, the notification switch, logout through its confirmation dialog, the
 * offline panel with retry, and a login the server no longer knows.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrerel.shortvideo.app.allother.ActivitySavedVideoListShareStatus;
import com.pelrerel.shortvideo.app.allother.LicenseAcvityForVidSufiStatus;
import com.pelrerel.shortvideo.app.appMain.ActivityAddEditUserVidSufi;
import com.pelrerel.shortvideo.app.appMain.ActivityAppFeedBackDashBoard;
import com.pelrerel.shortvideo.app.appMain.ActivityFollowersUserDetails;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.ProfileFragment;
import backend.ApiStandInServer;
import backend.Store;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Job 11: the profile tab's counts from getFollowerCount, its rows, the notification switch, rate,
 * share, privacy page and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest {

    /**
     * The preferences file that holds the login and settings; the tests write and read its keys,
     * such as "extra_user_id", directly.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    /** Ann, who follows Bob and is followed by Bob and Cy, with one post, is the stored login. */
    private static Store.User loginAnn(ApiStandInServer server) {
        Store.User ann = server.store.createUser("Ann", "ann@example.com");
        Store.User bob = server.store.createUser("Bob", "bob@example.com");
        Store.User cy = server.store.createUser("Cy", "cy@example.com");
        // follows maps a user's id to the set of ids that user follows, and computeIfAbsent
        // creates a concurrent set on first use so later adds go to the same set. These three
        // edges give the counts asserted later: following 1 (the second user) and followers 2 (the
        // second and third users).
        server.store.follows.computeIfAbsent(ann.id, id -> ConcurrentHashMap.newKeySet()).add(bob.id);
        server.store.follows.computeIfAbsent(bob.id, id -> ConcurrentHashMap.newKeySet()).add(ann.id);
        server.store.follows.computeIfAbsent(cy.id, id -> ConcurrentHashMap.newKeySet()).add(ann.id);
        // The single post behind the post count of "1".
        server.store.createPost(ann.id, 1, 1, "Ann's first");
        // commit() writes synchronously, so the login is in place before the main activity starts
        // and reads it; apply() would only queue the write. The full name and user name written
        // here reappear in the tab as "Ann Lee" and "SnackId ann".
        prefs().edit().putString("extra_user_id", ann.id).putString("extra_access_token", ann.token)
                .putString("extra_full_name", "Ann Lee").putString("extra_user_name", "ann").commit();
        return ann;
    }

    /**
     * Launches the app and opens the activity that the launch starts next, typed as the main
     * screen.
     */
    private static MainHashSufiStatus startMain() throws Exception {
        return open(nextStarted(launch()));
    }

    /**
     * Looks through the fragments attached to the main activity's fragment manager and returns the
     * profile page's root view. Throwing AssertionError makes a missing page fail the test with a
     * readable message.
     */
    private static View profileView(MainHashSufiStatus main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no profile page");
    }

    /**
     * The cast assumes the id belongs to a TextView; another view type throws ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the row and answers the screen it started. */
    private static Intent tap(MainHashSufiStatus main, View root, int id) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each tap's check
        // sees only what that tap started. If the tap starts nothing the result is null, and the
        // callers' getComponent() then throws.
        root.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theCountsComeFromTheServerAndEachRowOpensItsScreen() throws Exception {
        Store.User ann = loginAnn(server());
        MainHashSufiStatus main = startMain();
        // Tapping the profile item of the main screen's bar shows the profile tab, which then asks
        // the server for the counts.
        main.findViewById(R.id.linearUserProfile).performClick();
        View profile = profileView(main);
        // The counts arrive asynchronously, so the test waits for the follower count to read "2"
        // before it reads the other counts, which arrive with it.
        waitFor(() -> text(profile, R.id.txtFollowerCount).equals("2"));
        assertEquals("1", text(profile, R.id.txtFollowingCount));
        assertEquals("1", text(profile, R.id.txtPostCount));
        assertEquals("Ann Lee", text(profile, R.id.txtUserName));
        assertEquals("SnackId ann", text(profile, R.id.txtUserUniqueName));
        // Logout is offered only with a login; the guest test expects INVISIBLE here.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.realtiveLogOut).getVisibility());

        Intent followers = tap(main, profile, R.id.raltiveFollower);
        assertEquals(ActivityFollowersUserDetails.class.getName(), followers.getComponent().getClassName());
        assertEquals(ann.id, followers.getStringExtra("other_user_id"));
        // Followers and following open the same activity, told apart by tab_pos: 0 for followers,
        // 1 for following. The -1 default shows when the extra is missing.
        assertEquals(0, followers.getIntExtra("tab_pos", -1));
        Intent following = tap(main, profile, R.id.raltiveFollowing);
        assertEquals(ActivityFollowersUserDetails.class.getName(), following.getComponent().getClassName());
        assertEquals(1, following.getIntExtra("tab_pos", -1));
        Intent posts = tap(main, profile, R.id.raltivePostCount);
        assertEquals(ActivityUserAddedVideoList.class.getName(), posts.getComponent().getClassName());
        assertEquals(ann.id, posts.getStringExtra("other_user_id"));
        // The post count and the uploaded-videos row both open the user's video list.
        assertEquals(ActivityUserAddedVideoList.class.getName(), tap(main, profile, R.id.realtiveMyUploaded).getComponent().getClassName());
        assertEquals(ActivitySavedVideoListShareStatus.class.getName(), tap(main, profile, R.id.realtiveMyDownloaded).getComponent().getClassName());
        assertEquals(ActivityAddEditUserVidSufi.class.getName(), tap(main, profile, R.id.imgEditProfile).getComponent().getClassName());
        assertEquals(ActivityAppFeedBackDashBoard.class.getName(), tap(main, profile, R.id.realtiveAppFeedBack).getComponent().getClassName());
        assertEquals(LicenseAcvityForVidSufiStatus.class.getName(), tap(main, profile, R.id.realtiveAppNewLicences).getComponent().getClassName());

        Intent rate = tap(main, profile, R.id.realtiveRateUs);
        // Rating opens a market URI built from the app's own package name.
        assertEquals("market://details?id=" + main.getPackageName(), rate.getDataString());
        Intent privacy = tap(main, profile, R.id.realtivePrivacyPolicy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.app_privacy_policy), privacy.getDataString());
        // Sharing is wrapped in a chooser. The real send Intent sits in EXTRA_INTENT, and its text
        // is the share message followed by the download link with nothing between them.
        Intent share = tap(main, profile, R.id.realtiveShareApp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.ShareAppMsg) + main.getString(R.string.app_download_link),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // Adding a post shows a bottom sheet instead of starting an activity, so the check goes
        // through ShadowDialog.
        profile.findViewById(R.id.realtiveAddPOst).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNotificationSwitchIsStored() throws Exception {
        loginAnn(server());
        MainHashSufiStatus main = startMain();
        // The profile item is not tapped first, so the profile fragment is expected to exist as
        // soon as the main screen opens.
        View toggle = profileView(main).findViewById(R.id.allSwitch);
        toggle.performClick();
        // -1 as the default tells "never written" apart from 0. The first click stores 0 (off) and
        // the second stores 1, so the switch starts on.
        assertEquals(0, prefs().getInt("extra_is_notification", -1));
        toggle.performClick();
        assertEquals(1, prefs().getInt("extra_is_notification", -1));
    }

    @Test
    public void aGuestIsSentToLoginAndCannotLogOut() throws Exception {
        // No login is written to the preferences, so the app runs as a guest.
        server();
        MainHashSufiStatus main = startMain();
        main.findViewById(R.id.linearUserProfile).performClick();
        View profile = profileView(main);
        // A guest's counts settle to "0".
        waitFor(() -> text(profile, R.id.txtFollowerCount).equals("0"));
        assertEquals("Guest User", text(profile, R.id.txtUserName));
        // INVISIBLE rather than GONE, so the row keeps its place in the layout.
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.realtiveLogOut).getVisibility());
        for (int row : new int[]{R.id.raltiveFollower, R.id.raltivePostCount, R.id.realtiveMyUploaded,
                R.id.realtiveMyDownloaded, R.id.imgEditProfile, R.id.realtiveAppFeedBack}) {
            // Each row that needs an account sends a guest to the login screen instead of its own
            // screen.
            assertEquals(NewLoginSignUpShareGif.class.getName(), tap(main, profile, row).getComponent().getClassName());
        }
    }

    @Test
    public void logoutClearsTheLoginUnsubscribesAndRestartsAtTheLauncher() throws Exception {
        loginAnn(server());
        MainHashSufiStatus main = startMain();
        // Subscribing to the language topic here lets the end of the test check that logout also
        // drops it. The next line checks the base topic that the app subscribed to on start.
        FirebaseMessaging.getInstance().subscribeToTopic("snacku_en");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("snacku"));
        View profile = profileView(main);

        profile.findViewById(R.id.realtiveLogOut).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels. Idling the main looper runs the posted dismissal, after
        // which the login must still be stored.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(prefs().contains("extra_user_id"));

        profile.findViewById(R.id.realtiveLogOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the looper is idled so that logout's clearing and restart have run
        // before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().contains("extra_user_id"));
        assertFalse(prefs().contains("extra_access_token"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // Masking the flags checks that both NEW_TASK and CLEAR_TASK are set, whatever other flags
        // there are. Together they start the splash in a fresh task with the old screens removed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(main.isFinishing());
        // Unsubscribing happens asynchronously, so the test waits until neither the base topic nor
        // the language topic is listed.
        waitFor(() -> !FirebaseMessaging.getInstance().getTopics().contains("snacku")
                && !FirebaseMessaging.getInstance().getTopics().contains("snacku_en"));
    }

    @Test
    public void offlineShowsTheErrorPanelAndATapRetries() throws Exception {
        loginAnn(server());
        MainHashSufiStatus main = startMain();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored. Setting the active network to
        // null makes the device report no connection when the tab loads.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.linearUserProfile).performClick();
        View profile = profileView(main);
        // Offline, the tab shows its error panel with a "No Internet Connection" header instead of
        // loading the counts.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.relative_error).getVisibility());
        assertEquals("No Internet Connection", text(profile, R.id.txtHeadetText));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, tapping the panel retries the load. Once the counts arrive
        // the panel is GONE.
        profile.findViewById(R.id.relative_error).performClick();
        waitFor(() -> text(profile, R.id.txtFollowerCount).equals("2"));
        assertEquals(View.GONE, profile.findViewById(R.id.relative_error).getVisibility());
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        ApiStandInServer server = server();
        loginAnn(server);
        MainHashSufiStatus main = startMain();
        // Emptying the users leaves the stored id and token unknown to the server. When the
        // profile request fails, the app forgets the login, shows the session-expired toast,
        // finishes and restarts at the splash.
        server.store.users.clear();
        main.findViewById(R.id.linearUserProfile).performClick();
        waitFor(() -> !prefs().contains("extra_user_id"));
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
    }
}
