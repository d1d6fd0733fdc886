/*
 * Lays out child 0 as the content and child 1 as the panel, and moves the panel only by its top
 * edge. The panel is always measured to the layout's full height, and its top sits at slideOffset
 * times slideRange(). Every touch passes onInterceptTouchEvent first, which decides whether a
 * gesture on the drag view belongs to this layout. onTouchEvent then turns vertical movement into
 * offsets through setSlideOffset, and on release settles through slideTo. slideTo either jumps or
 * runs a ValueAnimator; both paths end in setSlideOffset, the one place that writes slideOffset,
 * moves the panel and tells the listener.
 */
package welvanor.folderGallery.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout of two children: the content, and a panel that slides up over it. Collapsed, the panel
 * shows its android:minHeight at the bottom and the content fills the space above; expanded, the
 * panel covers the whole layout. Dragging the drag view moves the panel, letting go settles it on
 * the nearer end, and a tap on the drag view toggles it. The slide offset told to the listener is
 * how far the panel is from expanded: 0 expanded, 1 collapsed.
 */
public class VerticalSlidingPanelMaya extends ViewGroup {

    public interface PanelSlideListener {
        void onPanelSlide(float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelShown(View panel);
    }

    private PanelSlideListener listener;
    private View dragView;
    /** When set, the drag view's own children keep taps; a drag starts only past the touch slop. */
    private boolean dragViewTouchEvents;
    /**
     * Starts at 1, so the panel is collapsed until something slides it; setSlideOffset keeps it
     * within 0 to 1.
     */
    private float slideOffset = 1f;
    private final int touchSlop;
    /**
     * Whether the current gesture began inside the drag view; every later move and up is ignored
     * without it.
     */
    private boolean inDragView;
    /**
     * Becomes true once the finger is more than touchSlop from downY, which is what tells a drag
     * from a tap.
     */
    private boolean dragging;
    /**
     * The gesture's start point and the offset at that moment. Each move sets the offset from the
     * total distance since the start, so rounding errors do not pile up step by step.
     */
    private float downY;
    private float downOffset;
    /**
     * Kept so that a new slideTo can cancel a settle that is still running.
     */
    private ValueAnimator animator;

    public VerticalSlidingPanelMaya(Context context) {
        this(context, null);
    }

    public VerticalSlidingPanelMaya(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnableDragViewTouchEvents(boolean enabled) {
        dragViewTouchEvents = enabled;
    }

    public void setDragView(View view) {
        dragView = view;
    }

    public void setPanelSlideListener(PanelSlideListener panelSlideListener) {
        listener = panelSlideListener;
    }

    public boolean isExpanded() {
        // An exact comparison works because setSlideOffset clamps to exactly 0f and the expand
        // target is 0f. A panel that is part way up counts as not expanded.
        return slideOffset == 0f;
    }

    /** Collapses the panel over durationMs; 0 collapses it at once. */
    public void collapsePanel(int durationMs) {
        slideTo(1f, durationMs);
    }

    private View content() {
        return getChildAt(0);
    }

    private View panel() {
        return getChildAt(1);
    }

    private int collapsedHeight() {
        // Clamped so that slideRange() is never negative. With minHeight 200 and height 1000 the
        // range is 800. With minHeight 1500 the range is 0, so the panel cannot move and dragging
        // is skipped.
        return Math.min(panel().getMinimumHeight(), getMeasuredHeight());
    }

    /** How far the panel's top moves between expanded (0) and collapsed. */
    private int slideRange() {
        return getMeasuredHeight() - collapsedHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The content gets only the height above the collapsed strip, so the collapsed panel never
        // covers it.
        int collapsed = Math.min(panel().getMinimumHeight(), height);
        content().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height - collapsed, MeasureSpec.EXACTLY));
        // The panel is always the full height; sliding changes only its top, not its size.
        panel().measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        content().layout(0, 0, width, height - collapsedHeight());
        // Example: offset 0.5, height 1000, minHeight 200 gives top 400, and the panel's lower 400
        // pixels lie below the layout's bottom edge.
        int top = Math.round(slideOffset * slideRange());
        panel().layout(0, top, width, top + height);
    }

