// Stand-in for Matisse (zhihu), under the names the code uses: no registry serves it here.
package matisse;

import android.content.Intent;

import java.util.Set;

import matisse.internal.entity.SelectionSpec;
import matisse.ui.MatisseActivity;

/** The picker's settings, set call by call under the library's obfuscated names, then forResult. */
public final class SelectionCreator {
    private final a_2 matisse;
    private final SelectionSpec spec;

    SelectionCreator(a_2 matisse, Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.spec = SelectionSpec.getCleanInstance();
        spec.mimeTypes = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** countable: selected items show their order number instead of a check mark. */
    public SelectionCreator b(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** capture: the grid starts with a cell that takes a photo with the camera. */
    public SelectionCreator c(boolean capture) {
        spec.capture = capture;
        return this;
    }

    /** captureStrategy: where a captured photo is stored and the FileProvider that shares it. */
    public SelectionCreator a(matisse.internal.entity.a_2 captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    /** maxSelectable */
    public SelectionCreator b(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** restrictOrientation: the picker's requested screen orientation (ActivityInfo constants). */
    public SelectionCreator c(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** thumbnailScale: thumbnails are loaded at this share of the cell size. */
    public SelectionCreator a(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    /** theme: the picker activity's theme. */
    public SelectionCreator a(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /**
     * showSingleMediaType. The picker lists only items of the chosen MIME types in any case, so a
     * single-type choice already shows that type alone.
     */
    public SelectionCreator a(boolean showSingleMediaType) {
        return this;
    }

    /** imageEngine: loads the thumbnails. */
    public SelectionCreator a(matisse.a.a.a_2 imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** forResult: opens the picker; its result comes back to the activity under requestCode. */
    public void d(int requestCode) {
        Intent intent = new Intent(matisse.activity, MatisseActivity.class);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
