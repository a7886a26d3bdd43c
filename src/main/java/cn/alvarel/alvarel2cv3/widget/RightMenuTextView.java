/*
 * A TextView whose setCheck marks it selected and switches its text between a blue highlight color
 * when checked and dark gray otherwise.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 侧滑菜单的选项，选中时高亮
 */
public class RightMenuTextView extends TextView {

    public RightMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCheck(boolean checked) {
        setSelected(checked);
        setTextColor(checked ? Color.parseColor("#47A8E1") : Color.parseColor("#4A4A4A"));
    }
}
