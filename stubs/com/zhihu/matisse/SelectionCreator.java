// Stand-in for Matisse (zhihu): no registry serves it here.
package com.zhihu.matisse;

import android.content.Intent;

import java.util.Set;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.ui.MatisseActivity;

/** The picker's settings, set call by call, then forResult. */
public final class SelectionCreator {
    private final Matisse matisse;
    private final SelectionSpec spec;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        this.matisse = matisse;
        this.spec = SelectionSpec.getCleanInstance();
        spec.mimeTypes = mimeTypes;
        spec.mediaTypeExclusive = mediaTypeExclusive;
    }

    /** Selected items show their order number instead of a check mark. */
    public SelectionCreator countable(boolean countable) {
        spec.countable = countable;
        return this;
    }

    /** The grid starts with a cell that takes a photo with the camera. */
    public SelectionCreator capture(boolean capture) {
        spec.capture = capture;
        return this;
    }

    /** Where a captured photo is stored and the FileProvider that shares it. */
    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        spec.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        spec.maxSelectable = maxSelectable;
        return this;
    }

    /** The picker's requested screen orientation (ActivityInfo constants). */
    public SelectionCreator restrictOrientation(int orientation) {
        spec.orientation = orientation;
        return this;
    }

    /** Thumbnails are loaded at this share of the cell size. */
    public SelectionCreator thumbnailScale(float scale) {
        spec.thumbnailScale = scale;
        return this;
    }

    /** The picker activity's theme. */
    public SelectionCreator theme(int themeId) {
        spec.themeId = themeId;
        return this;
    }

    /**
     * The picker lists only items of the chosen MIME types in any case, so a single-type choice
     * already shows that type alone.
     */
    public SelectionCreator showSingleMediaType(boolean showSingleMediaType) {
        return this;
    }

    /** Loads the thumbnails. */
    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        spec.imageEngine = imageEngine;
        return this;
    }

    /** Opens the picker; its result comes back to the activity under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(matisse.activity, MatisseActivity.class);
        matisse.activity.startActivityForResult(intent, requestCode);
    }
}
