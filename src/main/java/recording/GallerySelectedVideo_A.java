/*
 * Lets the user preview a chosen video with an optional looping sound, then writes it to an output
 * MP4 and opens the preview screen. onCreate plays the path from the intent in ExoPlayer. Picking
 * a sound goes through an interstitial with code 198 to a sound screen, whose result (code 167)
 * calls playSelectedAudio; that mutes the video and loops the sound in a MediaPlayer. The next
 * button runs startMergeVideo on a worker thread, which rebuilds the clip with mp4parser; if a
 * sound was chosen, MergeAudioTask then swaps in that sound with FFmpeg. Both routes end with
 * interstitial code 298, whose onResult opens Preview_Video_A.
 */
package recording;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import callback.InterstitialListener;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.coremedia.iso.boxes.Container;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.allother.ZoneVidAppDataShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import welvanor.activities.ActivityAudioStatusEdit;

import util.AppConfig;
import util.UtilsData;

/**
 * The activity is its own ad callback, click handler and player listener, so it passes itself
 * wherever a listener is asked for.
 */
public class GallerySelectedVideo_A extends AppCompatActivity implements View.OnClickListener, InterstitialListener, Player.EventListener {

    /**
     * Plays the selected video, muted once a chosen sound takes over.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Comes from the "video_path" extra and is used twice: parsed as a URI for playback and opened
     * as a file path for the rebuild.
     */
    private String vid;
    private LinearLayout linSound;
    private TextView add_sound_txt;
    /**
     * Stays null until playSelectedAudio finds the sound file, so a non-null value means a sound
     * was chosen; that decides the output path and whether FFmpeg runs.
     */
    private MediaPlayer mp;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The same flags are applied here, in the listener below, and in onWindowFocusChanged.
            getWindow().getDecorView().setSystemUiVisibility(5894);
            final View decorView = getWindow().getDecorView();
            // The system clears these flags when the user brings the bars back, so they are set
            // again whenever the fullscreen flag of the new visibility is clear.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public final void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(5894);
                    }
                }
            });
        }
        setContentView(R.layout.activity_gallery_selected_video);

        Intent intent=getIntent();
        if(intent!=null){
            vid = intent.getStringExtra("video_path");
        }

        // selectedSoundId is shared static state, so it is reset to the string "null" to keep an
        // earlier screen's choice from carrying over.
        AppConfig.selectedSoundId = "null";
        findViewById(R.id.Goback).setOnClickListener(this);

        add_sound_txt = findViewById(R.id.add_sound_txt);
        linSound = findViewById(R.id.linSound);
        linSound.setOnClickListener(this);

        findViewById(R.id.next_btn).setOnClickListener(this);

        // The player is built, prepared and listened to before the view binds it, so events reach
        // onPlayerStateChanged from the first frame.
        exoPlayer = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, getString(R.string.app_name)));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(vid)));
        exoPlayer.prepare(mediaSource);
        // Repeat is off, so the end of the clip reaches onPlayerStateChanged, which restarts the
        // video and the sound together.
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        exoPlayer.addListener(this);
        PlayerView playerView = findViewById(R.id.playerview);
        playerView.setPlayer(exoPlayer);
        playerView.showController();
        // Returning true consumes every touch, so the view's own touch handling never runs and
        // taps do not hide or use the controller.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        exoPlayer.setPlayWhenReady(true);

        // When the path equals this marker string, the sound name and id come from the same intent
        // and the sound starts at once, with no trip through the picker.
        if (vid.equalsIgnoreCase("DataMajer5595")) {
            add_sound_txt.setText(intent.getStringExtra("sound_name"));
            AppConfig.selectedSoundId = intent.getStringExtra("sound_id");
            playSelectedAudio();
        }

        // Interstitial callbacks come back to onResult with the code that was passed to
        // showInterstitial.
        interstitialListener = GallerySelectedVideo_A.this;
        ZoneVidAppDataShare.getInstance().showAd(GallerySelectedVideo_A.this);

    }

    @Override
    public void onClick(View view) {
        // Goback finishes, linSound shows an interstitial first, next_btn starts the rebuild; any
        // other id is ignored.
        int id = view.getId();
        if (id != R.id.Goback) {
            if (id != R.id.linSound) {
                if (id == R.id.next_btn) {

                    // Both players are paused so nothing keeps playing while the file is written.
                    if (exoPlayer != null)
                        exoPlayer.setPlayWhenReady(false);
                    if (mp != null && mp.isPlaying()) {
                        mp.pause();
                    }
                    startMergeVideo();
                }
            } else {
                // Code 198 makes onResult open the sound picker once the ad is done.
                ZoneVidAppDataShare.getInstance().showInterstitial(GallerySelectedVideo_A.this, 198, interstitialListener);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 167 whose "isSelected" extra is "yes" changes the sound; any
        // other result leaves the current choice.
        if (requestCode == 167 && data != null && data.getStringExtra("isSelected").equals("yes")) {
            add_sound_txt.setText(data.getStringExtra("sound_name"));
            AppConfig.selectedSoundId = data.getStringExtra("sound_id");
            playSelectedAudio();
        }
    }

    /**
     * Loops FOLDER_PATH/SelectedAudio.aac over the video restarted from zero. It returns at once
     * while finishing, and plays no sound when the file is missing; the video is muted in either
     * case.
     */
    private void playSelectedAudio() {
        if (isFinishing())
            return;
        exoPlayer.setVolume(0f);
        File f = new File(AppConfig.FOLDER_PATH + "/SelectedAudio.aac");
        if (f.exists()) {
            // a previously selected sound must not keep playing
            if (mp != null) {
                mp.stop();
                mp.release();
            }
            mp = new MediaPlayer();
            try {
                mp.setDataSource(AppConfig.FOLDER_PATH + "/SelectedAudio.aac");
                mp.prepare();
                mp.setLooping(true);
                // The video restarts from zero just before the sound starts, so both begin
                // together.
                exoPlayer.seekTo(0);
                exoPlayer.setPlayWhenReady(true);
                mp.start();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Progress dialog for startMergeVideo; it stays null if building it threw, and every use
     * checks for that.
     */
    private Dialog dialog;

    /**
     * Set to this activity in onCreate, before any interstitial can be requested.
     */
    private InterstitialListener interstitialListener;
    /**
     * Shows a progress dialog, then on a new thread checks the file, rebuilds it from its sound
     * and video tracks and writes it out. It returns true right after starting the thread; success
     * or failure reaches the UI thread later.
     */
    private boolean startMergeVideo() {
        try {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_progress_custom);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView txtTitle;
            txtTitle = dialog.findViewById(R.id.txtTitle);
            txtTitle.setText("Please wait..");
        } catch (Exception e) {
            //do nothing
        }
        final Thread mThread = new Thread(new Runnable() {

            @Override
            public final void run() {
                // The worker thread may not touch views, so the dialog is shown through the UI
                // thread, and only while the activity is still alive.
                runOnUiThread(new Runnable() {
                    public final void run() {
                        if (!GallerySelectedVideo_A.this.isFinishing()) {
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    }
                });
                ArrayList<String> validPaths = new ArrayList<>();

                // A file the retriever cannot open ends in the catch below, as a failed rebuild does.
                try {
                File file = new File(vid);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Uri fileUri = UtilsData.getFileUri(GallerySelectedVideo_A.this, file);
                mmr.setDataSource(GallerySelectedVideo_A.this, fileUri);
                String result = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
                mmr.release();
                // Only a file with a video track and more than 3000 bytes is kept; otherwise the
                // list is empty and building a movie with no tracks fails.
                if ("yes".equals(result)) {
                    // has video
                    if (file.length() > 3000)
                        validPaths.add(vid);
                }


                    // rebuild the clip from its sound and video tracks
                    Movie[] moviesList = new Movie[validPaths.size()];
                    for (int i = 0; i < validPaths.size(); i++) {
                        moviesList[i] = MovieCreator.build(validPaths.get(i));
                    }

                    List<Track> videoTracks = new LinkedList<>();
                    List<Track> audioTracks = new LinkedList<>();
                    for (Movie movie : moviesList) {
                        for (Track track : movie.getTracks()) {
                            // "soun" and "vide" are the MP4 handler types for audio and video;
                            // tracks of any other type are left out of the rebuilt movie.
                            if (track.getHandler().equals("soun")) {
                                audioTracks.add(track);
                            }
                            if (track.getHandler().equals("vide")) {
                                videoTracks.add(track);
                            }
                        }
                    }
                    Movie rebuilt = new Movie();
                    // A clip with no sound track still yields a movie holding only its video
                    // track.
                    if (audioTracks.size() > 0) {
                        rebuilt.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
                    }
                    if (videoTracks.size() > 0) {
                        rebuilt.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
                    }
                    Container out = new DefaultMp4Builder().build(rebuilt);
                    String output_filename = "";
                    // With a sound, the rebuilt clip goes to outputVideoPath, which MergeAudioTask
                    // reads and writes into output2VideoPath; without one it goes straight to
                    // output2VideoPath. Both routes therefore leave the final file at
                    // output2VideoPath.
                    if (mp != null) {
                        output_filename = AppConfig.outputVideoPath;
                    } else {
                        output_filename = AppConfig.output2VideoPath;
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(output_filename));
                    try {
                        out.writeContainer(fileOutputStream.getChannel());
                    } finally {
                        fileOutputStream.close();
                    }
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            if (!GallerySelectedVideo_A.this.isFinishing()) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                            }

                            if (mp != null) {
                                // The order matters: doInBackground reads audio, input video and
                                // output path from positions 0, 1 and 2.
                                new MergeAudioTask().execute(new String[]{AppConfig.FOLDER_PATH + "/SelectedAudio.aac", AppConfig.outputVideoPath, AppConfig.output2VideoPath});
                            } else {
                                // Without a sound the rebuilt file is final, so the flow jumps to
                                // the interstitial that leads to the preview.
                                ZoneVidAppDataShare.getInstance().showInterstitial(GallerySelectedVideo_A.this, 298, interstitialListener);
                            }
                        }
                    });

                } catch (Exception e) {
                    // Nothing was written: the dialog closes and the user may try again.
                    runOnUiThread(new Runnable() {
                        public final void run() {
                            if (!GallerySelectedVideo_A.this.isFinishing() && dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                            // The toast is shown even while the activity is finishing.
                            Toast.makeText(GallerySelectedVideo_A.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        mThread.start();
        return true;
    }

    @Override
    public final void onResult(final int requestCode, int resultCode) {
        if (isFinishing())
            return;
        runOnUiThread(new Runnable() {
            public final void run() {
                if (requestCode == 298) {
                    Intent intent = new Intent(GallerySelectedVideo_A.this, Preview_Video_A.class);
                    intent.putExtra("orig_post_id", "0");
                    startActivity(intent);
                    finish();
                } else if (requestCode == 198) {
                    ZoneVidAppDataShare.getInstance().showAd(GallerySelectedVideo_A.this);
                    Intent intent2 = new Intent(GallerySelectedVideo_A.this, ActivityAudioStatusEdit.class);
                    intent2.putExtra("from_", "record");
                    startActivityForResult(intent2, 167);
                }
            }
        });
    }

    /**
     * Replaces the rebuilt clip's audio with the chosen sound; rc carries FFmpeg's return code
     * from the background thread to onPostExecute.
     */
    final class MergeAudioTask extends AsyncTask<String, String, String> {

        private Dialog progressDialog;
        String audioPath = null;
        String videoPath = null;
        String outputPath = null;
        int rc = 0;


        private MergeAudioTask() {
        }

        /**
         * Runs on the UI thread before doInBackground, so the dialog is up before FFmpeg starts.
         */
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new Dialog(GallerySelectedVideo_A.this);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setContentView(R.layout.dialog_progress_custom);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                TextView txtTitle;
                txtTitle = progressDialog.findViewById(R.id.txtTitle);
                txtTitle.setText("Please Wait...");
                progressDialog.show();
            } catch (Exception e) {
            }
        }

        protected final String doInBackground(String[] paths) {
            audioPath = paths[0];
            videoPath = paths[1];
            outputPath = paths[2];
            // keep the video stream and take the audio from the selected sound
            String cmd = "-y -i " + videoPath + " -i " + audioPath + " -map 0:v -map 1:a -c copy -y -shortest " + outputPath;
            // The call blocks until FFmpeg ends, which is why it sits in doInBackground.
            rc = FFmpeg.execute(cmd);
            return null;
        }

        protected final void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!GallerySelectedVideo_A.this.isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Zero means FFmpeg succeeded; on any other code the dialog closes and the user
                // stays on this screen with no message.
                if (rc == 0) {
                    ZoneVidAppDataShare.getInstance().showInterstitial(GallerySelectedVideo_A.this, 298, interstitialListener);

                }
            }
        }
    }

    /**
     * Resumes the video when the screen returns.
     */
    public void onResume() {
        super.onResume();
        if (exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    /**
     * Pausing both players keeps sound from playing while the screen is hidden; any exception
     * while pausing is swallowed.
     */
    public void onStop() {
        super.onStop();
        try {
            if (exoPlayer != null)
                exoPlayer.setPlayWhenReady(false);
            if (mp != null && mp.isPlaying()) {
                mp.pause();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Releasing both players frees their decoders; nothing may use exoPlayer or mp after this.
        super.onDestroy();
        if (exoPlayer != null)
            exoPlayer.release();
        if (mp != null) {
            mp.stop();
            mp.release();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Seeking both players back to zero at the end keeps the looping sound in step with each
        // new pass of the video.
        if (playbackState == Player.STATE_ENDED) {
            exoPlayer.seekTo(0);
            exoPlayer.setPlayWhenReady(true);
            if (mp != null) {
                mp.seekTo(0);
                mp.start();
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Shows a toast each time the player reports a repeat mode change.
        Toast.makeText(this, "Repeat mode change", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @SuppressLint("NewApi")
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus can bring the system bars back, so the same flags are applied again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
