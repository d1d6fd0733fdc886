// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.b;

import android.content.Context;

import com.daasuu.gpuv.a.a.e_2;
import com.daasuu.gpuv.player.GPUPlayerView;
import com.daasuu.gpuv.player.PlayerScaleType;
import com.google.android.exoplayer2.SimpleExoPlayer;

/** GPUPlayerView under the names some callers use: a(player) sets the player. */
public class b_2 extends GPUPlayerView {
    public b_2(Context context) {
        super(context);
    }

    public b_2 a(SimpleExoPlayer player) {
        setSimpleExoPlayer(player);
        return this;
    }

    public void setPlayerScaleType(c_2 playerScaleType) {
        setPlayerScaleType(PlayerScaleType.valueOf(playerScaleType.name()));
    }

    /** GL filters are not applied: the video shows unfiltered. */
    public void setGlFilter(e_2 filter) {
    }
}
