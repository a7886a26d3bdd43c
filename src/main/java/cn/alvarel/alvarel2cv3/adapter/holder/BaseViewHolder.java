/*
 * Row holder that caches child view lookups by id, so repeated binds avoid walking the view tree.
 */
package cn.alvarel.alvarel2cv3.adapter.holder;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    protected final SparseArray<View> views;
    protected View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        views = new SparseArray<>();
        rootView = itemView;
    }

    /**
     * Checks the cache first and falls back to findViewById, storing the result. An id that is not
     * found is stored as null and searched again on the next call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

}
