package com.pelrerel.shortvideo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.feed.CategoryFragment;
import app.feed.HomeFragment;
import backend.ApiStandInServer;
import backend.Store;
import model.appDashboard.UserDashboardResponse;

/**
 * The feed grids (app.feed.CategoryFragment) as a user meets them: on the main screen, opened the
 * way the launcher opens it, and on the screens that host one grid; read from what they show and
 * what a tap on a card hands the player.
 */
final class FeedDriver {
    /** The cat_id values of the home tabs. */
    static final int FOLLOWING = 355353535;
    static final int TRENDING = 74541861;
    static final int FOR_YOU = 3565372;

    private FeedDriver() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    static void logIn(Store.User user) {
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token).commit();
    }

    /** A video post; its picture's URL names no stored file, so the grid shows the placeholder. */
    static Store.Post video(ApiStandInServer server, Store.User author, Store.Category category, String title) {
        Store.Post post = server.store.createPost(author.id, 3, category.id, title);
        post.image = server.baseUrl() + "uploads/none-" + post.id + ".png";
        post.url = server.baseUrl() + "uploads/none-" + post.id + ".mp4";
        return post;
    }

    static void follow(ApiStandInServer server, Store.User user, Store.User other) {
        server.store.follows.computeIfAbsent(user.id, id -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(other.id);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** The main screen, opened the way the launcher opens it. */
    static MainHashSufiStatus openMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainHashSufiStatus.class)
                .putExtra("_from", "splash");
        return AppDriver.open(intent);
    }

    /** The home tab's grid for one of FOLLOWING, TRENDING and FOR_YOU. */
    static CategoryFragment homeGrid(FragmentActivity main, int catId) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                return grid(page.getChildFragmentManager().getFragments(), catId);
            }
        }
        throw new AssertionError("the main screen shows no home page");
    }

    /** The one grid a screen hosts. */
    static CategoryFragment onlyGrid(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CategoryFragment) {
                return (CategoryFragment) fragment;
            }
        }
        throw new AssertionError("the screen shows no grid");
    }

    private static CategoryFragment grid(List<Fragment> fragments, int catId) {
        for (Fragment fragment : fragments) {
            if (fragment instanceof CategoryFragment && fragment.requireArguments().getInt("cat_id") == catId) {
                return (CategoryFragment) fragment;
            }
        }
        throw new AssertionError("no grid for " + catId);
    }

    static RecyclerView list(Fragment grid) {
        return grid.requireView().findViewById(R.id.postsRecyclerView);
    }

    /** The cards the grid holds (a loading row counts too). */
    static int shown(Fragment grid) {
        RecyclerView.Adapter<?> adapter = list(grid).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static void waitForShown(Fragment grid, int count) throws InterruptedException {
        AppDriver.waitFor(() -> {
            settle();
            return grid.getView() != null && shown(grid) == count;
        });
    }

    /** Lets the main looper run what is due within the next 50 ms (layout frames included). */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static boolean visible(Fragment grid, int id) {
        return grid.requireView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Scrolls the grid down to its end, as a swipe does. */
    static void scrollToEnd(Fragment grid) {
        RecyclerView list = list(grid);
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, list.getHeight());
            settle();
        }
    }

    /** Pulls the grid down: what SwipeRefreshLayout does once the pull is far enough. */
    static void pullToRefresh(Fragment grid) throws Exception {
        SwipeRefreshLayout layout = grid.requireView().findViewById(R.id.mSwipeRefreshLayout);
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Taps the card at the position and answers the titles of the posts the player is handed. */
    static List<String> tapCard(Activity host, Fragment grid, int position) throws InterruptedException {
        Intent player = tapCardForPlayer(host, grid, position);
        List<String> titles = new ArrayList<>();
        for (UserDashboardResponse.DashboardListItem item : posts(player)) {
            titles.add(item.title);
        }
        return titles;
    }

    static Intent tapCardForPlayer(Activity host, Fragment grid, int position) throws InterruptedException {
        RecyclerView list = list(grid);
        list.scrollToPosition(position);
        AppDriver.waitFor(() -> {
            settle();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return AppDriver.nextStarted(host);
    }

    @SuppressWarnings("unchecked")
    static List<UserDashboardResponse.DashboardListItem> posts(Intent player) {
        return (List<UserDashboardResponse.DashboardListItem>) player.getSerializableExtra("arr_data_list");
    }
}
