// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; video shows plainly and Debian's ffmpeg re-encodes.
package com.daasuu.gpuv.a.a;

/** GlFilter: a filter the player view and the composer take; not applied here. */
public class e_2 {
    public e_2() {
    }
}
