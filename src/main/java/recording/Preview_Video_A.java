/*
 * Plays the recorded clip on a loop through a GPU view and lets the user pick a colour filter from
 * a horizontal list, which is applied live to the preview. Pressing next stops and releases the
 * preview player, renders the source clip with the chosen filter into a 720x1280 file, and then
 * opens the post screen with that file. If rendering fails, a new player is built and the preview
 * plays again. When the post screen returns RESULT_OK, or the user presses back, this activity
 * finishes with RESULT_OK.
 */
package recording;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daasuu.gpuv.composer.GPUMp4Composer;
import com.daasuu.gpuv.egl.filter.GlFilterGroup;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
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
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pelrerel.shortvideo.app.R;
import com.pelrerel.shortvideo.app.appMain.AddUserVideoPost;
import util.AppConfig;

import java.util.List;

public class Preview_Video_A extends AppCompatActivity implements Player.EventListener {
    private String originalPostId = "";
    private String videoPath;
    private SimpleExoPlayer player;
    private GPUPlayerView gpuPlayerView;

    /**
     * Loaded once per instance; both the adapter and the composer look up entries here by
     * selectedFilterIndex, so the two must use the same list.
     */
    private final List<FilterItem> filters = FilterItem.getAll();
    private FilterAdapter filterAdapter;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared across instances and survives this activity; onCreate resets it to
     * 0, the first entry of filters.
     */
    public static int selectedFilterIndex;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        selectedFilterIndex = 0;
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Only orig_post_id comes from the extras; the clip path is always read from AppConfig.
        // Without extras the activity finishes before any player or view exists, which is why the
        // lifecycle methods check for null.
        if (extras != null) {
            originalPostId = extras.getString("orig_post_id");
            videoPath = AppConfig.output2VideoPath;
        } else {
            finish();
            return;
        }

        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.next_btn).setOnClickListener(v -> {

            // Preview is paused and the player released before composing. onStart, or a failed
            // compose, makes a new one, as the user may come back to this screen.
            if (gpuPlayerView != null) {
                gpuPlayerView.onPause();
            }
            if (player != null) {
                player.removeListener(Preview_Video_A.this);
                player.release();
                player = null;
            }

            runOnUiThread(() -> {
                VideoHelper.showProgressDialog(Preview_Video_A.this, false, false);
                // Reads the same source path the preview plays and writes to filteredVideoPath,
                // which the post screen later receives as custom_file.
                GPUMp4Composer composer = new GPUMp4Composer(AppConfig.output2VideoPath,
                        AppConfig.filteredVideoPath);
                // Uses the filter index as it stands when next is pressed, so the result matches
                // what the preview showed last.
                composer.filter(new GlFilterGroup(FilterItem.getGlFilter(filters.get(selectedFilterIndex))));
                // The bitrate equals width times height times 4: 720 * 1280 = 921600, and 921600 *
                // 4 = 3686400 bits per second.
                GPUMp4Composer resizer = composer.size(720, 1280).videoBitrate(3686400);
                resizer.listener(new GPUMp4Composer.Listener() {
                    @Override
                    public void onProgress(final double progress) {
                        // Progress arrives as a fraction; for example, 0.425 becomes 42 because
                        // the int cast truncates.
                        VideoHelper.updateProgress((int) (progress * 100));
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog and the activity launch are UI work, so the callback posts
                        // them to the UI thread instead of running them where the composer calls
                        // it.
                        runOnUiThread(() -> {

                            VideoHelper.dismissProgressDialog();

                            if (AppConfig.selectedSoundId.equalsIgnoreCase("0")) {

                                Intent i = new Intent(Preview_Video_A.this, AddUserVideoPost.class);
                                i.putExtra("post_type_id", 3);
                                i.putExtra("custom_image", "");
                                i.putExtra("custom_file", AppConfig.filteredVideoPath);
                                i.putExtra("type_act", "record");
                                // Request code 594 is the one onActivityResult checks for before
                                // finishing this screen.
                                startActivityForResult(i, 594);
                            } else if (AppConfig.selectedSoundId.equalsIgnoreCase("null")) {
                                Intent i = new Intent(Preview_Video_A.this, AddUserVideoPost.class);
                                i.putExtra("post_type_id", 3);
                                i.putExtra("custom_image", "");
                                i.putExtra("custom_file", AppConfig.filteredVideoPath);
                                i.putExtra("type_act", "record");
                                startActivityForResult(i, 594);
                            } else {
                                Intent i = new Intent(Preview_Video_A.this, AddUserVideoPost.class);
                                i.putExtra("post_type_id", 3);
                                i.putExtra("custom_image", "");
                                i.putExtra("custom_file", AppConfig.filteredVideoPath);
                                i.putExtra("type_act", "record");
                                startActivityForResult(i, 594);
                            }


                        });
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        // On failure the dialog is hidden, the preview plays again and a toast is
                        // shown; the activity stays open.
                        runOnUiThread(() -> {
                            try {
                                VideoHelper.dismissProgressDialog();
                                // The player was released when next was pressed, so a new one is
                                // built here and attached to the existing view. Any exception in
                                // this block is dropped silently, so the toast may not appear.
                                initExoPlayer();
                                gpuPlayerView.setSimpleExoPlayer(player);
                                gpuPlayerView.onResume();
                                Toast.makeText(Preview_Video_A.this, "Try Again", Toast.LENGTH_SHORT)
                                        .show();
                            } catch (Exception e) {
                            }
                        });
                    }
                });
                // Rendering runs after this call returns; the listener above handles progress,
                // completion and failure.
                resizer.start();
            });
        });
        initExoPlayer();
        initGPUPlayerView();
        initRecyclerView();
    }

    /**
     * Builds a new player on each call and stores it in the field. Callers are onCreate, onStart
     * after next released the old player, and the failure path. The clip loops forever through
     * REPEAT_MODE_ONE and starts as soon as it is ready.
     */
    private void initExoPlayer() {
        String videoUrl = this.videoPath;
        TrackSelector trackSelector = new DefaultTrackSelector();

        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(
                        this,
                        Util.getUserAgent(this,
                                getString(R.string.app_name)));
        ProgressiveMediaSource videoSource =
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));

        player.prepare(videoSource);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        player.addListener(this);
        player.setPlayWhenReady(true);

    }

    /**
     * Must run after initExoPlayer because it attaches the current player. The view fills the
     * wrapper layout without rescaling the video, and onResume starts its rendering.
     */
    private void initGPUPlayerView() {
        gpuPlayerView = new GPUPlayerView(this);
        gpuPlayerView.setPlayerScaleType(PlayerScaleType.RESIZE_NONE);
        gpuPlayerView.setSimpleExoPlayer(player);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        MovieWrapperView layout = findViewById(R.id.layout_movie_wrapper);
        layout.addView(gpuPlayerView, params);

        gpuPlayerView.onResume();
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.recylerview);

        // A tap stores the index for the later compose and swaps the filter on the live preview.
        // notifyDataSetChanged rebinds every row so that the rows can reflect the new selection.
        filterAdapter = new FilterAdapter(this, filters, itemIndex -> {
            selectedFilterIndex = itemIndex;
            gpuPlayerView.setGlFilter(FilterItem.getGlFilter(filters.get(itemIndex)));
            filterAdapter.notifyDataSetChanged();
        });

        recyclerView.setLayoutManager(
                new LinearLayoutManager(this,
                        LinearLayoutManager.HORIZONTAL, false));

        recyclerView.setAdapter(filterAdapter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gpuPlayerView != null) {
            gpuPlayerView.onPause();
        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStart() {
        // Also runs right after onCreate, when the player already exists, so in that case it only
        // resumes the view and playback.
        super.onStart();
        if (gpuPlayerView != null) {
            // "next" released the player; coming back from the post screen plays the clip again.
            if (player == null) {
                initExoPlayer();
                gpuPlayerView.setSimpleExoPlayer(player);
            }
            gpuPlayerView.onResume();
        }
        if (player != null) {
            player.setPlayWhenReady(true);
        }

    }

    @Override
    protected void onRestart() {
        // Runs before onStart when the activity comes back from being stopped.
        super.onRestart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        // The player is the only resource released here; the field is cleared so the null checks
        // elsewhere stay valid.
        super.onDestroy();
        if (player != null) {

            // Remove listener before releasing player instance
            player.removeListener(this);
            player.release();
            player = null;
        }

    }

    /**
     * This callback and the other empty listener callbacks below do nothing; the activity
     * registers as a listener but does not react to player events.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }


    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 594 && resultCode == Activity.RESULT_OK) {
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();


    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }
}
