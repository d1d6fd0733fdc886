package dkplayer;

import android.view.View;
import android.view.ViewGroup;

/**
 * The one player view is moved from page to page; it has to leave its old parent before it is
 * added to the next one.
 */
public final class PlayerHelper {

    private PlayerHelper() {
    }

    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
