/*
 * Loops one video, taken from the "video_url" intent extra, in a full-size GPU-rendered player
 * view. onCreate builds a SimpleExoPlayer on a progressive media source, wraps it in a
 * GPUPlayerView inside the layout's MovieWrapperView, and starts playback. The lifecycle methods
 * share the player and view fields: onStop pauses both, onStart and onRestart resume, and
 * onDestroy detaches the listener and releases the player. The Player.EventListener callbacks are
 * all empty.
 */
package com.pelrerel.shortvideo.app.appMain;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.pelrerel.shortvideo.app.R;

import recording.MovieWrapperView;

public class ActivityPriviewVideoCllas extends AppCompatActivity implements  Player.EventListener {

    private String videoUrl="";
    private GPUPlayerView playerView;
    private SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_view_priview);
        Bundle bundle = getIntent().getExtras();
        // With no extras the activity finishes before any player or view is built, so both fields
        // stay null; the lifecycle methods below check for null for that reason.
        if (bundle != null) {
            videoUrl = bundle.getString("video_url");
        }else {
            finish();
            return;
        }



        findViewById(R.id.Goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // DefaultTrackSelector chooses the tracks, and the builder takes it before build().
        TrackSelector trackSelector = new DefaultTrackSelector();
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();

        // The user agent is built from the app name, and the factory resolves whatever scheme the
        // parsed URL carries.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this,getString(R.string.app_name)));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(videoUrl));
        // REPEAT_MODE_ONE restarts the single item at its end, so the preview loops until the
        // screen closes.
        player.prepare(mediaSource);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.addListener(this);
        // Playback begins as soon as the player has buffered enough.
        player.setPlayWhenReady(true);


        playerView = new GPUPlayerView(this);
        // The view fills its parent through MATCH_PARENT params, and RESIZE_NONE is passed to it
        // unchanged.
        playerView.setPlayerScaleType(PlayerScaleType.RESIZE_NONE);
        playerView.setSimpleExoPlayer(player);
        playerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        MovieWrapperView movieWrapperView = (MovieWrapperView) findViewById(R.id.layout_movie_wrapper);
        movieWrapperView.addView(playerView);
        // onResume starts the view's rendering. onStart runs after onCreate and calls it again,
        // and onStop pairs it with onPause.
        playerView.onResume();
    }






    /**
     * Pauses rendering and playback without releasing the player, so onStart can continue from the
     * same position.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.onPause();

        }
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        if (playerView != null) {
            playerView.onResume();

        }

        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }




    /**
     * onStart follows onRestart and sets playWhenReady as well, so a restart sets it twice.
     */
    @Override
    protected void onRestart() {

        super.onRestart();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }





    /**
     * The listener is removed before release, and the field is nulled so the null checks elsewhere
     * skip the released player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.removeListener(ActivityPriviewVideoCllas.this);
            player.release();
            player = null;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }
}