    private boolean isInDragView(MotionEvent event) {
        if (dragView == null || dragView.getVisibility() != VISIBLE) {
            return false;
        }
        // The drawing rect is in the drag view's own coordinates. Offsetting it maps it into this
        // layout's coordinates, the ones MotionEvent.getX and getY use here, which requires
        // dragView to be a descendant of this layout.
        Rect rect = new Rect();
        dragView.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(dragView, rect);
        return rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture start is recorded here as well as in onTouchEvent, because
                // onTouchEvent sees no ACTION_DOWN when a child consumes it.
                inDragView = isInDragView(event);
                dragging = false;
                downY = event.getY();
                downOffset = slideOffset;
                // Intercepting at once sends the whole gesture to onTouchEvent. That is why
                // children of the drag view receive taps only when dragViewTouchEvents is set.
                return inDragView && !dragViewTouchEvents;
            case MotionEvent.ACTION_MOVE:
                // Past the slop the layout takes the gesture: the child receives ACTION_CANCEL,
                // and later events come to onTouchEvent with dragging already true.
                if (inDragView && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                inDragView = isInDragView(event);
                dragging = false;
                downY = event.getY();
                downOffset = slideOffset;
                // Returning false outside the drag view gives up the rest of the gesture, so
                // touches elsewhere pass on untouched.
                return inDragView;
            case MotionEvent.ACTION_MOVE:
                if (!inDragView) {
                    return false;
                }
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging && slideRange() > 0) {
                    // The offset follows the finger from the gesture start. With range 800 and
                    // downOffset 1, a drag 200 pixels up gives 1 + (-200 / 800) = 0.75. The range
                    // check also avoids dividing by zero.
                    setSlideOffset(downOffset + (event.getY() - downY) / slideRange());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!inDragView) {
                    return false;
                }
                inDragView = false;
                if (dragging) {
                    dragging = false;
                    // Jumps at once to the nearer end: 0.4 goes to 0 (expanded), while 0.5 or more
                    // goes to 1 (collapsed).
                    slideTo(slideOffset < 0.5f ? 0f : 1f, 0);
                } else {
                    // A tap toggles the panel: only a fully expanded panel collapses, and one at
                    // any other offset expands.
                    slideTo(isExpanded() ? 1f : 0f, 0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled tap leaves the panel where it is; only a drag in progress is
                // settled.
                if (dragging) {
                    slideTo(slideOffset < 0.5f ? 0f : 1f, 0);
                }
                inDragView = false;
                dragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while the gesture
                // belongs to the drag view.
                return inDragView;
        }
    }

    private void setSlideOffset(float offset) {
        slideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = panel();
        // Moves the panel by the difference from its current top instead of laying it out again,
        // so the content stays put. The next onLayout places the panel at the same top from
        // slideOffset.
        panel.offsetTopAndBottom(Math.round(slideOffset * slideRange()) - panel.getTop());
        invalidate();
        if (listener != null) {
            listener.onPanelSlide(slideOffset);
        }
    }

    private void slideTo(final float target, int durationMs) {
        // Cancelling fires onAnimationCancel before onAnimationEnd, so the cancelled flag keeps
        // the old target from reporting a settle.
        if (animator != null) {
            animator.cancel();
        }
        if (durationMs <= 0) {
            setSlideOffset(target);
            settled(target);
            return;
        }
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((float) animation.getAnimatedValue());
            }
        });
        // The cancelled flag belongs to this animator alone, so cancelling an earlier one cannot
        // stop this one from settling.
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    settled(target);
                }
            }
        });
        animator.start();
    }

    private void settled(float target) {
        if (listener == null) {
            return;
        }
        // Only 0 reports expanded; every other target, in practice 1, reports collapsed.
        if (target == 0f) {
            listener.onPanelExpanded(panel());
        } else {
            listener.onPanelCollapsed(panel());
        }
    }
}
