// Stand-in for Matisse (zhihu), under the names the code uses: no registry serves it here.
package matisse;

import android.app.Activity;

import java.util.Set;

/** Entry point (the library's Matisse): the activity the picker reports back to. */
public final class a_2 {
    final Activity activity;

    private a_2(Activity activity) {
        this.activity = activity;
    }

    /** from(Activity) */
    public static a_2 a(Activity activity) {
        return new a_2(activity);
    }

    /**
     * choose(mimeTypes, mediaTypeExclusive): starts a fresh selection of the given types. With
     * mediaTypeExclusive, images and videos are not picked together.
     */
    public SelectionCreator a(Set<b_2> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes, mediaTypeExclusive);
    }
}
