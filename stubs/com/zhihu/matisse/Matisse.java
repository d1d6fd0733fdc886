// Stand-in for Matisse (zhihu): no registry serves it here.
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

/** Entry point: the activity the picker reports back to. */
public final class Matisse {
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * Starts a fresh selection of the given types. With
     * mediaTypeExclusive, images and videos are not picked together.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }
}
