/*
 * Callback for a photo's checked-state change with the current checked count; returns a boolean.
 */
package cn.alvarel.alvarel2cv3.media;

import cn.alvarel.alvarel2cv3.response.Photo;

public interface PhotoSelectListener {
    /**
     * 照片选择的监听器
     */
    boolean onPhotoSelect(int position, Photo photo, boolean isChecked, int checkedCount);
}
