package recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording bar: fills from left to right as the recorded time grows towards the total, with a
 * divider at the end of each finished segment. The timer runs only while a segment is being
 * recorded; the recorder resumes it on start and saves its time left and stops it on stop.
 */
public class SegmentedProgressBar extends View {

    // How often the bar moves on while the timer runs.
    private static final long TICK_MS = 50;

    public ProgressListener progressListener;
    // Made again on every setTotalDuration, armed but paused until the recorder resumes it.
    public CountdownTimer timer;
    // Recorded time in ms.
    public long currentProgress;
    // The recorder adds a divider at currentProgress when a segment stops, unless one is there.
    public long lastDividerPosition;
    public int dividerCount;
    public final List<Long> dividerPositions = new ArrayList<>();

    private long totalDuration;
    private boolean dividerEnabled;
    private int dividerWidth;
    private int[] shaderColors;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SegmentedProgressBar(Context context) {
        super(context);
    }

    public SegmentedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the length the full bar stands for and makes a new timer for the part not yet recorded.
     */
    public void setTotalDuration(long totalMs) {
        totalDuration = totalMs;
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountdownTimer(Math.max(totalMs - currentProgress, 0), TICK_MS, false) {
            @Override
            protected void onTick(long millisUntilFinished) {
                setProgress(totalDuration - millisUntilFinished);
            }

            @Override
            protected void onFinish() {
                setProgress(totalDuration);
            }
        };
        timer.start();
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setDividerEnabled(boolean enabled) {
        dividerEnabled = enabled;
        invalidate();
    }

    // Width of a divider in pixels.
    public void setDividerWidth(int width) {
        dividerWidth = width;
        invalidate();
    }

    /**
     * Colours of the filled part, spread evenly from the left end of the bar to the right end, so
     * the later colours show as the recording grows.
     */
    public void setShader(int[] colors) {
        shaderColors = colors;
        updateShader();
        invalidate();
    }

    private void setProgress(long progressMs) {
        currentProgress = progressMs;
        invalidate();
        // The listener may stop the recording, which stops the timer. It is told from the looper,
        // after the timer's tick has finished, so that the stop is not undone by the tick that is
        // still running and scheduling the next one.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(progressMs);
                }
            }
        });
    }

    private void updateShader() {
        if (shaderColors == null || getWidth() == 0) {
            progressPaint.setShader(null);
        } else {
            progressPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, shaderColors, null,
                    Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalDuration <= 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float progressX = width * Math.min(currentProgress, totalDuration) / totalDuration;
        canvas.drawRect(0, 0, progressX, height, progressPaint);
        if (dividerEnabled) {
            // Each divider ends where its segment ends, inside the filled part.
            for (int i = 0; i < dividerCount; i++) {
                float x = width * Math.min(dividerPositions.get(i), totalDuration) / totalDuration;
                canvas.drawRect(Math.max(x - dividerWidth, 0), 0, x, height, dividerPaint);
            }
        }
    }
}
