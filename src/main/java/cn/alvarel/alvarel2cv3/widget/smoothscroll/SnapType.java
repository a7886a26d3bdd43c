/*
 * ScrollLinearLayoutManager treats CENTER specially; any other value gets default alignment.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

/**
 * 平滑滚动到某项后该项停留的位置
 */
public enum SnapType {
    CENTER
}
