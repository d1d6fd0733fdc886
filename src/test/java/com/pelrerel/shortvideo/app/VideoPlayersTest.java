/*
 * Runs the app's two single-video screens on real clips made by ffmpeg and watches their players
 * directly. The preview test reads the screen's private ExoPlayer field by reflection, listens to
 * its events to count loops, and drives the activity lifecycle through an ActivityController to
 * check pause, resume and release on that same player. The full-screen test takes the VideoView
 * from the player frame, registers the clip's length with ShadowMediaPlayer, and paces the delayed
 * pause by idling the main looper. Two more tests open each screen without a usable video.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.TestFiles.ffmpeg;
import static com.pelrerel.shortvideo.app.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pelrerel.shortvideo.app.appMain.ActivityNormalVideoPlayFullView;
import com.pelrerel.shortvideo.app.appMain.ActivityPriviewVideoCllas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import xyz.doikki.videoplayer.player.VideoView;

/** The single-video players: the post preview and the full-screen DKPlayer screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    @Test
    public void previewLoopsTheLocalVideoUntilBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The clip path is passed as video_url, the same kind of local path the post screen hands
        // over.
        File clip = new File(app.getExternalFilesDir(null), "clip.mp4");
        // A one-second test pattern, 160x120 at 10 frames a second in yuv420p; its one-second
        // length is why getDuration is expected to be 1000.
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip.getPath());
        // As the post screen opens it: the local path of the picked video.
        Intent intent = new Intent(app, ActivityPriviewVideoCllas.class).putExtra("video_url", clip.getPath());
        // setup() runs create, start and resume, so the player already exists when read below; the
        // controller is kept to drive later lifecycle steps.
        ActivityController<ActivityPriviewVideoCllas> controller = Robolectric.buildActivity(ActivityPriviewVideoCllas.class, intent).setup();
        ActivityPriviewVideoCllas screen = controller.get();
        SimpleExoPlayer player = player(screen);
        ViewGroup wrapper = screen.findViewById(R.id.layout_movie_wrapper);
        // The preview draws through a GPUPlayerView placed as the wrapper's first child.
        assertTrue(wrapper.getChildAt(0) instanceof GPUPlayerView);

        AtomicInteger loops = new AtomicInteger();
        List<Integer> states = new ArrayList<>();
        // Each AUTO_TRANSITION discontinuity counts one wrap of the looping clip back to its
        // start, and every playback state is recorded so ENDED can be ruled out.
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
        // The player's thread works to the test clock: it moves on while the test sleeps.
        waitFor(() -> {
            // Polls every 10 ms of test time until the player reports READY.
            SystemClock.sleep(10);
            return player.getPlaybackState() == Player.STATE_READY;
        });
        assertEquals(1000, player.getDuration());
        assertTrue(player.isPlaying());
        // The clip of one second starts over twice in about two and a half seconds of play.
        long start = SystemClock.uptimeMillis();
        // Polls every 50 ms until two wraps have been seen.
        waitFor(() -> {
            SystemClock.sleep(50);
            return loops.get() >= 2;
        });
        // Two wraps of a 1000 ms clip cannot both happen within 1000 ms of play, so a smaller
        // elapsed time would mean loops were counted without real playback.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        // A looping player never reaches STATE_ENDED, whereas a single play would end after 1000
        // ms.
        assertFalse(states.contains(Player.STATE_ENDED));

        // The same player object loses playWhenReady on pause and stop, then gets it back on
        // restart, start and resume.
        controller.pause().stop();
        assertFalse(player.getPlayWhenReady());
        controller.restart().start().resume();
        assertTrue(player.getPlayWhenReady());

        screen.findViewById(R.id.Goback).performClick();
        assertTrue(screen.isFinishing());
        // Destroy releases the player: its state drops to STATE_IDLE and the screen's field is
        // read back as null.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertNull(player(screen));
    }

    @Test
    public void previewWithoutExtrasClosesWithoutAPlayer() throws Exception {
        // No video_url extra: the screen finishes during creation without ever making a player.
        ActivityPriviewVideoCllas screen = open(new Intent(RuntimeEnvironment.getApplication(), ActivityPriviewVideoCllas.class));
        assertTrue(screen.isFinishing());
        assertNull(player(screen));
    }

    @Test
    public void fullScreenPlayerPlaysPausesOnTapAndCloses() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The clip lives under Snacku/Posts in shared external storage; mkdirs creates those
        // folders first so ffmpeg can write the file.
        File clip = new File(Environment.getExternalStorageDirectory(), "Snacku/Posts/full.mp4");
        clip.getParentFile().mkdirs();
        ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10", "-pix_fmt", "yuv420p", clip.getPath());
        // ShadowMediaPlayer needs media info registered for this data source: 2000 ms matches the
        // two-second clip, and 0 is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(app, ActivityNormalVideoPlayFullView.class).putExtra("video_path", clip.getPath());
        ActivityController<ActivityNormalVideoPlayFullView> controller = Robolectric.buildActivity(ActivityNormalVideoPlayFullView.class, intent).setup();
        ActivityNormalVideoPlayFullView screen = controller.get();

        // The player sits behind the cover in the player frame, centred, and plays.
        ViewGroup frame = screen.findViewById(R.id.relativePlayerView);
        // The VideoView is the frame's first child, so the cover views sit after it and draw on
        // top.
        VideoView video = (VideoView) frame.getChildAt(0);
        // getRules() holds a non-zero entry at CENTER_IN_PARENT only when that rule is set.
        assertTrue(((RelativeLayout.LayoutParams) video.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
        waitFor(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        // The thumbnail in tipTopView is hidden once playback has started.
        assertEquals(View.GONE, screen.tipTopView.findViewById(R.id.iv_thumb).getVisibility());

        // A tap pauses a little later; the next one resumes at once.
        screen.findViewById(R.id.frame_layout_parent).performClick();
        // Just after the tap it still plays, because the pause is posted for later rather than run
        // at once.
        assertTrue(video.isPlaying());
        // Idling 280 ms of main-looper time runs the delayed pause, after which the play button
        // shows.
        ShadowLooper.idleMainLooper(280, TimeUnit.MILLISECONDS);
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
        assertEquals(View.VISIBLE, screen.tipTopView.findViewById(R.id.play_btn).getVisibility());
        // The second tap resumes at once, with no looper idling needed.
        screen.findViewById(R.id.frame_layout_parent).performClick();
        assertEquals(VideoView.STATE_PLAYING, video.getCurrentPlayState());

        // Leaving the screen pauses it.
        controller.pause();
        // The activity's pause alone stops playback, before the screen is finished.
        assertFalse(video.isPlaying());

        screen.findViewById(R.id.imgBack).performClick();
        assertTrue(screen.isFinishing());
        controller.stop().destroy();
        // Destroy returns the VideoView to STATE_IDLE.
        assertEquals(VideoView.STATE_IDLE, video.getCurrentPlayState());
    }

    @Test
    public void fullScreenPlayerWithoutAVideo() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty video_path keeps the screen open with a single child in the frame.
        ActivityNormalVideoPlayFullView blank = open(new Intent(app, ActivityNormalVideoPlayFullView.class).putExtra("video_path", ""));
        ViewGroup frame = blank.findViewById(R.id.relativePlayerView);
        assertEquals(1, frame.getChildCount());
        assertFalse(blank.isFinishing());

        // With no video_path extra at all, the screen finishes and shows the error toast checked
        // next.
        ActivityNormalVideoPlayFullView none = open(new Intent(app, ActivityNormalVideoPlayFullView.class));
        assertTrue(none.isFinishing());
        assertEquals("Something went wrong, Please Try again later !", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the private "player" field by reflection; it is null when the screen never made a
     * player or has released it.
     */
    private static SimpleExoPlayer player(ActivityPriviewVideoCllas screen) throws Exception {
        Field field = ActivityPriviewVideoCllas.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(screen);
    }
}
