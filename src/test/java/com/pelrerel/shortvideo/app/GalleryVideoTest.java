/*
 * Walks a gallery video through the posting flow. The add-post sheet opens the recorder, whose
 * gallery button opens the Matisse picker; the pick is handed back to the recorder, which prepares
 * the video and starts the gallery screen. A sound can be added there, and the preview and
 * create-post screens then upload the result to the server. The helpers write the test media to
 * external storage (TestFiles.ffmpeg produces one clip directly), and probe reads files back as
 * JSON that stream and seconds look into. setUp logs the user in and sets up storage, permissions
 * and the media index before any screen opens, and learn is called on each file the app writes
 * before a later step reads it.
 */
package com.pelrerel.shortvideo.app;

import static com.pelrerel.shortvideo.app.AppDriver.open;
import static com.pelrerel.shortvideo.app.PostingDriver.probe;
import static com.pelrerel.shortvideo.app.PostingDriver.seconds;
import static com.pelrerel.shortvideo.app.PostingDriver.stream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import com.pelrerel.shortvideo.app.appMain.MainHashSufiStatus;
import com.wonderkiln.camerakit.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import backend.ApiStandInServer;
import backend.Store;
import com.zhihu.matisse.ui.MatisseActivity;
import recording.GallerySelectedVideo_A;
import recording.Preview_Video_A;
import recording.RecorderActivity;
import util.AppConfig;
import util.UtilsData;
import welvanor.activities.ActivityAudioStatusEdit;

