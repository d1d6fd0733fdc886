/*
 * Starts the app from its launcher, opens the main screen it starts, and then clicks bottom bar
 * items or presses back while watching the pager's current page, dialogs and started activities.
 * The rating dialog's answer is kept in "pref_dialog_rating", and the main screen reads it on its
 * next back press. Leaving the app goes through DummySplashActivityTghSufiVideo with an "Exitme"
 * extra in a new, cleared task, which assertExits checks each time.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.launch;
import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelrerel.shortvideo.app.allother.DummySplashActivityTghSufiVideo;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.feed.ExploreFragment;
import app.feed.HomeFragment;
import app.feed.PostListFragment;
import app.feed.ProfileFragment;

/** Job 2: the main screen's bottom bar and pages, back to the first page, the rating dialog, exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    private static MainHashSufiStatus startMain() throws Exception {
        // server() is called before launch, and its return value is dropped.
        server();
        return open(nextStarted(launch()));
    }

    private static Fragment page(MainHashSufiStatus main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The adapter is asked for the item at the current position, and only the returned
        // fragment's type is checked.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    @Test
    public void theBottomBarOpensItsFourPagesAndBackReturnsToTheFirst() throws Exception {
        MainHashSufiStatus main = startMain();
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager holds exactly four pages, at indexes 0 to 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(main) instanceof HomeFragment);

        // The notification item opens index 1, search opens index 2 and profile opens index 3.
        main.findViewById(R.id.lienarNotification).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(main) instanceof PostListFragment);

        main.findViewById(R.id.linearSearchData).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(page(main) instanceof ExploreFragment);

        main.findViewById(R.id.linearUserProfile).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(page(main) instanceof ProfileFragment);

        // Back on any page other than the first returns to index 0 and does not finish the screen.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());

        // Going to page 2 first shows that the dashboard item brings the pager back to 0 from
        // another page.
        main.findViewById(R.id.linearSearchData).performClick();
        main.findViewById(R.id.linearMainDashBoard).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void backOnTheFirstPageAsksForARatingAndRateOpensTheStore() throws Exception {
        MainHashSufiStatus main = startMain();
        // Back on the first page shows the rating dialog instead of leaving.
        main.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());

        rating.findViewById(R.id.txtOk).performClick();
        assertFalse(rating.isShowing());
        // The default passed is true, so false here can only be a stored value.
        assertFalse(prefs().getBoolean("pref_dialog_rating", true));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Rate opens the store's market URI built from the app's package name.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void laterLeavesTheAppAndAsksAgainNextTime() throws Exception {
        MainHashSufiStatus main = startMain();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        // Later leaves the stored value at true, so the next visit asks again, and the app still
        // exits.
        assertTrue(prefs().getBoolean("pref_dialog_rating", true));
        assertExits(main);
    }

    @Test
    public void noThanksLeavesAndNextTimeBackTwiceExits() throws Exception {
        MainHashSufiStatus main = startMain();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel2).performClick();
        // No thanks stores false, which stops the dialog from showing again.
        assertFalse(prefs().getBoolean("pref_dialog_rating", true));
        assertExits(main);

        // The next main screen reads the stored answer: no dialog, a toast, then a second press exits.
        MainHashSufiStatus again = open(new Intent(RuntimeEnvironment.getApplication(), MainHashSufiStatus.class)
                .putExtra("_from", "splash"));
        Dialog before = ShadowDialog.getLatestDialog();
        again.onBackPressed();
        // The latest dialog is unchanged, so no new dialog was shown.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        // The first press starts no activity; only the second press exits.
        assertNull(shadowOf(again).getNextStartedActivity());
        again.onBackPressed();
        assertExits(again);
    }

    /** The main screen leaves through the exit activity, in a task of its own. */
    private static void assertExits(MainHashSufiStatus main) throws Exception {
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(DummySplashActivityTghSufiVideo.class.getName(), exit.getComponent().getClassName());
        assertTrue(exit.getBooleanExtra("Exitme", false));
        // The mask keeps just the two task flags, and both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                exit.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Opening the exit activity with "Exitme" makes it finish immediately.
        assertTrue(open(exit).isFinishing());
    }
}
