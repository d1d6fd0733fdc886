package welvanor.bitmap;

import android.graphics.Bitmap;

/** Scales a picture to the video's size. */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    /** The bitmap stretched to exactly width x height, filtered. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
