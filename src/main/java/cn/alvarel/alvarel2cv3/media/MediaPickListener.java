/*
 * Callback fired when a media item is tapped, with its view, position and Uri.
 */
package cn.alvarel.alvarel2cv3.media;

import android.net.Uri;
import android.view.View;

public interface MediaPickListener {
    /**
     * 点击文件时的监听器
     */
    void onMediaPick(View view, int position, boolean type, Uri uri);
}
