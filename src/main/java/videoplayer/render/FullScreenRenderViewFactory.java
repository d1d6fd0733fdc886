/*
 * Wraps the library's texture render view so each video's own shape picks its scale type. The
 * factory gives every player a new wrapper around a new texture view, and the wrapper forwards
 * attaching, rotation, the view, screenshots and release unchanged. It acts on its own only when a
 * video size arrives, and it drops scale types that come from outside.
 */
package videoplayer.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.render.IRenderView;
import xyz.doikki.videoplayer.render.RenderViewFactory;
import xyz.doikki.videoplayer.render.TextureRenderView;

/**
 * Render views for the full-screen players: a portrait video fills the player (center crop), a
 * landscape one is shown whole. The scale type set on the player is not used.
 */
public class FullScreenRenderViewFactory extends RenderViewFactory {

    @Override
    public IRenderView createRenderView(Context context) {
        return new FullScreenRenderView(new TextureRenderView(context));
    }

    private static final class FullScreenRenderView implements IRenderView {

        private final IRenderView target;

        FullScreenRenderView(IRenderView target) {
            this.target = target;
        }

        @Override
        public void attachToPlayer(AbstractPlayer player) {
            target.attachToPlayer(player);
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // A size that is not yet known (zero or negative) is dropped, so the scale type stays
            // as it was until a real size arrives.
            if (videoWidth > 0 && videoHeight > 0) {
                target.setVideoSize(videoWidth, videoHeight);
                // Height greater than width counts as portrait. For example, 720x1280 gets center
                // crop, while 1920x1080 and a square 1080x1080 get the default, since equal sides
                // are not greater. The size is passed on before the scale type.
                target.setScaleType(videoHeight > videoWidth
                        ? VideoView.SCREEN_SCALE_CENTER_CROP : VideoView.SCREEN_SCALE_DEFAULT);
            }
        }

        @Override
        public void setVideoRotation(int degree) {
            target.setVideoRotation(degree);
        }

        @Override
        public void setScaleType(int scaleType) {
        }

        @Override
        public View getView() {
            return target.getView();
        }

        @Override
        public Bitmap doScreenShot() {
            return target.doScreenShot();
        }

        @Override
        public void release() {
            target.release();
        }
    }
}
