/*
 * Marks at most one row as selected: bindHolder sets each row's root view selected only when its
 * position equals the stored one, then lets the base adapter bind the rest.
 */
package cn.alvarel.alvarel2cv3.widget.smoothscroll;

import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;

/**
 * 横向题号列表的 Adapter，记住当前选中的一项(其根视图处于 selected 状态)
 */
public abstract class BaseSmoothAdapter extends BaseAdapter {

    /**
     * -1 matches no adapter position, so no row is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds every row so the old selection is cleared while the new one is set.
        notifyDataSetChanged();
    }

    @Override
    public void bindHolder(BaseViewHolder holder, int position) {
        holder.getRootView().setSelected(position == selectedPosition);
        super.bindHolder(holder, position);
    }
}
