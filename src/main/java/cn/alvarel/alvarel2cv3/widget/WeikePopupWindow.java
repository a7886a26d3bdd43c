/*
 * Builds a scrollable popup in code: a centered title row followed by one numbered row per list
 * entry showing the teacher name and formatted creation date. Tapping a row reports its index to a
 * listener that can be set after construction; with none set, taps do nothing. The window spans
 * the full width and sizes its height to its content.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.response.LianXiWeiKeModel;
import cn.alvarel.alvarel2cv3.utils.Utils;

import java.util.List;

/**
 * 从底部弹出的微课列表，点击一项回调其位置
 */
public class WeikePopupWindow extends PopupWindow {

    private WeikeSelectListener selectListener;

    public interface WeikeSelectListener {
        void onItemSelected(int position);
    }

    public WeikePopupWindow(Activity activity, List<LianXiWeiKeModel.ListEntity> weikes) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 14dp converted to pixels, used as padding on all four sides of the title and of each
        // row.
        int padding = (int) (14 * density);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(activity);
        title.setText("微课");
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#212121"));
        title.setPadding(padding, padding, padding, padding);
        list.addView(title);

        for (int i = 0; i < weikes.size(); i++) {
            // Copied into a final local so each row's listener reports its own position.
            final int position = i;
            TextView item = new TextView(activity);
            // Numbering starts at 1 for display, while the listener still gets the zero-based
            // index.
            item.setText((i + 1) + ". " + weikes.get(i).getTeacher_name() + "  "
                    + Utils.formatDate(weikes.get(i).getCreated(), 1));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#4A4A4A"));
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onItemSelected(position);
                    }
                }
            });
            list.addView(item);
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Focusable and outside-touchable with a background set, so a touch outside the window
        // dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnSelectListener(WeikeSelectListener listener) {
        this.selectListener = listener;
    }
}
