// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; video shows plainly and Debian's ffmpeg re-encodes.
package com.daasuu.gpuv.player;

/** How GPUPlayerView sizes itself; RESIZE_NONE keeps the size its layout gives. */
public enum PlayerScaleType {
    RESIZE_NONE
}
