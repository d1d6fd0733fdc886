package dkplayer;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller for the full-screen, one-post-per-page players. It has no layout of its own: the
 * screens add their TipTopView with addControlComponent(view, true), so the view stays in the
 * screen's layout and only follows the player's states, and the screens toggle pause/resume
 * themselves from a tap on their parent frame.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
