/*
 * Drives the report screen end to end under Robolectric. Each test stores a login in the
 * "snacku_pref" preferences, opens ActivitySpamForFeedSufi through the first row of the
 * post-options menu, waits for the server's reasons to fill the spinner, then types a message and
 * taps submit. The checks read the last toast, whether the screen is finishing, and what the
 * server's store holds in reports.received. The login must be written before openForPost, because
 * the menu reads it from the preferences when it is shown. reasonsShown must come before choose,
 * because a selection needs the adapter filled.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrerel.shortvideo.app.appMain.ActivitySpamForFeedSufi;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import backend.ReportEndpoints;
import backend.Store;
import util.UtilsData;

/** Report a post: the report screen as a feed's post menu opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ReportPostTest {

    /**
     * The preferences file and keys that the app reads its login from; tests write here to put a
     * user in the logged-in state.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    private static Store.User signIn(Store store) {
        Store.User user = store.createUser("Ann", "ann@example.com");
        // commit() is synchronous, so both keys are stored before openForPost reads them back.
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
        return user;
    }

    /**
     * Opens the screen the way a feed does: the post's "more" menu (UtilsData.showPostOptionsDialog,
     * as the feeds call it with the stored login) and its "report" row.
     */
    private static ActivitySpamForFeedSufi openForPost(Integer postId) throws Exception {
        Activity feed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The login values come from the preferences as stored, so the stale-login test passes
        // "42" and "stale" through here. The defaults "x" and "en" apply only when a key is
        // absent.
        UtilsData.showPostOptionsDialog(feed, 0, "99", postId, prefs().getString("extra_user_id", "x"),
                prefs().getString("extra_access_token", "x"), prefs().getString("extra_lng_code", "en"),
                1, "", "A post", "", "", "", null, "Bob");
        // The latest dialog is the options menu that showPostOptionsDialog just showed; its row 0
        // is the report entry.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(0);
        // The menu starts the report screen from the feed activity, so the intent is taken from
        // the feed's shadow and then opened.
        return open(shadowOf(feed).getNextStartedActivity());
    }

    /** Opens the screen and waits until the server's reasons fill the spinner. */
    private static Spinner reasonsShown(ActivitySpamForFeedSufi screen) throws Exception {
        Spinner spinner = screen.findViewById(R.id.SpamSpinner);
        // The reasons arrive asynchronously. Checking getAdapter() for null first avoids a
        // NullPointerException. Matching the count to REASONS.size() means every reason, including
        // the leading prompt row, has been loaded.
        waitFor(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == ReportEndpoints.REASONS.size());
        return spinner;
    }

    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Gives the main looper 100 ms so the spinner's selection callback, which it delivers, has
        // run before submit reads the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void submit(ActivitySpamForFeedSufi screen, String message) {
        ((EditText) screen.findViewById(R.id.edtSpamFeedback)).setText(message);
        // The click runs the submit handler at once, so validation toasts can be asserted right
        // after it; a server reply needs waitFor.
        screen.findViewById(R.id.cardSubmit).performClick();
    }

    @Test
    public void theChosenReasonAndMessageAreReported() throws Exception {
        Store store = server().store;
        Store.User user = signIn(store);
        ActivitySpamForFeedSufi screen = openForPost(17);
        Spinner spinner = reasonsShown(screen);
        // List.copyOf keeps the values' iteration order, so the loop compares spinner rows with
        // reasons position by position.
        List<String> titles = List.copyOf(ReportEndpoints.REASONS.values());
        for (int i = 0; i < titles.size(); i++) {
            assertEquals(titles.get(i), spinner.getAdapter().getItem(i));
        }

        // Position 2 is sent as spamReasonId "2": the chosen spinner position is the id the server
        // receives.
        choose(spinner, 2);
        // The surrounding spaces are trimmed before sending; the server sees "Stolen from my
        // channel".
        submit(screen, "  Stolen from my channel  ");
        // The screen finishes once the server's reply is handled, so this waits for the whole
        // round trip.
        waitFor(screen::isFinishing);

        assertEquals("Thank you, your report has been sent.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.reports.received.size());
        ReportEndpoints.Report report = store.reports.received.get(0);
        assertEquals(user.id, report.userId);
        // spamType "post" and dataId "17" come from the post id passed to openForPost.
        assertEquals("post", report.spamType);
        assertEquals("17", report.dataId);
        assertEquals("2", report.spamReasonId);
        assertEquals("Stolen from my channel", report.feedback);
        assertNull(report.image);
    }

    @Test
    public void aReasonAndAMessageAreNeededBeforeSending() throws Exception {
        Store store = server().store;
        signIn(store);
        ActivitySpamForFeedSufi screen = openForPost(17);
        Spinner spinner = reasonsShown(screen);

        // The first row is the prompt: no reason yet.
        submit(screen, "Stolen from my channel");
        assertEquals("Select spam reason first !", ShadowToast.getTextOfLatestToast());

        choose(spinner, 1);
        // With a valid reason chosen, a message of spaces alone still counts as empty.
        submit(screen, "   ");
        assertEquals("Enter your message !", ShadowToast.getTextOfLatestToast());

        // Picking the prompt again takes the reason back.
        choose(spinner, 0);
        submit(screen, "Stolen from my channel");
        assertEquals("Select spam reason first !", ShadowToast.getTextOfLatestToast());

        // Each refused submit only toasted: the screen stays open and no report reached the
        // server.
        assertFalse(screen.isFinishing());
        assertTrue(store.reports.received.isEmpty());
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        Store store = server().store;
        // A stale login when the screen opens: the reasons are answered with msgcode 100.
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();
        // Nothing is tapped here: the failed reasons request alone makes the screen restart the
        // app.
        ActivitySpamForFeedSufi stale = openForPost(17);
        assertRestarted(stale);

        // A session that ends on the server while the screen is open: the report gets msgcode 100.
        Store.User user = signIn(store);
        ActivitySpamForFeedSufi screen = openForPost(17);
        choose(reasonsShown(screen), 3);
        // The reasons were loaded with a valid login; dropping the user only now makes the server
        // reject the report itself.
        store.users.remove(user.id);
        submit(screen, "Dangerous stunt");
        assertRestarted(screen);
        assertTrue(store.reports.received.isEmpty());
    }

    private static void assertRestarted(ActivitySpamForFeedSufi screen) throws Exception {
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // The flags are compared exactly, so the splash intent must carry NEW_TASK and CLEAR_TASK
        // and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // Only the user id key is checked to confirm that the login was cleared.
        assertFalse(prefs().contains("extra_user_id"));
    }
}
