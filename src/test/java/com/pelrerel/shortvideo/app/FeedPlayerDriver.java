package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrerel.shortvideo.app.appMain.ActivityFullItemVideoPlayerUserPost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.Store;
import model.appDashboard.UserDashboardResponse;
import retrofit2.Response;
import util.ApiClient;
import util.ApiService;
import util.UtilsData;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The full-screen feed as the tests drive it: video posts on the stand-in server whose files are
 * real clips made by ffmpeg (and known to Robolectric's MediaPlayer), the player opened the way a
 * grid opens it, and the views of the page on screen.
 */
final class FeedPlayerDriver {

    /** The media players the app has created, newest last, with their shadows. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private FeedPlayerDriver() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("snacku_pref", Context.MODE_PRIVATE);
    }

    static Store.User signIn(Store store, String name) {
        Store.User user = store.createUser(name, name.toLowerCase() + "@example.com");
        prefs().edit().putString("extra_user_id", user.id).putString("extra_access_token", user.token)
                .putString("extra_user_name", name).commit();
        return user;
    }

    /** Starts recording the players the app creates. */
    static void watchPlayers() {
        players.clear();
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
    }

    /** A one-second clip written by ffmpeg once, copied for each post. */
    private static File clip;

    static synchronized File clip(File dir, String name) throws IOException, InterruptedException {
        if (clip == null) {
            File file = File.createTempFile("clip", ".mp4");
            file.deleteOnExit();
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi",
                    "-i", "testsrc=size=160x120:rate=10", "-t", "1", "-c:v", "mpeg4", file.getPath())
                    .redirectErrorStream(true).start();
            String output = new String(ffmpeg.getInputStream().readAllBytes());
            if (ffmpeg.waitFor() != 0 || file.length() == 0) {
                throw new IOException("ffmpeg could not write a clip: " + output);
            }
            clip = file;
        }
        File copy = new File(dir, name);
        Files.copy(clip.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }

    /**
     * Adds count video posts by the user, each with its own clip as the post's file, registered
     * with Robolectric's MediaPlayer so that the player can prepare it.
     */
    static List<Store.Post> videoPosts(Store store, Store.User by, int count, File dir) throws Exception {
        List<Store.Post> posts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Store.Post post = store.createPost(by.id, 3, 1, "Clip " + by.name + " " + i);
            post.url = clip(dir, "clip-" + post.id + ".mp4").toURI().toString();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(post.url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            posts.add(post);
        }
        return posts;
    }

    /** The cat_id of the home screen's Trending grid. */
    static final int TRENDING = 74541861;

    /** The first page of the home screen's Trending grid: the getDashboardData request it sends. */
    static UserDashboardResponse gridPage(long random) throws IOException {
        String userId = prefs().getString("extra_user_id", "x");
        String token = prefs().getString("extra_access_token", "x");
        Response<UserDashboardResponse> response = ApiClient.getRetrofit().create(ApiService.class)
                .getDashboardData(UtilsData.signRequest("" + token + TRENDING + userId + 0 + random), userId, "en", token,
                        0, random, 3, "", TRENDING, "", 0, "")
                .execute();
        return response.body();
    }

    /** The Intent the grid opens the player with (CategoryFragment's extras), on the post at pos of its first page. */
    static Intent playerIntent(UserDashboardResponse page, long random, int pos) {
        ArrayList<UserDashboardResponse.DashboardListItem> items = new ArrayList<>(page.dashboardList);
        ArrayList<Long> cursors = new ArrayList<>();
        for (UserDashboardResponse.DashboardListItem item : items) {
            cursors.add(item.updatedUnixDate);
        }
        return new Intent(RuntimeEnvironment.getApplication(), ActivityFullItemVideoPlayerUserPost.class)
                .putExtra("arr_data_list", items)
                .putExtra("arr_paginate", cursors)
                .putExtra("random", random)
                .putExtra("pagecode", 0)
                .putExtra("pos", pos)
                .putExtra("cat_id", TRENDING)
                .putExtra("other_user_id", "");
    }

    /** Opens the player on the post at pos of a grid's first page. */
    static ActivityFullItemVideoPlayerUserPost openPlayer(int pos) throws Exception {
        long random = new Random().nextInt(900000000) - 100000000;
        return open(playerIntent(gridPage(random), random, pos));
    }

    /** The page at the position, once it is laid out. */
    static View page(RecyclerView list, int position) throws InterruptedException {
        View[] page = new View[1];
        waitFor(() -> (page[0] = list.getLayoutManager().findViewByPosition(position)) != null);
        return page[0];
    }

    /** The player, once a page holds it. */
    static VideoView player(RecyclerView list, int position) throws InterruptedException {
        ViewGroup content = page(list, position).findViewById(R.id.relativeContent);
        waitFor(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof VideoView);
        return (VideoView) content.getChildAt(0);
    }

    /** Waits until the page at the position plays the post's clip. */
    static VideoView playing(RecyclerView list, int position, Store.Post post) throws InterruptedException {
        VideoView player = player(list, position);
        waitFor(() -> player.isPlaying() && !players.isEmpty()
                && DataSource.toDataSource(post.url).equals(players.get(players.size() - 1).getDataSource()));
        return player;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The title the page shows. */
    static String title(RecyclerView list, int position) throws InterruptedException {
        return ((TextView) page(list, position).findViewById(R.id.txtText)).getText().toString();
    }
}
