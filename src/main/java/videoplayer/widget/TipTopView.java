/*
 * Drives a cover overlay from the player's play state. Each constructor inflates the same layout
 * into this frame and keeps its two image views, and onPlayStateChanged then toggles their
 * visibility. The other control callbacks are empty, so visibility, lock, progress and player-size
 * changes leave the overlay as it is.
 */
package videoplayer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrerel.shortvideo.app.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The cover of a post's player: the thumbnail (iv_thumb) until the video shows its first frame,
 * and a play sign while it is paused. It takes no taps, so they reach the screen's frame, which
 * pauses and resumes the player.
 */
public class TipTopView extends FrameLayout implements IControlComponent {

    private ImageView thumb;
    private ImageView playButton;

    public TipTopView(Context context) {
        super(context);
        init(context);
    }

    public TipTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TipTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so thumb and playButton are set before any state callback can
     * use them. Inflating with attachToRoot true puts the layout's views inside this frame.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tip_top_view, this, true);
        thumb = findViewById(R.id.iv_thumb);
        playButton = findViewById(R.id.play_btn);
    }

    /**
     * The wrapper is not stored, and nothing here calls the player.
     */
    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // A state not listed below matches no case and changes nothing, so the views keep what the
        // last listed state set. For example, after PLAYING both stay hidden.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_START_ABORT:
                // The states before the first frame, plus error and aborted start, show the
                // thumbnail and hide the play sign.
                thumb.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                playButton.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                thumb.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
