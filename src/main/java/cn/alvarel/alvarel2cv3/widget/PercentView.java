/*
 * Bar drawn as horizontal coloured segments whose widths are proportional to the numeric strings
 * in percents, each filled with the matching colour string in colors. onMeasure works out the
 * padded content area and the left edge of every segment into offsets, and onDraw fills one
 * rectangle per offset. With both arrays null it draws one grey rectangle over the padded area
 * instead.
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
 * 带比例的进度条
 */
public class PercentView extends View {
    /**
     * percents, colors and offsets are read as parallel arrays of equal length, since onDraw
     * indexes all three with the same i.
     */
    private String[] percents = null;
    private String[] colors = null;
    private float[] offsets = null;
    private Paint paint;
    private RectF rect = new RectF();
    private int contentHeight;
    private int contentWidth;

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public PercentView(Context context) {
        this(context, null);
    }

    public PercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#DFDFDF"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        setMeasuredDimension(w, h);
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        contentWidth = w - getPaddingLeft() - getPaddingRight();

        // Offsets are computed only for a positive content area, so a zero-size pass keeps the
        // previous ones.
        if (contentHeight > 0 && contentWidth > 0) {
            calculateSegments();
        }
    }

    /**
     * Offsets start at the left padding and each one adds the previous share scaled to pixels.
     * Example: percents {"30","70"}, contentWidth 200, left padding 10 give a sum of 100, 2 px per
     * unit and offsets {10, 70}.
     */
    private void calculateSegments() {
        if (percents != null && colors != null) {
            float sum = 0;
            for (int i = 0; i < percents.length; i++) {
                sum += Float.valueOf(percents[i]);
            }
            float p = getPaddingLeft();
            float cp = contentWidth / sum;
            offsets[0] = p;
            for (int i = 1; i < offsets.length; i++) {
                p += Float.valueOf(percents[i - 1]) * cp;
                offsets[i] = p;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grey fallback is used only when both arrays are null.
        if (percents == null && colors == null) {
            rect.left = getPaddingLeft();
            rect.top = getPaddingTop();
            rect.bottom = getMeasuredHeight() - getPaddingBottom();
            rect.right = getMeasuredWidth() - getPaddingRight();
            canvas.drawRect(rect, paint);
        } else {
            for (int i = 0; i < offsets.length; i++) {
                paint.setColor(Color.parseColor(colors[i]));
                // The last segment has no next offset, so its right edge is taken from
                // contentWidth.
                if (i + 1 == offsets.length) {
                    rect.left = offsets[i];
                    rect.top = getPaddingTop();
                    rect.bottom = contentHeight;
                    rect.right = contentWidth;
                } else {
                    rect.left = offsets[i];
                    rect.top = getPaddingTop();
                    rect.bottom = contentHeight;
                    rect.right = offsets[i + 1];
                }
                canvas.drawRect(rect, paint);
            }
        }
    }
}
