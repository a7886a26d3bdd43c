/*
 * Lays out up to nine child views from a NineGridAdapter in square cells separated by a 5dp gap.
 * setAdapter reuses or replaces children in place and then requests layout; onMeasure and onLayout
 * share columns() and cellSize(), so measured and placed sizes match. Clicks report the child view
 * and its index to an optional listener.
 */
package cn.alvarel.alvarel2cv3.widget.ninegridimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.w4lle.library.NineGridAdapter;

/**
 * 九宫格图片：1 张时显示大图，4 张时两列，其余三列
 */
public class NineGridlayout extends ViewGroup {

    private OnItemClickListener onItemClickListener;
    private final int gap;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (5 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListerner(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setAdapter(NineGridAdapter adapter) {
        // Adapter items beyond nine are ignored.
        int count = Math.min(adapter.getCount(), 9);
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // The existing child at i is offered for reuse; if a different view comes back, it
            // replaces the old one at the same index.
            View view = adapter.getView(i, old);
            if (view != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(view, i);
            }
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
        // Children left over from a longer previous list are removed.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    private int columns() {
        int count = getChildCount();
        // Four images use two columns; 1, 2 or 3 use that many; five to nine use three.
        return count == 4 ? 2 : Math.min(count, 3);
    }

    private int cellSize(int width) {
        int cell = (width - getPaddingLeft() - getPaddingRight() - 2 * gap) / 3;
        // A cell is a third of the inner width less two gaps, and a single image spans two cells
        // plus the gap between them. With width 320, no padding and gap 10, a cell is 100 and a
        // single image is 210.
        return getChildCount() == 1 ? 2 * cell + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            int cell = cellSize(width);
            // Ceiling division: 5 children in 3 columns give 2 rows, so with the numbers above the
            // height adds 2 * 100 + 10.
            int rows = (count + columns() - 1) / columns();
            height += rows * cell + (rows - 1) * gap;
            int childSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(childSpec, childSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
