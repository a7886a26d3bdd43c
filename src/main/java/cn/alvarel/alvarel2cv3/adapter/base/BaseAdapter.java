/*
 * RecyclerView adapter base where subclasses supply only an item type and the bind logic. The item
 * type doubles as a layout resource: onCreateViewHolder inflates it into a BaseViewHolder, and
 * onBindViewHolder casts back to that holder, attaches the optional row click listener and then
 * calls bindItem.
 */
package cn.alvarel.alvarel2cv3.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;

/**
 * 基类Adapter
 */
public abstract class BaseAdapter extends RecyclerView.Adapter {

    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only what createHolder yields, which
        // is typed BaseViewHolder.
        bindHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * viewType must be a layout resource id, since it goes straight to inflate; attachToRoot is
     * false because RecyclerView adds the view itself.
     */
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)
                );
    }

    /**
     * The position is captured at bind time, so a click reports the position the row had when it
     * was last bound.
     */
    public void bindHolder(BaseViewHolder holder, final int position) {
        if (listener != null) {
            holder.getRootView().setClickable(true);
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract int getItemType(int position);
    protected abstract void bindItem(BaseViewHolder holder, int position);
}
