/*
 * Tests the comment and like screen by opening ActivityCommentHome the way a feed row does: with
 * the post's counters, its row position and a tab position. The tests then drive its
 * CommentFragment and LikedUsersFragment pages against the server that AppDriver.server() resets.
 * Each test seeds that server's store with users and a post and signs a user in by writing an id
 * and token into the app's preferences. Results are checked both in the views and in the store.
 * waitFor runs the main looper until the server's answers are handled, and rows are read after a
 * forced measure and layout so that the list has view holders.
 */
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.pelrerel.shortvideo.app.appMain.ActivityCommentHome;
import com.pelrerel.shortvideo.app.appMain.ActivityUserAddedVideoList;
import com.pelrerel.shortvideo.app.appMain.SplashScreenActivityDataShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.followers.CommentFragment;
import app.followers.LikedUsersFragment;
import backend.SocialEndpoints;
import backend.Store;
import model.localModelData.DataLocalForLikeCommentViewVidFly;

/**
 * A post's comments and likers: the screen a feed row's comment (tab 1) and like-count (tab 0)
 * buttons open, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static SharedPreferences prefs() {
        // This is the preferences file and the pair of keys the app reads its login from. signIn
        // uses commit so that the values are stored before the screen opens.
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    private static void signIn(Store.User user) {
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
    }

    /** Opens the screen with the extras a feed row puts: the post's counters, its row and the tab. */
    private static ActivityCommentHome openFromFeed(Store.Post post, int feedPos, int tabPos) throws Exception {
        // A plain activity plays the feed, so startActivityForResult gives the opened screen a
        // caller to send its result back to.
        Activity feed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The last two arguments pass the post's current like and comment counts.
        DataLocalForLikeCommentViewVidFly likeModel = new DataLocalForLikeCommentViewVidFly(post.id, post.postTypeId,
                post.userId, 0, 0, 0, post.likedBy.size(), post.comments.size());
        Intent intent = new Intent(feed, ActivityCommentHome.class);
        intent.putExtra("like_model", likeModel);
        intent.putExtra("feed_pos", feedPos);
        intent.putExtra("tab_pos", tabPos);
        feed.startActivityForResult(intent, 5);
        // The Intent recorded by the feed activity is opened as Android would open it.
        return open(shadowOf(feed).getNextStartedActivity());
    }

    private static <T extends Fragment> View page(ActivityCommentHome screen, Class<T> type) {
        // Returns the view of the first page of the given fragment type, and fails the test if
        // there is none.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /** The row shown at the position, after a layout pass of the list. */
    private static View row(RecyclerView list, int position) {
        layOut(list, 1920);
        // The position must be among the rows that fit in the 1920-pixel pass. Otherwise
        // findViewHolderForAdapterPosition gives null and reading itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /** The row the list binds at the position, whether it is on screen or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View bound(RecyclerView list, int position) {
        // Creates and binds a holder outside the list, so rows below the laid-out area, such as
        // position 11, can still be read.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A pull on the list, as the user's swipe down ends in. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private refresh listener and calls onRefresh directly, which is what the end
        // of a swipe does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Scrolls a list of ten rows to its end, which loads the last two, and checks that the loading
     * row and the new page were announced where they are; the notice counter goes on counting.
     */
    static int[] pagedToTwelve(RecyclerView list) throws Exception {
        // The notice counter starts from the ten rows of the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        int[] told = AppDriver.told(list);
        // A 300-pixel list shows only a few rows, so scrolling far down reaches the end and asks
        // for the next page.
        layOut(list, 300);
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Announcing a loading row at 10, taking it away, and then inserting two rows at 10 gives
        // 11, 10, 12. An insert at 11 while the count is 10 would give -1 and fail here.
        assertEquals(12, told[0]);
        return told;
    }

    @Test
    public void commentsPageAndOwnCommentsAreAddedAndDeleted() throws Exception {
        // server() empties the store, so the users and posts below are the only ones.
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.User ann = store.createUser("Ann", "ann@example.com");
        ann.image = TestFiles.photo("ann.png");
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");
        for (int i = 1; i <= 12; i++) {
            // Twelve comments are more than the ten of one page, so a second load is needed for
            // all of them.
            post.comments.add(new SocialEndpoints.Comment(bob.id, "Comment " + i));
        }
        signIn(ann);

        ActivityCommentHome screen = openFromFeed(post, 3, 1);
        assertEquals("Comments for this Post", ((TextView) screen.findViewById(R.id.txtCommnetCount)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabsLikesCommentShare);
        // Opened with tab 1, the screen lists Comments first; opened with tab 0, as in the likers
        // test, it lists Likes first.
        assertEquals("Comments", tabs.getTabAt(0).getText().toString());
        assertEquals("Likes", tabs.getTabAt(1).getText().toString());

        // The first page: the newest ten, the newest at the bottom beside the input.
        View comments = page(screen, CommentFragment.class);
        RecyclerView list = comments.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Row 0 is the newest comment. It belongs to Bob while Ann is signed in, so it offers no
        // delete.
        assertEquals("Comment 12", text(row(list, 0), R.id.txtMessage));
        assertEquals("Bob", text(row(list, 0), R.id.txtUserName));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.imgDelete).getVisibility());

        // A pull loads the older ones.
        pull(comments.findViewById(R.id.swiperefresh));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // The older two are appended after the first ten, so Comment 1, the oldest, is last at
        // position 11.
        assertEquals("Comment 1", text(bound(list, 11), R.id.txtMessage));

        // Empty text is refused before anything is sent.
        EditText input = comments.findViewById(R.id.edtComment);
        // Text made only of spaces counts as empty, so the store still holds 12.
        input.setText("   ");
        comments.findViewById(R.id.imgCommentSend).performClick();
        assertEquals("Please enter message first !", ShadowToast.getTextOfLatestToast());
        assertEquals(12, post.comments.size());

        // The surrounding spaces are trimmed before sending, as the stored text shows.
        input.setText("  Lovely colours  ");
        comments.findViewById(R.id.imgCommentSend).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 13);
        assertEquals(13, post.comments.size());
        assertEquals("Lovely colours", post.comments.get(12).text);
        assertEquals(ann.id, post.comments.get(12).userId);
        assertEquals("", input.getText().toString());
        assertEquals("Lovely colours", text(row(list, 0), R.id.txtMessage));
        // Her photo at once; Bob, who has none, keeps the placeholder.
        waitFor(() -> TestFiles.showsPhoto(row(list, 0)));
        assertFalse(TestFiles.showsPhoto(row(list, 1)));
        // Static counters on the screen class record the new total and that the signed-in user has
        // commented.
        assertEquals(13, ActivityCommentHome.commentCount);
        assertEquals(1, ActivityCommentHome.isYouCommented);

        // Only one's own comment offers delete, and it asks first.
        View own = row(list, 0).findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, own.getVisibility());
        own.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // While the confirmation dialog is open, nothing has been removed yet.
        assertEquals(13, list.getAdapter().getItemCount());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for both the store and the flag, since the deletion finishes asynchronously.
        waitFor(() -> post.comments.size() == 12 && ActivityCommentHome.isYouCommented == 0);
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("Comment 12", text(row(list, 0), R.id.txtMessage));
        assertEquals(12, ActivityCommentHome.commentCount);

        // Back hands the feed row its new counts.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(12, result.getIntExtra("comment_count", -1));
        assertEquals(0, result.getIntExtra("is_you_commented", -1));
        assertEquals(3, result.getIntExtra("feed_pos", -1));
    }

    @Test
    public void likersAreListedAndOpenTheirPage() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.User ann = store.createUser("Ann", "ann@example.com");
        Store.User carl = store.createUser("Carl", "carl@example.com");
        ann.image = TestFiles.photo("ann.png");
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");
        post.likedBy.add(ann.id);
        post.likedBy.add(carl.id);
        signIn(ann);

        // Tab 0 opens the likes page and puts Likes in the title and in the first tab.
        ActivityCommentHome screen = openFromFeed(post, 0, 0);
        assertEquals("Likes for this Post", ((TextView) screen.findViewById(R.id.txtCommnetCount)).getText().toString());
        TabLayout tabs = screen.findViewById(R.id.tabsLikesCommentShare);
        assertEquals("Likes", tabs.getTabAt(0).getText().toString());
        assertEquals("Comments", tabs.getTabAt(1).getText().toString());

        RecyclerView list = page(screen, LikedUsersFragment.class).findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Ann", text(row(list, 0), R.id.txtUserName));
        // The second row's unique-name field reads "carl", which differs from the display name.
        assertEquals("carl", text(row(list, 1), R.id.txtUniqueName));
        waitFor(() -> TestFiles.showsPhoto(row(list, 0)));
        assertFalse(TestFiles.showsPhoto(row(list, 1)));

        // Tapping a liker opens that user's page, passing the user's id.
        row(list, 1).performClick();
        Intent userPage = nextStarted(screen);
        assertEquals(ActivityUserAddedVideoList.class.getName(), userPage.getComponent().getClassName());
        assertEquals(carl.id, userPage.getStringExtra("other_user_id"));
    }

    @Test
    public void likersPageOnAndARefreshToNoneEmptiesTheList() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");
        for (int i = 1; i <= 12; i++) {
            // Twelve likers fill a ten-row page plus two more; Bob, the post's owner, is the one
            // signed in.
            post.likedBy.add(store.createUser("Fan " + i, "fan" + i + "@example.com").id);
        }
        signIn(bob);

        View likers = page(openFromFeed(post, 0, 0), LikedUsersFragment.class);
        RecyclerView list = likers.findViewById(R.id.recyclerView);
        int[] told = pagedToTwelve(list);
        assertEquals("Fan 12", text(row(list, 11), R.id.txtUserName));

        // Every like is taken back: a pull shows no rows and the server's message.
        post.likedBy.clear();
        pull(likers.findViewById(R.id.swiperefresh));
        waitFor(() -> likers.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);
        assertEquals("No likes yet.", text(likers, R.id.txtDesc));
        // A count of 0 means the notices after the pull accounted for all twelve rows leaving, and
        // none named a position past the end.
        assertEquals(0, told[0]);
    }

    @Test
    public void aCommentThatFailsToSendIsGivenBackWithAMessage() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");
        signIn(bob);

        ActivityCommentHome screen = openFromFeed(post, 0, 1);
        View comments = page(screen, CommentFragment.class);
        // The post has no comments, so the empty view showing means the first load has finished
        // before anything is sent.
        waitFor(() -> comments.findViewById(R.id.relative_error).getVisibility() == View.VISIBLE);

        // The server's answer cannot be read.
        Map<String, Object> unreadable = new HashMap<>();
        unreadable.put("msgcode", "busy");
        store.endedSessions.put(bob.token, unreadable);
        EditText input = comments.findViewById(R.id.edtComment);
        input.setText("Lovely colours");
        comments.findViewById(R.id.imgCommentSend).performClick();
        // The snackbar's text view exists in the window only once a Snackbar is shown, so the test
        // waits for it to appear.
        waitFor(() -> screen.findViewById(R.id.snackbar_text) != null);
        assertEquals("Something went wrong, Please Try again later !", text(screen.getWindow().getDecorView(), R.id.snackbar_text));
        // The typed text stays in the input so that it can be sent again, and the store gains
        // nothing.
        assertEquals("Lovely colours", input.getText().toString());
        assertEquals(0, post.comments.size());
    }

    @Test
    public void aPostWithoutCommentsShowsTheServerMessage() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        signIn(bob);
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");

        View comments = page(openFromFeed(post, 0, 1), CommentFragment.class);
        View error = comments.findViewById(R.id.relative_error);
        // An empty list shows the error view, with the server's message in its description.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No comments yet. Be the first to comment!", text(comments, R.id.txtDesc));
    }

    @Test
    public void anUnknownLoginIsForgottenAndTheAppRestarts() throws Exception {
        Store store = server().store;
        Store.User bob = store.createUser("Bob", "bob@example.com");
        Store.Post post = store.createPost(bob.id, 1, 1, "Sunset");
        // This id and token match no user in the store.
        prefs().edit().putString("extra_user_id", "42").putString("extra_access_token", "stale").commit();

        ActivityCommentHome screen = openFromFeed(post, 0, 1);
        Intent restart = nextStarted(screen);
        assertEquals(SplashScreenActivityDataShare.class.getName(), restart.getComponent().getClassName());
        // An exact match means the restart clears the task and carries no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(screen.isFinishing());
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        // The stored login is removed, so the next start asks the user to log in.
        assertFalse(prefs().contains("extra_user_id"));
    }
}
