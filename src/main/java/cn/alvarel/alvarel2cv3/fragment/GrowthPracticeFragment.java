/*
 * Shows a student's practice-activity records as a paged list with pull to refresh and load more.
 * newInstance stores the grade and student ids as arguments. onActivityCreated reads them and sets
 * up the refresh layout, which calls autoRefresh after a short delay. loadRecords asks for one
 * page of ten records, keyed by lastId: mode 1 resets the cursor and replaces the list, and mode 2
 * appends the next page. Each non-empty page becomes the header's source, its last id becomes the
 * next cursor, and the list is shown behind one header row of counts.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GrowthPracticeModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * The ViewById fields are filled by GrowthPracticeFragment_ and set back to null in its
 * onDestroyView. That is why the delayed and network callbacks check refreshLayout or stateView
 * for null before use.
 */
@EFragment(R.layout.fragment_growth_practice)
public class GrowthPracticeFragment extends Fragment {

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.rlvBaseLayout)
    RecyclerView recyclerView;

    /**
     * Holds the latest non-empty response. bindHeader reads its counts, so the header shows the
     * totals from whichever page arrived last.
     */
    private GrowthPracticeModel model;

    private BaseAdapter adapter;

    /**
     * Paging cursor sent as last_id. 0 asks for the first page, and the last_id from each page
     * becomes the next request's cursor. A value of -1 stops load more before any request is sent.
     */
    private int lastId = 0;

    /**
     * The adapter reads this list directly, so the list changes only by clearing or appending here
     * and then notifying the adapter.
     */
    private List<GrowthPracticeModel.ListBean> items = new ArrayList<>();

    private String gradeId;

    private String stuId;

    //    创建fragment的静态方法
    public static GrowthPracticeFragment_ newInstance(String gradeId, String stuId) {
        // Returns the subclass, since only it binds the views. The two strings are read back under
        // the same keys in onActivityCreated.
        GrowthPracticeFragment_ fragment = new GrowthPracticeFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("grade_id", gradeId);
        bundle.putString("stu_id", stuId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on arguments having been set, as newInstance does; without them getArguments
        // returns null.
        gradeId = getArguments().getString("grade_id");
        stuId = getArguments().getString("stu_id");
        setupRefresh();
    }

    private void setupRefresh() {
        // autoRefresh is called after 500 ms. The null check covers the view being destroyed
        // within that delay.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadRecords(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A cursor of -1 from the last page means there are no more records, so no request
                // is sent and the load-more indicator stops at once.
                if (lastId == -1) {
                    ToastUtils.showToast(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                loadRecords(2);
            }
        });
    }

    private void loadRecords(int mode) {
        if (mode == 1) {
            // A refresh always starts from the first page, whatever page was loaded last.
            lastId = 0;
        }
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "record/activity")
                .addParams("grade_id", gradeId)
                .addParams("student_id", stuId)
                .addParams("last_id", String.valueOf(lastId))
                .addParams("limit", String.valueOf(10))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (refreshLayout == null) return;
                handleData((BaseModel<GrowthPracticeModel>) o);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (refreshLayout == null) return;
                // Stops whichever indicator the mode started. After a refresh, load more is turned
                // on again.
                if (mode == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.setLoadMore(true);
                }
            }

            @Override
            public void onFail(ws_ret retError) {
                if (stateView == null) return;
                // A failed refresh replaces the screen with the error view. A failed load more
                // keeps the shown records and only toasts the server message.
                if (mode != 2) {
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    ToastUtils.showToast(recyclerView, retError.getMsg());
                }
            }

            public void handleData(BaseModel<GrowthPracticeModel> response) {
                // An empty page returns before lastId changes, so a later load more sends the same
                // cursor again.
                if (response.getData().getList().size() == 0) {
                    if (mode == 1) {
                        stateView.setIconVisibility();
                        stateView.setEmptyMsg("暂无综合实践记录");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        ToastUtils.showToast(refreshLayout, "没有更多数据");
                        refreshLayout.finishRefreshLoadMore();
                    }
                    return;
                }

                // The list is cleared only on refresh, so mode 1 replaces it and mode 2 appends to
                // it. Two pages of 10 give 20 rows plus the header.
                if (mode == 1) {
                    if (items.size() != 0)
                        items.clear();

                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT)
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }

                if (null == items)
                    items = new ArrayList<>();

                model = response.getData();

                items.addAll(response.getData().getList());

                // The next load more continues from this cursor, and a value of -1 blocks further
                // requests in onRefreshLoadMore.
                lastId = response.getData().getLast_id();
                setupAdapter();
            }

            @Override
            public void onNoData(ws_ret retError) {
                if (refreshLayout == null) return;
                if (mode == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    stateView.setEmptyIcon(getString(R.string.icon_empty_active));
                    stateView.setEmptyMsg("暂无综合实践记录");
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                }
            }
        });
    }

    private void setupAdapter() {
        // Once created and attached to the current list view, the adapter is reused because it
        // reads the shared items list; only a refresh notice is needed.
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new BaseAdapter() {
            @Override
            protected void bindItem(BaseViewHolder holder, int pos) {
                // Position 0 is the header, so record rows shift by one. With 3 records the count
                // is 4, and position 2 binds items.get(1).
                if (pos == 0) {
                    bindHeader(holder);
                } else {
                    GrowthPracticeFragment.this.bindItem(holder, pos - 1);
                }
            }

            @Override
            public int getItemCount() {
                return items.size() + 1;
            }

            @Override
            protected int getItemType(int pos) {
                if (pos == 0) {
                    return R.layout.item_growth_practice_top;
                }
                return R.layout.item_growth_practice_center;
            }

        };

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void bindHeader(BaseViewHolder holder) {
        TextView activityNum = (TextView) holder.findView(R.id.tvActivityNum);
        TextView completeNum = (TextView) holder.findView(R.id.tvCompleteNum);
        TextView recommendNum = (TextView) holder.findView(R.id.tvRecommendNum);

        // Concatenation gives a string, so setText is never passed a bare number that it would
        // read as a resource id.
        activityNum.setText(model.getCount() + "");
        completeNum.setText(model.getFinish() + "");
        recommendNum.setText(model.getRecommend() + "");


    }

    private void bindItem(BaseViewHolder holder, int pos) {
        TextView titleView = (TextView) holder.findView(R.id.tvTitle);
        ImageView isRecommend = (ImageView) holder.findView(R.id.tvIsRecommend);
        TextView type = (TextView) holder.findView(R.id.tvType);
        TextView name = (TextView) holder.findView(R.id.tvName);
        TextView date = (TextView) holder.findView(R.id.tvDate);

        titleView.setText(items.get(pos).getTitle());
        // Only the value 1 shows the recommend badge. Visibility is set either way because holders
        // are reused.
        if (items.get(pos).getIs_recommend() == 1) {
            isRecommend.setVisibility(View.VISIBLE);
        } else {
            isRecommend.setVisibility(View.GONE);
        }
        type.setText(items.get(pos).getSubclass_name());
        name.setText(items.get(pos).getTeacher_name());
        date.setText(Utils.formatDate(String.valueOf(items.get(pos).getCreated()), 8));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
