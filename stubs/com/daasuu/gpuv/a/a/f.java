// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; video shows plainly and Debian's ffmpeg re-encodes.
package com.daasuu.gpuv.a.a;

import java.util.Arrays;
import java.util.List;

/** GlFilterGroup: filters applied one after another; not applied here. */
public class f extends e_2 {
    private final List<e_2> filters;

    public f(e_2... filters) {
        this.filters = Arrays.asList(filters);
    }
}
