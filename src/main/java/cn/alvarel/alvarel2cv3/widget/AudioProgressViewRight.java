/*
 * Mirrored voice bar with the icon at the right edge, arcs opening leftward, and the duration on
 * the left.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 自己发送的语音条，图标在右侧
 */
public class AudioProgressViewRight extends AudioProgressView {

    public AudioProgressViewRight(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }
}
