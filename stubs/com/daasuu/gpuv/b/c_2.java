// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.b;

/** PlayerScaleType under the name some callers use. */
public enum c_2 {
    RESIZE_NONE
}
