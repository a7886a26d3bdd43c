/*
 * Lists a course's lessons together with their wrong-question counts, fetched in batches with a
 * last_id cursor instead of page numbers. newInstance stores the course id, function name and
 * course name, and onCreate reads them back. After views are bound, initViews prepares the state
 * view and refresh layout, and a refresh starts after 500 ms. Refresh resets the cursor to 0 and
 * reloads. Load-more requests the next batch until the server returns a last_id of -1. Rows show
 * the title, creation time and either "all correct" or the error count out of the total. Tapping a
 * row opens ErrorBenActivity_ for that lesson.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ErrorBenActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongListModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshListener;
import com.cjj.MaterialRefreshLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 错题库
 */
@EFragment(R.layout.fragment_wrongquestion)
public class WrongQuestionFragment extends BaseFragment {

    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mWrongQuestionRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mRecycleWrong)
    RecyclerView recyclerView;
    /**
     * The first argument is the error count and the second the question count, so 3 and 20 give
     * "错误3题/共20题".
     */
    private String errorCountFormat = "错误%1$s题/共%2$s题";


    private NormalAdapter adapter;
    private String courseId;
    private String functionName;
    private String courseName;
    private int page;

    /**
     * Backing list shared with the adapter. Refresh clears it and load-more appends to it.
     */
    private ArrayList<WrongListModel.ListBean> wrongList = new ArrayList<>();
    /**
     * Cursor sent as last_id. A value of 0 asks for the first batch. After each success it is
     * replaced by the server's last_id, and -1 stops load-more.
     */
    private int lastId = 0;

    /**
     * Returns the subclass instance so view binding and initViews take place. The keys must match
     * the ones loadArguments reads.
     */
    public static WrongQuestionFragment_ newInstance(String courseId, String functionName, String courseName) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        args.putString("function_name", functionName);
        args.putString("course_name", courseName);
        WrongQuestionFragment_ fragment = new WrongQuestionFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments bundle that newInstance sets; without one, getArguments returns null
        // and this call throws.
        loadArguments();

    }

    public void loadArguments() {
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
    }

    @AfterViews
    void initViews() {
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        setupRefresh();
    }

    private void setupRefresh() {
        // Auto-refresh runs after 500 ms. The null check covers a view destroyed within that
        // delay, since onDestroyView clears refreshLayout.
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
                page = 1;
                // Resetting the cursor to 0 makes the refresh start again from the first batch.
                // onSuccess replaces the list because mode is 1.
                lastId = 0;
                loadPage(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A cursor of -1 means the last response said there is nothing more, so the toast
                // shows and no request is sent.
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
     * @param mode mode==1 表示下拉刷新 mode==2 表示上拉加载
     */
    public void loadPage(final int mode) {
        // The request carries only the course id and the current cursor. mode decides whether
        // onSuccess replaces the list or appends to it.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "6/", "lesson_new/error_book/list_app")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", courseId)
                .addParams("last_id", String.valueOf(lastId))
                .build()
                .execute(new NormalCallBack<BaseModel<WrongListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<WrongListModel> result) {

                        //如果是下拉刷新
                        if (mode == 1) {
                            //列表不为空才清空
                            if (wrongList != null) wrongList.clear();
                            // A refresh that follows an empty or error state brings the content
                            // view back before rows are added.
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        //有数据再添加
                        if (result.getData().getList() != null)
                            wrongList.addAll(result.getData().getList());

                        // The cursor is updated on every success, including one with an empty
                        // list, so the next load-more continues from the server's position.
                        lastId = result.getData().getLast_id();


                        // If there are no rows after merging, the empty state shows instead of the
                        // list.
                        if (wrongList.size() != 0 && wrongList != null) {
                            showList();
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Stops the indicator that this mode started. After a refresh, load-more
                        // is switched on again.
                        super.onAfter();
                        //下拉刷新需要重置提示样式
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            //每次刷新操作都重置可上拉加载更多
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failure switches to the error state in either mode, hiding any rows
                        // already loaded.
                        refreshLayout.finishRefreshing();

                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret error) {

                        // When load-more gets no data, only its spinner stops and the cursor stays
                        // as it was. When a refresh gets no data, the empty state shows.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    private void showEmpty() {
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        // The empty message says that the lesson has no wrong questions.
        stateView.setEmptyMsg("恭喜您，本堂课无错题。");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }


    //显示列表控件
    private void showList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // The layout manager is set only when the adapter is first created. Later calls only
            // notify the adapter about changes to wrongList.
            Utils.initLinearList(getActivity(), recyclerView);
            adapter = new NormalAdapter<WrongListModel.ListBean>(wrongList, R.layout.item_wrongquestion) {
                @Override
                protected void bindItem(BaseViewHolder viewHolder, int position) {
                    TextView wrongQuestionTitle = (TextView) viewHolder.findView(R.id.item_wrong_title);
                    TextView wrongQuestionTime = (TextView) viewHolder.findView(R.id.item_wrong_time);
                    TextView wrongQuestionAccuracy = (TextView) viewHolder.findView(R.id.item_wrong_right);

                    wrongQuestionTitle.setText(wrongList.get(position).getTitle());
                    wrongQuestionTime.setText(Utils.formatDate(wrongList.get(position).getCreate_time(), 1));
                    // An error count of 0 shows "all correct" instead of the count out of the
                    // total.
                    if (wrongList.get(position).getError_count() == 0) {
                        wrongQuestionAccuracy.setText("全部正确");
                    } else {
                        wrongQuestionAccuracy.setText(String.format(errorCountFormat, wrongList.get(position).getError_count(), wrongList.get(position).getQuestion_count()));
                    }
                }
            };

            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The lesson id is passed as a string, together with the function and course
                    // names and an empty source_uuid.
                    ErrorBenActivity_.intent(getActivity())
                            .extra("lesson_id", String.valueOf(wrongList.get(position).getLesson_id()))
                            .extra("function_name", functionName)
                            .extra("course_name", courseName)
                            .extra("source_uuid", "")
                            .start();
                }
            });

            recyclerView.setAdapter(adapter);
        }


    }
}
