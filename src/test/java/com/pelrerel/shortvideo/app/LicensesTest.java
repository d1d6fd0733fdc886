/*
 * Opens the licences screen with no extras and checks four things: the action bar title and up
 * arrow, the HTML it loads into its WebView, the sources dialog opening and closing, and that
 * selecting home finishes the screen.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.pelrerel.shortvideo.app.allother.LicenseAcvityForVidSufiStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The open-source licences page that the profile tab opens. */
@RunWith(RobolectricTestRunner.class)
public class LicensesTest {

    @Test
    public void noticePageSourcesDialogAndUp() throws Exception {
        // As the profile tab opens it: no extras.
        LicenseAcvityForVidSufiStatus screen = open(new Intent(RuntimeEnvironment.getApplication(), LicenseAcvityForVidSufiStatus.class));
        ActionBar bar = screen.getSupportActionBar();
        assertEquals("Licenses", bar.getTitle());
        // The up arrow shows only when the DISPLAY_HOME_AS_UP bit is set.
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        ShadowWebView.LoadData page = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadData();
        assertEquals("text/html; charset=UTF-8", page.mimeType);
        // The page is passed to loadData with no separate encoding, so the charset is carried in
        // the MIME type.
        assertNull(page.encoding);
        assertTrue(page.data.contains("Notices for files:"));
        // Every credited library, in the order of the chain, the two Glide entries included.
        assertEquals(32, page.data.split("<li>", -1).length - 1);
        // Comparing index positions checks that the first entry comes before the later one.
        assertTrue(page.data.indexOf("Android Support Libraries") < page.data.indexOf("Licenser"));
        assertTrue(page.data.contains("https://github.com/square/retrofit/blob/master/LICENSE.txt"));

        screen.findViewById(R.id.btnsources).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txtDialogRetryCancel).performClick();
        assertFalse(dialog.isShowing());

        // Selecting android.R.id.home should finish the screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }
}
