// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows the player's video on a TextureView, stretched over the view like the GL renderer draws
 * it, no filter applied. onResume/onPause attach and detach the view from the player, as the GL
 * view starts and stops drawing.
 */
public class GPUPlayerView extends TextureView {
    private SimpleExoPlayer player;
    private PlayerScaleType playerScaleType = PlayerScaleType.RESIZE_NONE;
    private boolean resumed;

    public GPUPlayerView(Context context) {
        this(context, null);
    }

    public GPUPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GPUPlayerView setSimpleExoPlayer(SimpleExoPlayer player) {
        if (this.player != null && resumed) {
            this.player.clearVideoTextureView(this);
        }
        this.player = player;
        if (player != null && resumed) {
            player.setVideoTextureView(this);
        }
        return this;
    }

    public void setPlayerScaleType(PlayerScaleType playerScaleType) {
        // RESIZE_NONE, the only type: the view measures like a plain view.
        this.playerScaleType = playerScaleType;
    }

    /** GL filters are not applied: the video shows unfiltered. */
    public void setGlFilter(GlFilter filter) {
    }

    public void onResume() {
        if (resumed) {
            return;
        }
        resumed = true;
        if (player != null) {
            player.setVideoTextureView(this);
        }
    }

    public void onPause() {
        if (!resumed) {
            return;
        }
        resumed = false;
        if (player != null) {
            player.clearVideoTextureView(this);
        }
    }
}
