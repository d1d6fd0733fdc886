/*
 * Exercises the search screen reached from the main screen's explore page, using FeedDriver
 * helpers to log in, find the screen's single grid fragment, count shown cards and tap them. setUp
 * seeds three Dance videos by one author, so an unfiltered grid shows 3 cards. Each test types
 * words, taps the search icon and checks the card count and the titles. The tests also cover
 * paging, a recreated screen, being offline and a guest user.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.nextStarted;
import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.server;
import static com.pelrerel.shortvideo.app.FeedDriver.logIn;
import static com.pelrerel.shortvideo.app.FeedDriver.onlyGrid;
import static com.pelrerel.shortvideo.app.FeedDriver.openMain;
import static com.pelrerel.shortvideo.app.FeedDriver.tapCard;
import static com.pelrerel.shortvideo.app.FeedDriver.video;
import static com.pelrerel.shortvideo.app.FeedDriver.waitForShown;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.pelrerel.shortvideo.app.appMain.ActivitySearchByDataUserUserSecurityDetails;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.pelrerel.shortvideo.app.appMain.NewLoginSignUpShareGif;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.ApiStandInServer;
import backend.Store;

/** Search, opened from the explore page's search bar: the typed words filter the grid. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A fresh server per test; author owns every seeded video, and dance is the category they are
     * all filed under.
     */
    private ApiStandInServer server;
    private Store.User author;
    private Store.Category dance;

    @Before
    public void setUp() throws Exception {
        server = server();
        author = server.store.createUser("Bob", "bob@example.com");
        // get() throws if the store has no category named "Dance", so setUp fails before any test
        // runs.
        dance = server.store.categories.values().stream().filter(c -> c.name.equals("Dance")).findFirst().get();
        video(server, author, dance, "Salsa night");
        video(server, author, dance, "Tango night");
        video(server, author, dance, "Morning salsa");
    }

    /** The search screen, opened from the explore page of the main screen. */
    private static Intent searchFromExplore() throws Exception {
        MainHashSufiStatus main = openMain();
        // The first click moves the main screen to the page holding the search bar; the second
        // taps that bar.
        main.findViewById(R.id.linearSearchData).performClick();
        main.findViewById(R.id.relativeSarch).performClick();
        // Returns the intent rather than the screen, so guestsAreSentToLogIn can read its target
        // and the recreate test can build its own controller.
        return nextStarted(main);
    }

    @Test
    public void typedWordsFilterTheGridAndCloseShowsAllAgain() throws Exception {
        logIn(server.store.createUser("Ann", "ann@example.com"));
        ActivitySearchByDataUserUserSecurityDetails search = open(searchFromExplore());
        Fragment grid = onlyGrid(search);
        waitForShown(grid, 3);

        EditText words = search.findViewById(R.id.edtSearch);
        // Mixed case and two words: only "Salsa night" holds both words when case is ignored, so 3
        // cards drop to 1.
        words.setText("salsa NIGHT");
        // The search icon shows once the field holds text.
        assertEquals(View.VISIBLE, search.findViewById(R.id.imgSearch).getVisibility());
        search.findViewById(R.id.imgSearch).performClick();
        waitForShown(grid, 1);
        assertEquals(List.of("Salsa night"), tapCard(search, grid, 0));
        // After a search the close icon appears, giving the way back to the full grid.
        assertEquals(View.VISIBLE, search.findViewById(R.id.imgClose).getVisibility());

        words.setText("salsa");
        search.findViewById(R.id.imgSearch).performClick();
        waitForShown(grid, 2);
        // The two matches come in no fixed order, so they are compared as a set.
        assertEquals(Set.of("Salsa night", "Morning salsa"), new HashSet<>(tapCard(search, grid, 0)));

        search.findViewById(R.id.imgClose).performClick();
        waitForShown(grid, 3);
        // Closing also empties the field, and the grid returns to all 3 cards.
        assertEquals("", words.getText().toString());
    }

    @Test
    public void aSearchAfterTheGridHasPagedStartsFromTheFirstPage() throws Exception {
        // Seeds 1 + 9 + 1 = 11 more videos, for 14 in all with setUp's three; two titles contain
        // "lighthouse".
        video(server, author, dance, "Old lighthouse");
        for (int i = 1; i <= 9; i++) {
            video(server, author, dance, "Beach day " + i);
        }
        video(server, author, dance, "Lighthouse at dusk");
        logIn(server.store.createUser("Ann", "ann@example.com"));
        ActivitySearchByDataUserUserSecurityDetails search = open(searchFromExplore());
        Fragment grid = onlyGrid(search);
        // The first page shows 10 of the 14; scrolling to the end loads the other 4.
        waitForShown(grid, 10);
        FeedDriver.scrollToEnd(grid);
        waitForShown(grid, 14);

        ((EditText) search.findViewById(R.id.edtSearch)).setText("lighthouse");
        search.findViewById(R.id.imgSearch).performClick();
        // Exactly 2 cards means the search starts from the first page again, rather than adding to
        // or offsetting from the 14 already loaded.
        waitForShown(grid, 2);
        assertEquals(Set.of("Lighthouse at dusk", "Old lighthouse"), new HashSet<>(tapCard(search, grid, 0)));
    }

    @Test
    public void aSearchAfterTheScreenIsRecreatedFiltersTheGridItShows() throws Exception {
        logIn(server.store.createUser("Ann", "ann@example.com"));
        ActivityController<ActivitySearchByDataUserUserSecurityDetails> screen =
                Robolectric.buildActivity(ActivitySearchByDataUserUserSecurityDetails.class, searchFromExplore()).setup();
        waitForShown(onlyGrid(screen.get()), 3);

        // A rotation: the pager shows the grid page the fragment manager restores.
        screen.recreate();
        ActivitySearchByDataUserUserSecurityDetails search = screen.get();
        // onlyGrid is asked again because the recreated activity holds a restored fragment, not
        // the one found before.
        Fragment grid = onlyGrid(search);
        waitForShown(grid, 3);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("tango");
        search.findViewById(R.id.imgSearch).performClick();
        waitForShown(grid, 1);
        assertEquals(List.of("Tango night"), tapCard(search, grid, 0));
    }

    @Test
    public void offlineSearchOnlySaysSo() throws Exception {
        logIn(server.store.createUser("Ann", "ann@example.com"));
        ActivitySearchByDataUserUserSecurityDetails search = open(searchFromExplore());
        Fragment grid = onlyGrid(search);
        waitForShown(grid, 3);

        // From here the app sees no network, so the search tap must not replace the grid.
        FeedDriver.setOnline(false);
        ((EditText) search.findViewById(R.id.edtSearch)).setText("tango");
        search.findViewById(R.id.imgSearch).performClick();
        assertEquals(search.getString(R.string.utils_no_internet), ShadowToast.getTextOfLatestToast());
        // Lets any pending work run, so the count is checked only after a late update would have
        // landed.
        FeedDriver.settle();
        assertEquals(3, FeedDriver.shown(grid));
    }

    @Test
    public void guestsAreSentToLogIn() throws Exception {
        // No logIn call is made: for a guest, the explore search bar targets the login screen
        // instead of search.
        assertEquals(NewLoginSignUpShareGif.class.getName(), searchFromExplore().getComponent().getClassName());
    }
}
