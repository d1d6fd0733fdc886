// Stand-in for Matisse (zhihu), under the names the code uses: no registry serves it here.
package matisse.a.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads the picker's thumbnails with Glide (the library's GlideEngine). */
public final class a_2 {

    public void loadThumbnail(Context context, int resize, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap().load(uri).override(resize, resize).centerCrop().into(imageView);
    }
}