/** Job 3: a gallery video taken into the recorder: trimmed and resized, given a sound, posted. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingDriver.ScaledFrames.class)
public class GalleryVideoTest {
    private ApiStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.server();
        Store.User user = server.store.createUser("Cleo", "cleo@example.com");
        FeedDriver.logIn(user);
        FeedDriver.setOnline(true);
        PostingDriver.useOneExternalStorage();
        PostingDriver.grantMediaPermissions();
        MediaIndex.start();
    }

    /**
     * Picks the listed video with the recorder's gallery button, opened from the add-post sheet,
     * and answers the screen the recorder hands the prepared video to.
     */
    private Intent pickInRecorder() throws Exception {
        MainHashSufiStatus main = FeedDriver.openMain();
        RecorderActivity recorder = open(PostingDriver.fromAddPostSheet(main, R.id.linearVideoCreate));
        // The CameraView worker looper is advanced by 150 ms so its queued work has run before the
        // gallery button is tapped.
        shadowOf(CameraView.workerHandler.getLooper()).idleFor(Duration.ofMillis(150));
        recorder.findViewById(R.id.imgFromGallery).performClick();
        Intent pick = PostingDriver.nextStarted(recorder, 10);
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        MatisseActivity picker = open(pick);
        // findView finds the picker's first GridView, and position 0 is picked; each test lists
        // one video.
        GridView grid = findView(picker.getWindow().getDecorView(), GridView.class, null);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The Apply button is matched by text prefix, not exact text.
        findView(picker.getWindow().getDecorView(), TextView.class, "Apply").performClick();
        // Robolectric does not pass results between activities by itself, so the picker's result
        // intent is delivered to the recorder by hand.
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent next = PostingDriver.nextStarted(recorder, 240);
        assertEquals(GallerySelectedVideo_A.class.getName(), next.getComponent().getClassName());
        // The gallery screen is handed the resized file, not the trimmed one, as the path of the
        // prepared video.
        assertEquals(AppConfig.resizedVideoPath, next.getStringExtra("video_path"));
        assertTrue(recorder.isFinishing());
        return next;
    }

    /** Next on the preview, then Post in the category chip at the position; answers the post saved. */
    private Store.Post post(Preview_Video_A preview, int category) throws Exception {
        preview.findViewById(R.id.next_btn).performClick();
        Intent post = PostingDriver.nextStarted(preview, 120);
        assertEquals(AddUserVideoPost.class.getName(), post.getComponent().getClassName());
        // The filtered video the preview wrote is made known before the create-post screen opens
        // and reads it.
        PostingDriver.learn(new File(AppConfig.filteredVideoPath));
        AddUserVideoPost create = PostingDriver.openCreatePost(post);
        PostingDriver.chooseCategory(create, category);
        PostingDriver.submit(create);
        // The create-post screen finishes once the submit has completed, so waiting for that means
        // the post is saved.
        PostingDriver.waitFor(create::isFinishing, 20);
        // Each test saves one post, so the first value in the store is the post just made.
        return server.store.posts.values().iterator().next();
    }

    /**
     * Searches depth first and returns the first view of the given type whose text starts with
     * textStart, or that view regardless of text when textStart is null. It returns null when
     * nothing matches. A non-null textStart casts to TextView, so it suits only TextView types.
     */
    @SuppressWarnings("unchecked")
    private static <T extends android.view.View> T findView(android.view.View view, Class<T> type, String textStart) {
        if (type.isInstance(view) && (textStart == null || ((TextView) view).getText().toString().startsWith(textStart))) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type, textStart);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLongVideoIsTrimmedResizedGivenASoundAndPosted() throws Exception {
        File clip = PostingDriver.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/long.mp4"), "160x120", 5, 62);
        Uri item = PostingDriver.listVideo(clip, 9);
        PostingDriver.learn(clip, item);
        File song = PostingDriver.sound(new File(Environment.getExternalStorageDirectory(), "Music/morning.wav"), 660, 16000, 5);
        // "Morning Tone" is the title the gallery screen is later expected to show for the chosen
        // sound.
        PostingDriver.listSound(song, 42, "Morning Tone");

        Intent gallery = pickInRecorder();
        // Cut to the part from 1 s to 60 s, then made 720x1280.
        JsonObject trimmed = probe(new File(AppConfig.trimmedVideoPath));
        // Kept between 58.5 s and 59.5 s, so the cut from 1 s to 60 s is close to 59 s long.
        assertTrue("trimmed " + seconds(trimmed), seconds(trimmed) > 58.5 && seconds(trimmed) < 59.5);
        // Upright as the source: no rotation in the cut either.
        assertFalse(stream(trimmed, "video").has("side_data_list"));
        File resized = new File(AppConfig.resizedVideoPath);
        JsonObject prepared = probe(resized);
        assertEquals(720, stream(prepared, "video").get("width").getAsInt());
        assertEquals(1280, stream(prepared, "video").get("height").getAsInt());
        assertTrue("resized " + seconds(prepared), seconds(prepared) > 58.5 && seconds(prepared) < 59.5);

        PostingDriver.learn(resized);
        GallerySelectedVideo_A screen = open(gallery);
        screen.findViewById(R.id.linSound).performClick();
        Intent soundPicker = PostingDriver.nextStarted(screen, 10);
        assertEquals(ActivityAudioStatusEdit.class.getName(), soundPicker.getComponent().getClassName());
        // The sound at position 0 is picked; the picker's answer is then handed back by hand, as
        // with the gallery picker.
        Intent chosen = PostingDriver.pickSound(soundPicker, 0);
        PostingDriver.learn(new File(AppConfig.selectedAudioPath));
        shadowOf(screen).receiveResult(soundPicker, Activity.RESULT_OK, chosen);
        assertEquals("Morning Tone", ((TextView) screen.findViewById(R.id.add_sound_txt)).getText().toString());

        // Next puts the sound under the video, as long as the shorter of the two (a copied video
        // ends on a whole frame group, so somewhat past the sound's end).
        screen.findViewById(R.id.next_btn).performClick();
        Intent preview = PostingDriver.nextStarted(screen, 60);
        assertEquals(Preview_Video_A.class.getName(), preview.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The sound was put under the video behind a wait dialog, closed once done.
        Dialog merging = null;
        // The last shown dialog titled "Please Wait..." is kept, so the check below applies to the
        // most recent wait dialog.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(R.id.txtTitle);
            if (title != null && "Please Wait...".equals(title.getText().toString())) {
                merging = shown;
            }
        }
        assertNotNull(merging);
        // The dialog was shown, but it is no longer showing after the merge.
        assertFalse(merging.isShowing());
        JsonObject withSound = probe(new File(AppConfig.output2VideoPath));
        assertEquals(1280, stream(withSound, "video").get("height").getAsInt());
        // The 16000 Hz rate is the sound file's, showing that the picked sound replaced the clip's
        // audio track.
        assertEquals("16000", stream(withSound, "audio").get("sample_rate").getAsString());
        assertTrue("with sound " + seconds(withSound), seconds(withSound) > 4.5 && seconds(withSound) < 10);

        Store.Post saved = post(open(preview), 3);
        // The chip at position 3 is stored as category id 4.
        assertEquals(4, saved.categoryId);
        File posted = PostingDriver.downloadTo(saved.file, "uploaded.mp4");
        JsonObject uploaded = probe(posted);
        assertEquals(720, stream(uploaded, "video").get("width").getAsInt());
        assertEquals("16000", stream(uploaded, "audio").get("sample_rate").getAsString());
        // Upright: the first frame is the source's at the cut, not turned over, and no rotation is
        // left in the file.
        assertFalse(stream(uploaded, "video").has("side_data_list"));
        // The last argument is the offset in seconds into the source, 1 s here because the trim
        // starts there; the likeness must exceed 25.
        double likeness = PostingDriver.firstFrameLikeness(posted, clip, 1);
        assertTrue("likeness " + likeness, likeness > 25);
    }

    @Test
    public void aShortPortraitVideoIsOnlyResizedKeepsItsOwnSoundWithoutAPickAndIsPostedUpright() throws Exception {
        // As a phone camera writes a portrait clip: landscape pixels, turned by 90° in the video
        // track header.
        File flat = PostingDriver.clip(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/flat.mp4"), "480x270", 10, 4);
        File clip = new File(flat.getParentFile(), "short.mp4");
        // The streams are copied without re-encoding and only the rotate=90 tag is added, so the
        // pixels stay 480x270 while the header marks them as turned.
        TestFiles.ffmpeg("-i", flat.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=90", clip.getPath());
        Uri item = PostingDriver.listVideo(clip, 11);
        PostingDriver.learn(clip, item);
        // The old trimmed output is removed first, so the check below proves that this short clip
        // was not trimmed.
        new File(AppConfig.trimmedVideoPath).delete();

        Intent gallery = pickInRecorder();
        assertFalse(new File(AppConfig.trimmedVideoPath).exists());
        File resized = new File(AppConfig.resizedVideoPath);
        // Upright in its pixels, as a player shows the source, and no rotation left in the file.
        JsonObject prepared = probe(resized);
        assertEquals(720, stream(prepared, "video").get("width").getAsInt());
        assertEquals(1280, stream(prepared, "video").get("height").getAsInt());
        assertFalse(stream(prepared, "video").has("side_data_list"));
        // The offset is 0 s because the clip is not cut; a likeness above 25 means the prepared
        // frame matches the source as shown, not its sideways pixels.
        double likeness = PostingDriver.firstFrameLikeness(resized, clip, 0);
        assertTrue("likeness " + likeness, likeness > 25);
        PostingDriver.learn(resized);
        GallerySelectedVideo_A screen = open(gallery);
        screen.findViewById(R.id.next_btn).performClick();
        Intent preview = PostingDriver.nextStarted(screen, 60);
        assertEquals(Preview_Video_A.class.getName(), preview.getComponent().getClassName());
        JsonObject kept = probe(new File(AppConfig.output2VideoPath));
        assertEquals(720, stream(kept, "video").get("width").getAsInt());
        // At 44100 Hz with no sound picked, the clip's own audio is kept.
        assertEquals("44100", stream(kept, "audio").get("sample_rate").getAsString());
        // Between 3.5 s and 4.6 s: the clip's full length remains, because nothing was cut.
        assertTrue("kept " + seconds(kept), seconds(kept) > 3.5 && seconds(kept) < 4.6);

        // Posted upright, with no rotation in the file.
        Preview_Video_A previewScreen = open(preview);
        File posted = PostingDriver.downloadTo(post(previewScreen, 0).file, "uploaded.mp4");
        JsonObject uploaded = probe(posted);
        assertEquals(1280, stream(uploaded, "video").get("height").getAsInt());
        assertFalse(stream(uploaded, "video").has("side_data_list"));
        likeness = PostingDriver.firstFrameLikeness(posted, clip, 0);
        assertTrue("likeness " + likeness, likeness > 25);

        // Back from the preview answers OK, as a finished post does.
        previewScreen.findViewById(R.id.Goback).performClick();
        assertTrue(previewScreen.isFinishing());
        // Going back from the preview must set RESULT_OK on the way out.
        assertEquals(Activity.RESULT_OK, shadowOf(previewScreen).getResultCode());

        // A prepared video that is gone when Next is tapped can't be opened: the wait dialog
        // closes and the screen asks to try again.
        GallerySelectedVideo_A again = open(gallery);
        // The metadata retriever is made to throw for the prepared file's URI as it would for a
        // missing file, and the file is then really deleted.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(again, UtilsData.getFileUri(again, resized)),
                new IllegalArgumentException("No such file"));
        assertTrue(resized.delete());
        // Earlier started intents are cleared, so a leftover start cannot be mistaken for one
        // caused by this tap.
        shadowOf(again).clearNextStartedActivities();
        again.findViewById(R.id.next_btn).performClick();
        PostingDriver.waitForTryAgain(again);
        // The screen stays open so the user can try again.
        assertFalse(again.isFinishing());
    }
}
