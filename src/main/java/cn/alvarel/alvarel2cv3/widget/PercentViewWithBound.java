/*
 * Segmented proportional bar whose segments are painted through a ProgressBarDrawable so the outer
 * ends of the bar get rounded corners. setData checks and stores the percentage and colour strings
 * and sizes offsets, then requests layout so onMeasure recomputes the offsets from the content
 * width before the redraw. onDraw paints one fully rounded bar for a single segment or for no
 * data, and otherwise one drawable pass per segment with corners only at the ends.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带比例的进度条
 */
public class PercentViewWithBound extends View {
    private String[] percents = null;
    private String[] colors = null;
    private float[] offsets = null;
    private Rect bounds = new Rect();
    private int contentHeight;
    private int contentWidth;
    /**
     * Corner radius in pixels, set from 3dp in initDrawable; being public, callers can change it
     * before the next draw.
     */
    public int cornerRadius;
    private ProgressBarDrawable drawable;

    public PercentViewWithBound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawable();
    }

    public PercentViewWithBound(Context context) {
        this(context, null);
    }

    public PercentViewWithBound(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A null or empty array on either side replaces both with a single 100 percent grey segment;
     * non-empty arrays of unequal length throw NullPointerException.
     */
    public void setData(String[] percents, String[] colors) {
        if (percents == null || percents.length == 0) {
            percents = new String[]{"100"};
            colors = new String[]{"#DFDFDF"};
        }
        if (colors == null || colors.length == 0) {
            percents = new String[]{"100"};
            colors = new String[]{"#DFDFDF"};
        }
        if (percents.length != colors.length) {
            throw new NullPointerException("数组不对应");
        }
        this.percents = percents;
        this.colors = colors;
        // offsets is sized here because calculateOffsets only fills it.
        offsets = new float[this.percents.length];
        // 重新绘制
        requestLayout();
        // requestLayout makes onMeasure recompute offsets for the new data, and invalidate
        // schedules the redraw that uses them.
        invalidate();
    }

    private void initDrawable() {
        drawable = new ProgressBarDrawable(cornerRadius, false, 0);
        // The radius reaches the drawable through setCornerRadii on each draw, so this value is
        // what the segments use.
        cornerRadius = dpToPx(getContext(), 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        setMeasuredDimension(w, h);
        contentHeight = h - getPaddingTop() - getPaddingBottom();
        contentWidth = w - getPaddingLeft() - getPaddingRight();

        // Offsets are computed only once the padded area is positive, so a zero-size pass keeps
        // the previous ones.
        if (contentHeight > 0 && contentWidth > 0) {
            calculateOffsets();
        }
    }

    /**
     * 计算偏移量
     */
    private void calculateOffsets() {
        // Example: percents {"1","1","2"}, contentWidth 400 and left padding 0 give a sum of 4,
        // 100 px per unit and offsets {0, 100, 200}, the last segment running to the right content
        // edge.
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
        if (percents != null && colors != null) {
            // A single segment is both first and last, so all four corners are rounded.
            if (percents.length == 1 && colors.length == 1) {
                updateBounds();
                drawable.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
                drawable.setBounds(bounds);
                drawable.setFillColor(Color.parseColor(colors[0]));
                drawable.draw(canvas);
            } else {
                for (int i = 0; i < offsets.length; i++) {
                    // The last segment ends at the right content edge rather than at a following
                    // offset.
                    if (i == offsets.length - 1) {
                        bounds.left = (int) (offsets[i]);
                        bounds.top = getPaddingTop();
                        bounds.bottom = getPaddingTop() + contentHeight;
                        bounds.right = getPaddingLeft() + contentWidth;
                    } else {
                        bounds.left = (int) (offsets[i]);
                        bounds.top = getPaddingTop();
                        bounds.bottom = getPaddingTop() + contentHeight;
                        bounds.right = (int) (offsets[i + 1]);
                    }

                    // Only the outer ends are rounded: the first segment passes cornerRadius in
                    // the first and third slots, the last in the second and fourth, and inner
                    // segments pass none.
                    if (i == 0) {
                        drawable.setCornerRadii(cornerRadius, 0, cornerRadius, 0);
                    } else if (i == offsets.length - 1) {
                        drawable.setCornerRadii(0, cornerRadius, 0, cornerRadius);
                    } else {
                        drawable.setCornerRadii(0, 0, 0, 0);
                    }
                    drawable.setBounds(bounds);
                    drawable.setFillColor(Color.parseColor(colors[i]));
                    drawable.draw(canvas);
                }
            }

        } else {
            // Without data the whole padded area is drawn as one rounded grey bar.
            updateBounds();
            drawable.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            drawable.setBounds(bounds);
            drawable.setFillColor(Color.parseColor("#DFDFDF"));
            drawable.draw(canvas);
        }
    }

    /**
     * 更新矩形大小
     */
    private void updateBounds() {
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
        bounds.right = getMeasuredWidth() - getPaddingRight();
    }

    /**
     * 将dp转换成px
     * @param context    上下文
     * @param dpValue    值
     * @return 值
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3dp at
        // density 1.5 is 4.5 + 0.5 = 5, and at density 2.0 it is 6.5, truncated to 6.
        return (int) (dpValue * scale + 0.5f);
    }

}
