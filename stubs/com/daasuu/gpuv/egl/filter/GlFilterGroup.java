// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.egl.filter;

import java.util.Arrays;
import java.util.List;

/** Filters applied one after another. */
public class GlFilterGroup extends GlFilter {
    private final List<GlFilter> filters;

    public GlFilterGroup(GlFilter... filters) {
        this.filters = Arrays.asList(filters);
    }

    @Override
    public void colorMatrices(List<float[]> into) {
        for (GlFilter filter : filters) {
            filter.colorMatrices(into);
        }
    }
}
