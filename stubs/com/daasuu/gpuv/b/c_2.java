// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; video shows plainly and Debian's ffmpeg re-encodes.
package com.daasuu.gpuv.b;

/** PlayerScaleType under the name some callers use. */
public enum c_2 {
    RESIZE_NONE
}
