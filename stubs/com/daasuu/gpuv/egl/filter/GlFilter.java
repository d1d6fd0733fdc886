// Stand-in for GPUVideo-android (com.daasuu.gpuv): its OpenGL renderer and MediaCodec composer can't run here; the player view shows the video plainly, no filter applied, and Debian's ffmpeg re-encodes, turning the picture by the video track's rotation only and applying the filters' colour matrices.
package com.daasuu.gpuv.egl.filter;

import java.util.List;

/**
 * A filter the player view and the composer take. Here a filter is a colour matrix in
 * android.graphics.ColorMatrix's 4x5 layout (given to the constructor, which the renderer's
 * filter does not have), which the composer applies through ffmpeg; the plain filter has none and
 * leaves the picture as it is. The player view applies none.
 */
public class GlFilter {
    private final float[] colorMatrix;

    public GlFilter() {
        this(null);
    }

    public GlFilter(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    /** Adds the filter's colour matrices, in the order they apply, to the list. */
    public void colorMatrices(List<float[]> into) {
        if (colorMatrix != null) {
            into.add(colorMatrix);
        }
    }
}
