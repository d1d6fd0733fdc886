package welvanor.folderGallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A chevron that turns with the sliding panel it sits on. fraction is the panel's slide offset:
 * 0 is expanded and draws the arrow pointing down, 1 is collapsed and draws it pointing up, values
 * between bend it through flat. state follows it: 0 at 0, 1 at 1, 2 in between. The owner sets
 * both and calls updateArrow to redraw.
 */
public class ExpandIconViewSophia extends View {
    public float fraction = 1f;
    public int state = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ExpandIconViewSophia(Context context) {
        this(context, null);
    }

    public ExpandIconViewSophia(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    /** Redraws the arrow for the current fraction; the change is shown at once either way. */
    public void updateArrow(boolean animate) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        // How far the middle point lies above the ends: -size/4 (down) at 0, +size/4 (up) at 1.
        float bend = (2f * fraction - 1f) * size / 4f;
        path.reset();
        path.moveTo(centerX - size / 2f, centerY + bend);
        path.lineTo(centerX, centerY - bend);
        path.lineTo(centerX + size / 2f, centerY + bend);
        canvas.drawPath(path, paint);
    }
}
