/*
 * Runs the recording flow end to end under Robolectric, with PostingDriver.ScaledFrames installed
 * as a shadow by @Config for every test. The recorder opens from the add-post sheet, segments are
 * recorded under a chosen sound and joined, and the result is previewed with a filter, rendered
 * and posted. The server's stored file is then downloaded and checked. setUp gives each test a
 * fresh logged-in user, an online state, one external storage, media permissions and a started
 * MediaIndex. The media checks use probe() and stream() to read a file's stream fields as JSON,
 * and advance() takes milliseconds. The second test covers the done threshold, a join with nothing
 * usable and the back-press dialog.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.PostingDriver.advance;
import static com.pelrerel.shortvideo.app.PostingDriver.probe;
import static com.pelrerel.shortvideo.app.PostingDriver.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.wonderkiln.camerakit.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.ApiStandInServer;
import backend.Store;
import recording.EndTimeDialog;
import recording.Preview_Video_A;
import recording.RecorderActivity;
import recording.SegmentedProgressBar;
import util.AppConfig;
import welvanor.activities.ActivityAudioStatusEdit;

/** Job 2: record segments with a sound, preview them with a filter and post them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingDriver.ScaledFrames.class)
public class RecordTest {
    /**
     * Kept so the test can read the stored post after submitting.
     */
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        Store.User user = server.store.createUser("Ben", "ben@example.com");
        FeedDriver.logIn(user);
        FeedDriver.setOnline(true);
        PostingDriver.useOneExternalStorage();
        PostingDriver.grantMediaPermissions();
        MediaIndex.start();
    }

    /** The recorder as the add-post sheet's "create video" opens it, its camera started. */
    private RecorderActivity openRecorder() throws Exception {
        // A new recording carries "0" as its original post id, and the preview later receives the
        // same value.
        MainHashSufiStatus main = FeedDriver.openMain();
        Intent intent = PostingDriver.fromAddPostSheet(main, R.id.linearVideoCreate);
        assertEquals(RecorderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("0", intent.getStringExtra("orig_post_id"));
        RecorderActivity recorder = open(intent);
        // The view starts its camera 100 ms after the screen resumes, on its worker.
        shadowOf(CameraView.workerHandler.getLooper()).idleFor(Duration.ofMillis(150));
        return recorder;
    }

    private static void assertShows(ImageView view, int drawable) {
        // getDrawable returns a new drawable object each time, so the icons are compared by
        // constant state, which is shared by drawables from the same resource.
        assertSame(view.getResources().getDrawable(drawable).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void segmentsRecordedWithASoundArePostedThroughTheFilterPreview() throws Exception {
        // An 8-second sound at 22050 Hz, the sample rate that the joined and uploaded files are
        // expected to keep.
        File song = PostingDriver.sound(new File(Environment.getExternalStorageDirectory(), "Music/evening.wav"), 880, 22050, 8);
        // Lists the sound under the title that the recorder later shows once it is chosen.
        PostingDriver.listSound(song, 41, "Evening Tone");
        RecorderActivity recorder = openRecorder();
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.imgFromGallery).getVisibility());

        // The 15 s limit, then a sound of 8 s, which shortens it.
        recorder.findViewById(R.id.fiftinLin).performClick();
        // Choosing 15 s shows that option's marker and hides the 10 s one.
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.viewFiftin).getVisibility());
        assertEquals(View.GONE, recorder.findViewById(R.id.viewTen).getVisibility());
        recorder.findViewById(R.id.linSound).performClick();
        Intent soundPicker = PostingDriver.nextStarted(recorder, 10);
        assertEquals(ActivityAudioStatusEdit.class.getName(), soundPicker.getComponent().getClassName());
        assertEquals("record", soundPicker.getStringExtra("from_"));
        Intent chosen = PostingDriver.pickSound(soundPicker, 0);
        File sound = new File(AppConfig.selectedAudioPath);
        PostingDriver.learn(sound);
        // Hands the picker's result back to the recorder as if the picker had finished with
        // RESULT_OK.
        shadowOf(recorder).receiveResult(soundPicker, Activity.RESULT_OK, chosen);
        assertEquals("Evening Tone", ((TextView) recorder.findViewById(R.id.add_sound_txt)).getText().toString());
        // The limit becomes the sound's length in milliseconds, replacing 15000: a sound that
        // probes at 8.0 s gives 8000.
        assertEquals(Math.round(PostingDriver.seconds(probe(sound)) * 1000), AppConfig.recordingLimit);

        // Flash on and off again; the other camera.
        ImageView flash = recorder.findViewById(R.id.flash_camera);
        flash.performClick();
        // With the flash on, the button shows the "off" icon, the action the next tap performs.
        assertShows(flash, R.drawable.ic_flash_off);
        flash.performClick();
        assertShows(flash, R.drawable.ic_flash_on);
        recorder.findViewById(R.id.rotate_camera).performClick();

        // A first segment of 3 s with the record button.
        ImageView record = recorder.findViewById(R.id.record_image);
        ImageView done = recorder.findViewById(R.id.done);
        SegmentedProgressBar bar = recorder.findViewById(R.id.video_progress);
        // Done starts disabled, before any segment exists.
        assertFalse(done.isEnabled());
        record.performClick();
        // While recording, the camera options are hidden and the record button shows its recording
        // icon.
        assertEquals(View.GONE, recorder.findViewById(R.id.camera_options).getVisibility());
        assertShows(record, R.drawable.ic_recoding_yes);
        // 3100 ms covers the 3-second segment with 100 ms of margin.
        advance(3100);
        record.performClick();
        assertShows(record, R.drawable.ic_recoding_no);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.camera_options).getVisibility());
        // Each finished segment adds one divider to the progress bar.
        assertEquals(1, bar.dividerCount);
        assertTrue(bar.currentProgress >= 3000);
        // More than a third of the 8 s: done is offered.
        assertTrue(done.isEnabled());
        assertShows(done, R.drawable.ic_done);
        // Segments are numbered from 1 in FOLDER_PATH, one file per stop.
        File first = new File(AppConfig.FOLDER_PATH, "Snacku1.mp4");
        assertTrue(first.exists());

        // A second one through the end-time dialog: a 3-2-1 countdown, then it stops at 6 s.
        recorder.findViewById(R.id.time_btn).performClick();
        // advance(0) runs pending work so that the dialog fragment is added before it is looked up
        // by its empty tag.
        advance(0);
        EndTimeDialog endTime = (EndTimeDialog) recorder.getSupportFragmentManager().findFragmentByTag("");
        SeekBar seek = endTime.requireView().findViewById(R.id.seekEndTime);
        // The seek bar runs in whole seconds up to the 8 s limit and starts at 6.
        assertEquals(8, seek.getMax());
        assertEquals(6, seek.getProgress());
        endTime.requireView().findViewById(R.id.btnStartCountdown).performClick();
        TextView countdown = recorder.findViewById(R.id.countdown_timer_txt);
        assertEquals("3", countdown.getText().toString());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // During the countdown the record button takes no clicks.
        assertFalse(record.isClickable());
        // 4000 ms covers the 3-2-1 countdown, after which recording starts on its own.
        advance(4000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertShows(record, R.drawable.ic_recoding_yes);
        // The dialog's end time of 6 s includes the 3 s already recorded, so recording stops after
        // about 3 more seconds. The bar then reads between 6000 and 7000.
        advance(3500);
        assertShows(record, R.drawable.ic_recoding_no);
        assertEquals(2, bar.dividerCount);
        assertTrue(bar.currentProgress >= 6000 && bar.currentProgress < 7000);
        File second = new File(AppConfig.FOLDER_PATH, "Snacku2.mp4");
        assertTrue(second.exists());

        // Done joins the segments and puts the sound under them.
        PostingDriver.learn(first);
        PostingDriver.learn(second);
        done.performClick();
        Intent preview = PostingDriver.nextStarted(recorder, 60);
        assertEquals(Preview_Video_A.class.getName(), preview.getComponent().getClassName());
        assertEquals("0", preview.getStringExtra("orig_post_id"));
        JsonObject joined = probe(new File(AppConfig.output2VideoPath));
        // The joined file keeps 480x640 video and the sound's 22050 Hz audio. Its length is about
        // the two segments added together, 3 + 3 = 6 s, so the window is 5.5 to 6.6 s.
        assertEquals(480, stream(joined, "video").get("width").getAsInt());
        assertEquals(640, stream(joined, "video").get("height").getAsInt());
        assertEquals("22050", stream(joined, "audio").get("sample_rate").getAsString());
        double seconds = PostingDriver.seconds(joined);
        assertTrue("joined " + seconds, seconds > 5.5 && seconds < 6.6);

        // The preview shows the clip and the filters; next renders it for the post.
        Preview_Video_A previewScreen = open(preview);
        // The preview plays through a GPUPlayerView, the first child of the movie wrapper.
        assertTrue(((android.view.ViewGroup) previewScreen.findViewById(R.id.layout_movie_wrapper)).getChildAt(0) instanceof GPUPlayerView);
        RecyclerView filters = previewScreen.findViewById(R.id.recylerview);
        assertEquals(6, filters.getAdapter().getItemCount());
        // The list lays out asynchronously, so each poll advances 50 ms until the holder at
        // position 1 exists.
        PostingDriver.waitFor(() -> {
            advance(50);
            return filters.findViewHolderForAdapterPosition(1) != null;
        }, 10);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping the second filter selects index 1, the grayscale one that the colour check below
        // expects.
        assertEquals(1, Preview_Video_A.selectedFilterIndex);
        previewScreen.findViewById(R.id.next_btn).performClick();
        Intent post = PostingDriver.nextStarted(previewScreen, 120);
        assertEquals(AddUserVideoPost.class.getName(), post.getComponent().getClassName());
        // The post screen gets the rendered file path, the "record" source and post type 3.
        assertEquals(AppConfig.filteredVideoPath, post.getStringExtra("custom_file"));
        assertEquals("record", post.getStringExtra("type_act"));
        assertEquals(3, post.getIntExtra("post_type_id", 0));
        JsonObject rendered = probe(new File(AppConfig.filteredVideoPath));
        // Rendering scales the 480x640 join up to 720x1280.
        assertEquals(720, stream(rendered, "video").get("width").getAsInt());
        assertEquals(1280, stream(rendered, "video").get("height").getAsInt());

        PostingDriver.learn(new File(AppConfig.filteredVideoPath));
        AddUserVideoPost create = PostingDriver.openCreatePost(post);
        ((TextView) create.findViewById(R.id.edtTitle)).setText("Evening ride");
        // Choosing 2 here leads to a stored category id of 3.
        PostingDriver.chooseCategory(create, 2);
        PostingDriver.submit(create);
        PostingDriver.waitFor(create::isFinishing, 20);
        // The only post in the store is the one this test made.
        Store.Post saved = server.store.posts.values().iterator().next();
        assertEquals("Evening ride", saved.title);
        assertEquals(3, saved.categoryId);
        File posted = PostingDriver.downloadTo(saved.file, "uploaded.mp4");
        JsonObject uploaded = probe(posted);
        assertEquals(1280, stream(uploaded, "video").get("height").getAsInt());
        assertEquals("22050", stream(uploaded, "audio").get("sample_rate").getAsString());
        // Grayscale: red, green and blue alike in every pixel.
        int greySpread = PostingDriver.colourSpread(posted);
        assertTrue("spread " + greySpread, greySpread <= 12);

        // The same clip with Normal keeps its colours (the post went back to the main screen).
        assertEquals(MainHashSufiStatus.class.getName(), PostingDriver.nextStarted(create, 10).getComponent().getClassName());
        // A second preview is built from the same Intent. setup() creates, starts and resumes it.
        ActivityController<Preview_Video_A> controller = Robolectric.buildActivity(Preview_Video_A.class, preview).setup();
        Preview_Video_A again = controller.get();
        again.findViewById(R.id.next_btn).performClick();
        Intent postAgain = PostingDriver.nextStarted(again, 120);
        assertEquals(AddUserVideoPost.class.getName(), postAgain.getComponent().getClassName());
        File plain = new File(AppConfig.filteredVideoPath);
        int plainSpread = PostingDriver.colourSpread(plain);
        // A spread above 100 shows that the colours survived rendering.
        assertTrue("spread " + plainSpread, plainSpread > 100);

        // Back from the post screen without posting: the preview plays the clip again.
        controller.pause().stop();
        shadowOf(again).receiveResult(postAgain, Activity.RESULT_CANCELED, null);
        controller.restart().start().resume();
        assertFalse(again.isFinishing());
        // The player is private, so it is read by reflection.
        Field field = Preview_Video_A.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(again);
        assertNotNull(player);
        // The player gets ready in real time, so the poll sleeps instead of advancing. READY alone
        // is not enough: it must also be playing.
        PostingDriver.waitFor(() -> {
            SystemClock.sleep(10);
            return player.getPlaybackState() == Player.STATE_READY;
        }, 10);
        assertTrue(player.isPlaying());
    }

    @Test
    public void doneWaitsForAThirdOfTheLimitAndBackAsksBeforeLeaving() throws Exception {
        RecorderActivity recorder = openRecorder();
        // The 10 s limit makes a third of it about 3.33 s.
        recorder.findViewById(R.id.tenLin).performClick();
        ImageView record = recorder.findViewById(R.id.record_image);
        record.performClick();
        advance(2100);
        record.performClick();
        File segment = new File(AppConfig.FOLDER_PATH, "Snacku1.mp4");
        assertTrue(segment.exists());
        // 2 s of 10 s is not more than a third.
        assertFalse(recorder.findViewById(R.id.done).isEnabled());

        // Two more seconds are; but the camera left both segments near-empty, so there is nothing
        // to join: the wait dialog closes and the recorder asks to try again.
        record.performClick();
        advance(2100);
        record.performClick();
        // Two segments of about 2 s each make 4 s, more than 3.33 s, so done is enabled.
        assertTrue(recorder.findViewById(R.id.done).isEnabled());
        File second = new File(AppConfig.FOLDER_PATH, "Snacku2.mp4");
        for (File stopped : new File[]{segment, second}) {
            // Each segment is cut to 1000 bytes.
            try (RandomAccessFile file = new RandomAccessFile(stopped, "rw")) {
                file.setLength(1000);
            }
        }
        recorder.findViewById(R.id.done).performClick();
        PostingDriver.waitForTryAgain(recorder);

        // With segments recorded, back asks for confirmation before leaving, in a dialog titled
        // "Alert".
        recorder.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Alert", ((TextView) confirm.findViewById(R.id.txtDetailsText)).getText().toString());
        // The button with id txtDelete only closes the dialog: the recorder stays open and the
        // first segment is kept.
        confirm.findViewById(R.id.txtDelete).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(recorder.isFinishing());
        assertTrue(segment.exists());

        recorder.onBackPressed();
        // The button with id txtSave finishes the recorder.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtSave).performClick();
        assertTrue(recorder.isFinishing());
    }

}
