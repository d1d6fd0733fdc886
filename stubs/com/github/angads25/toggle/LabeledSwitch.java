// Stand-in for android-toggle (angads25): no registry serves it here.
package com.github.angads25.toggle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.angads25.toggle.interfaces.OnToggledListener;

/**
 * An on/off switch with its state written on the track. A tap toggles it and tells the listener;
 * {@link #setOn(boolean)} sets it without telling.
 */
public class LabeledSwitch extends View {
    private static final int COLOR_ON = Color.parseColor("#2E7D32");
    private static final int COLOR_OFF = Color.parseColor("#9E9E9E");

    private boolean on;
    private OnToggledListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * The attributes go only to View here, so the library's own XML attributes, such as on,
     * textOn, textOff and colorOn, are ignored. Every switch starts off, with fixed colors and
     * ON/OFF labels.
     */
    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnToggledListener(OnToggledListener listener) {
        this.listener = listener;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The thumb jumps at once to its new side, where the library's switch animates its slide.
        on = !on;
        invalidate();
        boolean handled = super.performClick();
        if (listener != null) {
            listener.onSwitched(this, on);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = h / 2f;
        trackPaint.setColor(on ? COLOR_ON : COLOR_OFF);
        rect.set(left, top, left + w, top + h);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);

        float inset = h * 0.1f;
        float thumbRadius = radius - inset;
        float thumbX = on ? left + w - radius : left + radius;
        canvas.drawCircle(thumbX, top + radius, thumbRadius, thumbPaint);

        // The label sits in the half of the track the thumb leaves free.
        String label = on ? "ON" : "OFF";
        float labelX = on ? left + (w - 2 * radius) / 2f + inset : left + 2 * radius + (w - 2 * radius) / 2f - inset;
        float labelY = top + radius - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(label, labelX, labelY, textPaint);
    }
}
