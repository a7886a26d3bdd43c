/*
 * Lists a student's wrong-exam book for one course in a pull-to-refresh list, and a tap opens
 * ErrorLianXiReviseActivity_ for that exam paper. Four string arguments are stored by newInstance
 * and read back when the views are bound. initViews then wires the state views and schedules an
 * automatic refresh. The refresh listener resets lastId to 0 before loadPage(1), which replaces
 * wrongList, and loadPage(2) appends using the last_id from the previous response. A last_id of -1
 * stops load-more, and showList builds the adapter over wrongList.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ErrorLianXiReviseActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongKaoshiModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 错考试
 */
@EFragment(R.layout.fragment_wrongquestion)
public class WrongKaoShiFragment extends BaseFragment {

    //状态
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    //刷新控件
    @ViewById(R.id.mWrongQuestionRefresh)
    MaterialRefreshLayout refreshLayout;

    //内容列表
    @ViewById(R.id.mRecycleWrong)
    RecyclerView recyclerView;

    /**
     * Created in showList over wrongList and kept across later pages.
     */
    private NormalAdapter adapter;

    //课程ID
    private String courseId;
    //功能组标号
    private String functionName;
    //课程名
    private String courseName;

    //考试类型
    private String examType;

    //last_id
    private int lastId = 0;

    /**
     * The first slot takes err_num and the second total_num; for example, 3 and 20 give
     * "错误3题/共20题".
     */
    private String errorTitleFormat = "错误%1$s题/共%2$s题";

    //考试列表
    private ArrayList<WrongKaoshiModel.ListBean> wrongList = new ArrayList<>();

    /**
     * The bundle keys here must match the ones loadArguments reads.
     */
    public static WrongKaoShiFragment_ newInstance(String courseId, String examType, String func, String courseName) {
        Bundle bundle = new Bundle();
        bundle.putString("course_id", courseId);
        bundle.putString("function_name", func);
        bundle.putString("exam_type", examType);
        bundle.putString("course_name", courseName);

        WrongKaoShiFragment_ fragment = new WrongKaoShiFragment_();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on every view binding through initViews, and getArguments() is null unless the fragment
     * came from newInstance.
     */
    public void loadArguments() {
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
        examType = getArguments().getString("exam_type");

    }

    @AfterViews
    void initViews() {
        // Arguments must be loaded before setupRefresh, because the request reads courseId and
        // examType.
        loadArguments();
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);

        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupRefresh();
    }

    /**
     * 初始化刷新
     */
    private void setupRefresh() {
        // The null check covers a view destroyed within the 500 ms delay, since
        // WrongKaoShiFragment_ clears refreshLayout in onDestroyView.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        }, 500);

        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // loadPage never resets lastId itself, so any caller asking for type 1 must reset
                // it first, as here.
                lastId = 0;
                loadPage(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // -1 from the previous response means there are no more pages, so no request is
                // sent.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadPage(2);
                }

            }
        });

    }

    /**
     * loadType 1 replaces wrongList and 2 appends to it. Example: a refresh with last_id=0 returns
     * last_id 12, the next load-more sends 12, and a response carrying -1 ends load-more.
     */
    public void loadPage(final int loadType) {
        OkHttpRequestFactory.buildRequest(getActivity(), "/mockjsdata/", "exam_new/toc/student_error_book_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", courseId)
                .addParams("paging_type", "2")
                .addParams("exam_type", examType)
                .addParams("last_id", String.valueOf(lastId))
                .build()
                .execute(new NormalCallBack<BaseModel<WrongKaoshiModel>>() {
                    @Override
                    public void onSuccess(BaseModel<WrongKaoshiModel> baseModel) {
                        //刷新
                        if (loadType == 1) {
                            if (null != wrongList) {
                                wrongList.clear();
                            }

                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }

                        }

                        // Read before the rows are added, so the next load-more continues from
                        // this response.
                        lastId = baseModel.getData().getPagenation().getLast_id();

                        if (null != baseModel.getData().getList()) {
                            wrongList.addAll(baseModel.getData().getList());
                        }


                        // An empty list here comes from a refresh whose first page had no rows,
                        // because a load-more only ever adds rows.
                        if (wrongList.size() == 0 || wrongList == null) {
                            showEmptyState();
                            return;
                        }

                        showList();


                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // For a refresh this shows the same empty state as a page with no rows.
                        if (loadType == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // Either load type ends in the error view, including a failed load-more
                        // after rows were shown.
                        refreshLayout.finishRefreshing();
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                        // Closes the indicator matching loadType, and load more is re-enabled
                        // after every refresh.
                        if (loadType == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }
                });
    }

    /**
     * Empty-state icon and message shared by onSuccess and onNoData.
     */
    private void showEmptyState() {
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        stateView.setEmptyMsg("暂无错题本");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    /**
     * The adapter is built once over wrongList. Later pages change that same list and only call
     * notifyDataSetChanged, unless the view was recreated and the new list needs the adapter.
     */
    private void showList() {
        if (null == adapter) {

            adapter = new NormalAdapter<WrongKaoshiModel.ListBean>(wrongList, R.layout.item_wrongquestion) {
                @Override
                protected void onBindItem(BaseViewHolder holder, int position) {
                    TextView title = (TextView) holder.findView(R.id.item_wrong_title);
                    TextView time = (TextView) holder.findView(R.id.item_wrong_time);
                    TextView right = (TextView) holder.findView(R.id.item_wrong_right);

                    title.setText(wrongList.get(position).getName());
                    // The date is turned into a string before Utils.formatDate, which is given
                    // style 1.
                    time.setText(Utils.formatDate(String.valueOf(wrongList.get(position).getDate()), 1));
                    right.setText(String.format(errorTitleFormat, wrongList.get(position).getErr_num(), wrongList.get(position).getTotal_num()));

                }
            };

            // The tap opens the revise screen with type_id 1, a title of the course name plus
            // "考试", and the tapped row's exam_paper_id as exercise_id.
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    ErrorLianXiReviseActivity_.intent(getActivity())
                            .extra("type_id", 1)
                            .extra("title", courseName + "考试")
                            .extra("course_name", courseName)
                            .extra("exercise_id", wrongList.get(position).getExam_paper_id())
                            .start();
                }
            });
        }

        // A recreated view starts with no adapter, so its list is set up and the kept adapter is
        // attached again.
        if (recyclerView.getAdapter() != adapter) {
            Utils.initLinearList(getActivity(), recyclerView);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

}
