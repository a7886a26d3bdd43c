/*
 * Text view painted over circles centred in a square view: a filled disc always, plus an inside
 * stroked ring and an outer ring when enabled. Radii and widths are held in dp and converted with
 * Utils.dpToPx at each draw, and the setters only store values, so changes show on the next draw.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;

import cn.alvarel.alvarel2cv3.utils.Utils;

/**
 * Package cn.alvarel.alvarel2cv3.widget
 * 类描述：定制view
 */
public class NumView extends IconTextView {

    /**
     * Fill for the disc; white by default and changed by both setBackgroundColor and setInnerBg.
     */
    private Paint innerBgPaint = new Paint();
    private Paint insideBgPaint = new Paint();
    private Paint outerPaint = new Paint();
    /**
     * Sizes in dp, converted to pixels when drawing.
     */
    private float innerRadius = 18;
    private float insideRadius = 15f;
    private float ringWidth = 3f;
    private float insideStrokeWidth = 2f;
    /**
     * Both rings stay off until enabled through their setters.
     */
    private boolean needOuter;
    private boolean needInside;
    private Context context;
    // 消除绘图锯齿的过滤器
    PaintFlagsDrawFilter drawFilter =
            new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);

    public NumView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public NumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setRingWidth(float ringWidth) {
        this.ringWidth = ringWidth;
    }

    private void initPaints() {
        innerBgPaint.setColor(Color.WHITE);
        innerBgPaint.setAntiAlias(true);// 抗锯齿
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setAntiAlias(true);// 抗锯齿
        insideBgPaint.setStyle(Paint.Style.STROKE);
        insideBgPaint.setAntiAlias(true);// 抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Squares the view to its larger measured side, so a measured 40 by 24 becomes 40 by 40.
        int size = Math.max(this.getMeasuredWidth(), this.getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours only the disc; this override leaves the view's own background unchanged.
        innerBgPaint.setColor(color);
    }

    public void setNumText(String text) {
        this.setText(text);
    }

    public void setInnerBg(int color) {
        innerBgPaint.setColor(color);
    }

    public void setOuterBg(int color) {
        outerPaint.setColor(color);
    }

    public void setInsideBg(int color) {
        insideBgPaint.setColor(color);
    }

    public void setNeedOuter(boolean needOuter) {
        this.needOuter = needOuter;
    }

    public void setNeedInside(boolean needInside) {
        this.needInside = needInside;
    }

    @Override
    public void draw(Canvas canvas) {
        outerPaint.setStrokeWidth(ringWidth);
        // The circles are painted before super.draw, so the text, and any background super.draw
        // paints, lie over them.
        canvas.setDrawFilter(drawFilter);
        // Integer halves of width and height give the centre, so a width of 37 gives 18.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                Utils.dpToPx(context, innerRadius), innerBgPaint);
        if (needInside) {
            canvas.drawCircle(
                    getWidth() / 2,
                    getHeight() / 2,
                    Utils.dpToPx(context, insideRadius) + 1
                    // 向外偏移1像素
                            + Utils.dpToPx(context, insideStrokeWidth) / 2,
                    insideBgPaint);
        }
        if (needOuter) {
            // The outer ring is placed from innerRadius, so it follows setInnerRadius, while the
            // inside ring uses the fixed insideRadius.
            canvas.drawCircle(
                    getWidth() / 2,
                    getHeight() / 2,
                    Utils.dpToPx(context, innerRadius) + 3
                    // 向外偏移3像素
                            + Utils.dpToPx(context, ringWidth) / 2, outerPaint);
        }
        super.draw(canvas);
    }
}
