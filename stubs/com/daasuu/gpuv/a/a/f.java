// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.a.a;

import java.util.Arrays;
import java.util.List;

/** GlFilterGroup: filters applied one after another. */
public class f extends e_2 {
    private final List<e_2> filters;

    public f(e_2... filters) {
        this.filters = Arrays.asList(filters);
    }

    @Override
    public void colorMatrices(List<float[]> into) {
        for (e_2 filter : filters) {
            filter.colorMatrices(into);
        }
    }
}
