/*
 * Voice-message bar drawn in code. It shows a dot with up to two quarter-circle arcs as a
 * sound-wave icon, plus the duration in seconds. While animating, a runnable posted on the view
 * cycles how many arcs show every 300 ms. The runnable is removed on detach and posted again on
 * reattach, so a detached view keeps no pending frames.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音条：声波图标和时长，播放时声波逐格闪动。图标在左侧
 */
public class AudioProgressView extends View {

    private static final long FRAME_DELAY = 300;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean iconOnRight;
    private boolean animating;
    /**
     * Arcs drawn equal frame minus 1, so 3 shows both arcs, which is the resting state.
     */
    private int frame = 3;
    private int audioLength;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Cycles 3, 1, 2, 3: 3 % 3 + 1 = 1, 1 % 3 + 1 = 2, 2 % 3 + 1 = 3, showing zero, one,
            // then two arcs.
            frame = frame % 3 + 1;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AudioProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    AudioProgressView(Context context, AttributeSet attrs, boolean iconOnRight) {
        super(context, attrs);
        this.iconOnRight = iconOnRight;
        float density = context.getResources().getDisplayMetrics().density;
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeWidth(2 * density);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setColor(Color.parseColor("#4A4A4A"));
        textPaint.setColor(Color.parseColor("#9B9B9B"));
        textPaint.setTextSize(13 * density);
    }

    public void setAudioLength(int seconds) {
        this.audioLength = seconds;
        invalidate();
    }

    public void setStartAnim(boolean start) {
        if (start == animating) {
            return;
        }
        animating = start;
        // Removing first keeps a single runnable pending, so frames never run at double speed.
        removeCallbacks(frameRunnable);
        if (start) {
            post(frameRunnable);
        } else {
            // Stopping resets to the full icon.
            frame = 3;
            invalidate();
        }
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frameRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animating) {
            post(frameRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float centerY = getPaddingTop() + height / 2f;
        // Three equal radius steps must fit both half the height and a quarter of the width; for
        // 60 by 40 px content, min(20, 15) / 3 = 5 px.
        float step = Math.min(height / 2f, width / 4f) / 3f;
        float originX = iconOnRight ? getPaddingLeft() + width - step : getPaddingLeft() + step;
        // Each arc spans 90 degrees centred away from the icon's edge: -45 opens to the right, 135
        // opens to the left.
        float startAngle = iconOnRight ? 135 : -45;
        canvas.drawPoint(originX, centerY, wavePaint);
        for (int i = 1; i < frame; i++) {
            float radius = step * i;
            arcRect.set(originX - radius, centerY - radius, originX + radius, centerY + radius);
            canvas.drawArc(arcRect, startAngle, 90, false, wavePaint);
        }
        // No duration text is drawn for zero or negative lengths.
        if (audioLength > 0) {
            String text = audioLength + "\"";
            float textWidth = textPaint.measureText(text);
            float textX = iconOnRight ? getPaddingLeft() + step : getPaddingLeft() + width - step - textWidth;
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Shifting by half of ascent plus descent centres the text's glyph box vertically on
            // centerY.
            canvas.drawText(text, textX, centerY - (metrics.ascent + metrics.descent) / 2, textPaint);
        }
    }
}
