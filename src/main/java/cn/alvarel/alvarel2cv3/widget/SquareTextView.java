/*
 * A TextView that, after setSquare(true), measures as a fixed square of the pixel size
 * Utils.dpToPx gives for 17 dp; otherwise it measures like a normal TextView.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.utils.Utils;

public class SquareTextView extends TextView {
    private boolean square;

    public void setSquare(boolean square) {
        this.square = square;
    }

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        // Both specs become the same EXACTLY size, so the final super.onMeasure sets width and
        // height equal.
        if (square) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Utils.dpToPx(getContext(), 17f), View.MeasureSpec.EXACTLY);
            heightMeasureSpec = widthMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
