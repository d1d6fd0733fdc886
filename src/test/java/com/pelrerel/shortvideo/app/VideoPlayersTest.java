package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pelrerel.shortvideo.app.appMain.ActivityPriviewVideoCllas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The single-video players: the post preview and the full-screen DKPlayer screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    @Test
    public void previewLoopsTheLocalVideoUntilBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File clip = new File(app.getExternalFilesDir(null), "clip.mp4");
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip.getPath());
        // As the post screen opens it: the local path of the picked video.
        Intent intent = new Intent(app, ActivityPriviewVideoCllas.class).putExtra("video_url", clip.getPath());
        ActivityController<ActivityPriviewVideoCllas> controller = Robolectric.buildActivity(ActivityPriviewVideoCllas.class, intent).setup();
        ActivityPriviewVideoCllas screen = controller.get();
        SimpleExoPlayer player = player(screen);
        ViewGroup wrapper = screen.findViewById(R.id.layout_movie_wrapper);
        assertTrue(wrapper.getChildAt(0) instanceof GPUPlayerView);

        AtomicInteger loops = new AtomicInteger();
        List<Integer> states = new ArrayList<>();
        player.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    loops.incrementAndGet();
                }
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                states.add(state);
            }
        });
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        assertEquals(1000, player.getDuration());
        assertTrue(player.isPlaying());
        // The clip of one second starts over twice in about two and a half seconds of play.
        long start = SystemClock.uptimeMillis();
        waitFor(() -> {
            SystemClock.sleep(50);
            return loops.get() >= 2;
        });
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertFalse(states.contains(Player.STATE_ENDED));

        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        controller.restart().start().resume();
        assertTrue(player.getPlayWhenReady());

        screen.findViewById(R.id.Goback).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertNull(player(screen));
    }

    @Test
    public void previewWithoutExtrasClosesWithoutAPlayer() throws Exception {
        ActivityPriviewVideoCllas screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityPriviewVideoCllas.class));
        assertTrue(screen.isFinishing());
        assertNull(player(screen));
    }

    private static SimpleExoPlayer player(ActivityPriviewVideoCllas screen) throws Exception {
        Field field = ActivityPriviewVideoCllas.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(screen);
    }

    private static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-y", "-loglevel", "error"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
    }
}
