// Stand-in for CameraVideoButton (iammert): no registry serves it here.
package com.iammert.library.cameravideobuttonlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A round record button. Held down past the long-press timeout it starts a recording
 * ({@link ActionListener#onStartRecord()}); letting go, or the video duration running out while it is
 * held, ends it ({@link ActionListener#onEndRecord()}). A ring fills with the elapsed part of the
 * duration while recording.
 */
public class CameraVideoButton extends View {

    /** Callbacks; the library's onDurationTooShortError and onSingleTap are not called here. */
    public interface ActionListener {
        /** A recording starts. */
        void onStartRecord();

        /** The recording ends. */
        void onEndRecord();
    }

    /** Video recording enabled: a long press records. */
    private boolean videoRecordingEnabled = true;
    /** Photo taking enabled: a short tap would take a photo; this listener has no callback for it. */
    private boolean photoTakingEnabled = true;

    private long videoDuration = 10000;
    private ActionListener listener;
    private boolean recording;
    private long recordStart;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private final Runnable startRecording = new Runnable() {
        @Override
        public void run() {
            recording = true;
            recordStart = SystemClock.uptimeMillis();
            postDelayed(endRecording, videoDuration);
            invalidate();
            if (listener != null) {
                listener.onStartRecord();
            }
        }
    };

    private final Runnable endRecording = new Runnable() {
        @Override
        public void run() {
            endRecord();
        }
    };

    public CameraVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerPaint.setColor(Color.argb(120, 255, 255, 255));
        innerPaint.setColor(Color.WHITE);
        progressPaint.setColor(Color.parseColor("#EA4335"));
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    /** Longest recording in ms; the recording ends when it runs out. */
    public void setVideoDuration(long durationMs) {
        videoDuration = durationMs;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void enableVideoRecording(boolean enable) {
        videoRecordingEnabled = enable;
    }

    public void enablePhotoTaking(boolean enable) {
        photoTakingEnabled = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (videoRecordingEnabled) {
                    postDelayed(startRecording, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startRecording);
                if (recording) {
                    endRecord();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    private void endRecord() {
        removeCallbacks(endRecording);
        if (!recording) {
            return;
        }
        recording = false;
        invalidate();
        if (listener != null) {
            listener.onEndRecord();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(startRecording);
        removeCallbacks(endRecording);
        recording = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        float stroke = radius * 0.12f;
        canvas.drawCircle(cx, cy, radius, outerPaint);
        // The inner disc shrinks while recording, as the library's does.
        canvas.drawCircle(cx, cy, radius * (recording ? 0.5f : 0.7f), innerPaint);
        if (recording && videoDuration > 0) {
            float elapsed = Math.min(1f, (SystemClock.uptimeMillis() - recordStart) / (float) videoDuration);
            progressPaint.setStrokeWidth(stroke);
            arcRect.set(cx - radius + stroke / 2, cy - radius + stroke / 2, cx + radius - stroke / 2, cy + radius - stroke / 2);
            canvas.drawArc(arcRect, -90, 360 * elapsed, false, progressPaint);
            postInvalidateOnAnimation();
        }
    }
}
