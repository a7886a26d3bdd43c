/*
 * Bottom tab bar built in code: one FrameLayout per title, each holding a centred label and a
 * hidden red dot, laid out in equal-weight columns. The three arrays are filled in parallel and
 * indexed by tab position, so positions 0 to 5 follow TITLES order for clicks, selection and dots.
 * A tap forwards its position to the single listener if one is set.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 首页底部的标签：消息、私信、学业、成长、动态、我的；每个标签可显示红点
 */
public class BottomNavigatorView extends LinearLayout {

    /**
     * This order fixes every position index used by the listener, setSelectedItem and
     * setItemIconVisible.
     */
    private static final String[] TITLES = {"消息", "私信", "学业", "成长", "动态", "我的"};
    private static final int COLOR_NORMAL = Color.parseColor("#9B9B9B");
    private static final int COLOR_SELECTED = Color.parseColor("#47A8E1");

    private final TextView[] titleViews = new TextView[TITLES.length];
    private final View[] dotViews = new View[TITLES.length];
    private final View[] itemViews = new View[TITLES.length];
    private BottomNavigatorItemClickListener itemClickListener;

    public interface BottomNavigatorItemClickListener {
        void onItemClick(int position, View v);
    }

    public BottomNavigatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < TITLES.length; i++) {
            FrameLayout item = new FrameLayout(context);
            TextView title = new TextView(context);
            title.setText(TITLES[i]);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(COLOR_NORMAL);
            title.setGravity(Gravity.CENTER);
            int padding = (int) (12 * density);
            title.setPadding(0, padding, 0, padding);
            item.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));

            View dot = new View(context);
            GradientDrawable dotBackground = new GradientDrawable();
            dotBackground.setShape(GradientDrawable.OVAL);
            dotBackground.setColor(Color.parseColor("#F55151"));
            dot.setBackground(dotBackground);
            dot.setVisibility(GONE);
            int dotSize = (int) (8 * density);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize,
                    Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            dotParams.topMargin = (int) (6 * density);
            // The dot is centred horizontally and then shifted right by its left margin, for
            // example 22 dp is 66 px at density 3.
            dotParams.leftMargin = (int) (22 * density);
            item.addView(dot, dotParams);

            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, v);
                    }
                }
            });
            // Zero width with weight 1 splits the bar equally among visible items; an item set to
            // GONE gives its share to the others.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            itemViews[i] = item;
            titleViews[i] = title;
            dotViews[i] = dot;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops click reporting.
     */
    public void setOnBottomNavigatorViewItemClickListener(BottomNavigatorItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setLetterViewVisible(boolean visible) {
        // Index 1 is the second tab. Hiding it widens the others but leaves every tab's position
        // index unchanged.
        itemViews[1].setVisibility(visible ? VISIBLE : GONE);
    }

    public void setItemIconVisible(int index, boolean visible) {
        // index must be 0 to 5, or the array access throws.
        dotViews[index].setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A position outside 0 to 5 leaves every tab unselected and in the normal color.
     */
    public void setSelectedItem(int position) {
        for (int i = 0; i < titleViews.length; i++) {
            titleViews[i].setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            itemViews[i].setSelected(i == position);
        }
    }
}
