package cn.alvarel.alvarel2cv3.adapter;

import java.util.List;

import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;

/**
 * List adapter with one item layout. Subclasses bind rows in bindItem or in one of the hooks it
 * calls (onBindItem, convert, bindData).
 */
public abstract class NormalAdapter<T> extends BaseAdapter {

    protected List<T> dataList;
    private int layoutResId;

    public NormalAdapter(List<T> dataList, int layoutResId) {
        this.dataList = dataList;
        this.layoutResId = layoutResId;
    }

    @Override
    protected int getItemType(int position) {
        // The layout id doubles as the view type, so all rows share one type.
        return layoutResId;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        // All three hooks run for every row in this order; each does nothing by default.
        onBindItem(holder, position);
        convert(holder, position);
        bindData(holder, position);
    }

    protected void onBindItem(BaseViewHolder holder, int position) {
    }

    protected void convert(BaseViewHolder holder, int position) {
    }

    protected void bindData(BaseViewHolder holder, int position) {
    }
}
