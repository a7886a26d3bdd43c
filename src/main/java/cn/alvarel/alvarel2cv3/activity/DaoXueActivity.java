/*
 * Lists guide-study courses, with each row holding a nested list of its named topics, and opens
 * the detail list for a tapped topic. After views are bound, the title comes from the launching
 * intent and a pull-to-refresh is started after a delay. Each load replaces the shared courseList,
 * strips topics with empty names, and switches the state view between content, empty and error.
 * The outer adapter, every inner adapter and the topic click handler all read courseList by index.
 * Between onCreate and onDestroy the activity listens on EventBus, where code 10100 runs the
 * refresh setup again.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GuideStudyModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.RecycleViewDivider;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 导学列表
 */
@EActivity(R.layout.activity_guidestudy)
public class DaoXueActivity extends BaseToolbarActivity {
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mGuideStudyRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mRecycle)
    RecyclerView recyclerView;
    /**
     * Reassigned on each outer row bind and read straight after by showSpecialList, so it refers
     * to the row being bound at that moment.
     */
    private RecyclerView subRecyclerView;
    /**
     * Holds only the most recently created inner adapter.
     */
    private NormalAdapter subAdapter;
    private String functionName;

    /**
     * Cleared and refilled on each successful load. The outer adapter, inner adapters and click
     * handler all index into it.
     */
    ArrayList<GuideStudyModel.ListEntity> courseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber is active before the views are
        // bound.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initViews() {
        // The launching intent must carry extras. If getExtras() returns null, this line throws.
        functionName= getIntent().getExtras().getString("function_name");
        setTitleText(functionName);
        setupRefresh();
    }

    private void setupRefresh() {
        // The first load is driven by this delayed autoRefresh through the listener below, not by
        // a direct loadCourses call.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        // Loading more is switched off, so the load-more callback only has to close its indicator.
        refreshLayout.setLoadMore(false);
        // Each setupRefresh call, including the one from the event handler, sets this listener
        // again and posts another delayed refresh.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                loadCourses();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    public void loadCourses() {
        // Requests the course list with an extra header. onSuccess receives an untyped object and
        // casts it to the expected model.
        OkHttpRequestFactory.buildRawRequest(this, "6/","guiding_new/student/course_list").with(this).addHeader("k12av","1.1")
                .build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object object) {
                BaseModel<GuideStudyModel> result= (BaseModel<GuideStudyModel>) object;
                handleCourses(result);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closes the pull indicator and keeps load-more disabled.
                refreshLayout.finishRefresh();
                refreshLayout.setLoadMore(false);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                // A failed request switches to the error state instead of the list.
                refreshLayout.finishRefreshing();
                stateView.setViewState(MultiStateView.ViewState.ERROR);
            }

            public void handleCourses(BaseModel<GuideStudyModel> result) {
                if (courseList != null) courseList.clear();
                // Expects the response to carry data with a list. The previous courses are fully
                // replaced.
                courseList.addAll(result.getData().getList());//添加全部列表数据
                for (int i = 0; i < courseList.size(); i++) {//去掉名称为空的专题
                    // After a removal, j steps back so the topic that slid into slot j is checked
                    // too. With names A, empty, empty, B: the first empty goes at j=1, j returns
                    // to 0 and becomes 1 again, and the second empty goes as well, leaving A, B.
                    for (int j = 0; j < courseList.get(i).getSpecial().size(); j++) {
                        if(TextUtils.isEmpty(courseList.get(i).getSpecial().get(j).getName())) {
                            courseList.get(i).getSpecial().remove(j);
                            j--;
                        }
                    }
                }
                // The content state is set first, and the empty state overrides it below when no
                // courses remain.
                if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                    stateView.setViewState(MultiStateView.ViewState.CONTENT);
                }
                // Only the course count decides emptiness. A course whose topics were all removed
                // still gets a row.
                if (courseList == null || courseList.size() == 0) {
                    showEmptyView();
                } else {
                    showCourseList();
                }
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                showEmptyView();
            }

        });
    }
    private void showEmptyView() {
        stateView.setEmptyIcon(getString(R.string.icon_resources));
        stateView.setEmptyMsg("暂无导学资源");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    //显示列表数据
    private void showCourseList() {
        // A new outer adapter is built on every successful load, bound to the refreshed
        // courseList.
        Utils.initLinearList(this, recyclerView);
        NormalAdapter<GuideStudyModel.ListEntity> adapter = new NormalAdapter<GuideStudyModel.ListEntity>(courseList,
                R.layout.item_project) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView itemView = (TextView) holder.findView(R.id.item_guide_project);
                itemView.setText(courseList.get(position).getCourse_name());
                subRecyclerView = (RecyclerView) holder.findView(R.id.item_guide_recycle);
                showSpecialList(position);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void showSpecialList(int position) {
        // A recycled row can bring back the same inner RecyclerView, so its layout manager and
        // adapter are set again on each bind.
        Utils.initLinearList(this, subRecyclerView);
        // Keeps the outer course index for the inner adapter and the click handler. Inside the
        // inner bindItem, position is the topic index.
        final int parentPosition=position;
        // Dividers are added only on the first bind of an inner list; the keyed tag marks it.
        if (subRecyclerView.getTag(R.id.item_guide_recycle) == null) {
            subRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL));
            subRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
            subRecyclerView.setTag(R.id.item_guide_recycle, Boolean.TRUE);
        }
         subAdapter = new NormalAdapter<GuideStudyModel.ListEntity.SpecialEntity>(courseList.get(position).getSpecial(),
                R.layout.item_project_time) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView nameView = (TextView) holder.findView(R.id.item_guide_timeproject);
                TextView countView = (TextView) holder.findView(R.id.item_guide_timetv);
                TextView pointNumView = (TextView) holder.findView(R.id.tvPointNum);
                nameView.setText(courseList.get(parentPosition).getSpecial().get(position).getName());
                // Shows the curricula count followed by the 课 suffix; for example, 3 becomes 3课.
                countView.setText(courseList.get(parentPosition).getSpecial().get(position).getCurricula_count() + "课");
                // A count of zero hides the badge and any other value shows it. Setting visibility
                // both ways keeps recycled rows correct.
                if (courseList.get(parentPosition).getSpecial().get(position).getCount() == 0) {
                    pointNumView.setVisibility(View.GONE);
                } else {
                    pointNumView.setVisibility(View.VISIBLE);
                    pointNumView.setText(String.valueOf(courseList.get(parentPosition).getSpecial().get(position).getCount()));
                }
            }
        };
        subAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int subPosition) {
                // Numeric ids are turned into strings before being passed, so the detail screen
                // receives string extras.
                DaoXueListActivity_.intent(DaoXueActivity.this)
                        .extra("course_id", String.valueOf(courseList.get(parentPosition).getCourse_id()))
                        .extra("special_id", String.valueOf(courseList.get(parentPosition).getSpecial().get(subPosition).getId()))
                        .extra("course_name", courseList.get(parentPosition).getCourse_name())
                        .extra("name", courseList.get(parentPosition).getSpecial().get(subPosition).getName())
                        .extra("is_toa", String.valueOf(courseList.get(parentPosition).getSpecial().get(subPosition).getIs_toa()))
                        .start();
            }
        });
        subRecyclerView.setAdapter(subAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        // Only events with code 10100 trigger anything; all other codes are ignored.
        if (event.getCode() == 10100) {
            setupRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
