package recording;

import com.daasuu.gpuv.egl.filter.GlFilter;
import com.pelrerel.shortvideo.app.R;

import java.util.Arrays;
import java.util.List;

/**
 * The colour filters offered on the preview screen, each a name and a 4x5 colour matrix (rows for
 * red, green, blue and alpha; the fifth column adds 0 to 255) in android.graphics.ColorMatrix's
 * layout.
 */
public enum FilterItem {
    NORMAL(R.string.filter_normal, new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0}),
    GRAYSCALE(R.string.filter_grayscale, new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA(R.string.filter_sepia, new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    INVERT(R.string.filter_invert, new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
    WARM(R.string.filter_warm, new float[]{
            1.15f, 0, 0, 0, 0,
            0, 1.05f, 0, 0, 0,
            0, 0, 0.85f, 0, 0,
            0, 0, 0, 1, 0}),
    COOL(R.string.filter_cool, new float[]{
            0.85f, 0, 0, 0, 0,
            0, 1.05f, 0, 0, 0,
            0, 0, 1.15f, 0, 0,
            0, 0, 0, 1, 0});

    public final int nameRes;
    public final float[] colorMatrix;

    FilterItem(int nameRes, float[] colorMatrix) {
        this.nameRes = nameRes;
        this.colorMatrix = colorMatrix;
    }

    // In the order the list shows them; index 0 is the unfiltered clip.
    public static List<FilterItem> getAll() {
        return Arrays.asList(values());
    }

    // The renderer's filter for the item, for the preview view and the composer: the item's colour
    // matrix, which the composer applies to the written video.
    public static GlFilter getGlFilter(FilterItem item) {
        return new GlFilter(item.colorMatrix);
    }
}
