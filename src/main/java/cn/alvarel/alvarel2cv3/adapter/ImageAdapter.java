/*
 * Shows each url string as a square thumbnail, building every cell in code and setting a grid with
 * spanCount columns on the list at construction.
 */
package cn.alvarel.alvarel2cv3.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.utils.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Grid of square picture thumbnails; sets its own grid layout with spanCount columns on the list.
 */
public class ImageAdapter extends NormalAdapter<String> {
    private Context context;

    public ImageAdapter(Context context, List<String> urls, RecyclerView recyclerView, int spanCount) {
        // Layout id 0 reaches NormalAdapter only as the item type; createHolder makes the view
        // itself.
        super(urls, 0);
        this.context = context;
        Utils.initGridList(context, recyclerView, spanCount);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView imageView = new SimpleDraweeView(parent.getContext());
        int padding = Utils.dpToPx(parent.getContext(), 2);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Aspect ratio 1 makes the wrap-content height equal the column width, so every cell is
        // square.
        imageView.setAspectRatio(1f);
        return new BaseViewHolder(imageView);
    }

    /**
     * Overriding bindItem replaces NormalAdapter's, so its onBindItem, convert and bindData hooks
     * never run here.
     */
    @Override
    protected void bindItem(BaseViewHolder holder, int position) {
        ((SimpleDraweeView) holder.getRootView()).setImageURI(Utils.getFullUrl(context, dataList.get(position)));
    }
}
