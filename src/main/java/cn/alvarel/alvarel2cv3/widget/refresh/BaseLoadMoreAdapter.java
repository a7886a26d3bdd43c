/*
 * Subclasses supply the data count, a layout id per position, binding and click handling, and this
 * adapter adds a footer row after the data. Binding the footer, which happens when it scrolls into
 * view, triggers onLoadMore once, and the loading flag blocks further calls until loadMoreComplete
 * or loadMoreEnd. After loadMoreEnd the footer shows an end message and stops triggering loads.
 */
package cn.alvarel.alvarel2cv3.widget.refresh;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表底部带"加载更多"的 Adapter：底部一项显示出来时回调 OnLoadMoreListener
 */
public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Layout resource ids are used as view types and are positive, so -1 cannot clash with them.
     */
    private static final int TYPE_FOOTER = -1;

    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private boolean loading;
    private boolean loadAll;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public abstract void bindItem(BaseViewHolder holder, int position);

    public abstract int getLayoutId(int position);

    public abstract int getDataCount();

    public abstract void onItemViewClick(View view, int position);

    public abstract boolean isLoadMoreEnabled();

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        notifyDataSetChanged();
    }

    public void setLoadAll(boolean loadAll) {
        this.loadAll = loadAll;
    }

    /**
     * 本次加载结束
     */
    public void loadMoreComplete() {
        // Only clears the flag and does not notify; the next load fires when the footer is bound
        // again, for example after the caller notifies new data.
        loading = false;
    }

    /**
     * 已全部加载
     */
    public void loadMoreEnd() {
        loading = false;
        loadAll = true;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        // Both the local flag and the subclass must allow it, and an empty list never shows a
        // footer.
        return loadMoreEnabled && isLoadMoreEnabled() && getDataCount() > 0;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the data count is the footer.
        if (position >= getDataCount()) {
            return TYPE_FOOTER;
        }
        return getLayoutId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.parseColor("#9B9B9B"));
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(footer);
        }
        // The view type is the layout id itself, so it is inflated directly.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(loadAll ? "没有更多了" : "加载中...");
            if (!loadAll && !loading && loadMoreListener != null) {
                // Set before the post so that rebinding the footer before the callback runs cannot
                // request a second load.
                loading = true;
                // Posting runs the callback after binding, because changing adapter data during a
                // RecyclerView layout pass is not allowed.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreListener.onLoadMore();
                    }
                });
            }
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time, so it reflects moves and removals made
                // after binding.
                onItemViewClick(v, holder.getAdapterPosition());
            }
        });
        bindItem(holder, position);
    }
}
