// Stand-in for com.cjj.MaterialRefreshListener (Android-MaterialRefreshLayout, not served): told when the user pulls to refresh or to load more.
package com.cjj;

public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
}
