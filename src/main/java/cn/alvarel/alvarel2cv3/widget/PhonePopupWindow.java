/*
 * Builds a popup of phone numbers in code: one clickable TextView per list entry inside a vertical
 * LinearLayout wrapped in a ScrollView, so long lists scroll. Tapping an entry passes its list
 * index to the given listener.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.response.QingjiaPhone;

import java.util.List;

/**
 * 老师联系电话列表，点击一项回调其位置
 */
public class PhonePopupWindow extends PopupWindow {

    public PhonePopupWindow(Activity activity, List<QingjiaPhone.ListEntity> phones, final ItemClickListener listener) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        // 12dp in pixels; items get twice this on the left and right.
        int padding = (int) (12 * density);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < phones.size(); i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(phones.get(i).getMobile());
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setTextColor(Color.parseColor("#4A4A4A"));
            item.setPadding(2 * padding, padding, 2 * padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called directly, so the constructor must receive a non-null
                    // one.
                    listener.onItemClick(position);
                }
            });
            list.addView(item);
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the window dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
