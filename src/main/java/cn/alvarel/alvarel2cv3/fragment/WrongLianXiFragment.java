/*
 * Shows a course's error-book exercise records in a paged list, asking the server for one page
 * number at a time. newInstance stores the course id, function name and course name, and onCreate
 * reads them back. Once the views are bound, initViews prepares the state view and the refresh
 * layout, and a refresh starts automatically after 500 ms. Pull-to-refresh asks for page 1 and
 * load-more asks for the next page while page × 30 is below the server total. Results collect in
 * wrongList, which the adapter reads directly, and the MultiStateView switches between content,
 * empty and error. Each row has a nested grid of wrong-question numbers, and tapping a row opens
 * LianXiCommitActivity_.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.LianXiCommitActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongLianXiModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshListener;
import com.cjj.MaterialRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 错题库
 */
@EFragment(R.layout.fragment_wrongquestion)
public class WrongLianXiFragment extends BaseFragment {

    /**
     * The subclass's onViewChanged fills these view fields before initViews runs, and
     * onDestroyView sets them back to null.
     */
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;
    @ViewById(R.id.mWrongQuestionRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mRecycleWrong)
    RecyclerView recyclerView;

    private NormalAdapter adapter;
    /**
     * Holds the nested grid of the row bound most recently. showErrorNumbers reads this field, so
     * bindItem must assign it before calling that method.
     */
    private RecyclerView errorRecyclerView;

    private String courseId;
    private String functionName;
    private String courseName;
    /**
     * Page number sent as "page". Refresh sets it to 1 and load-more adds 1 to it. After a
     * non-empty success it takes the page number the server reports.
     */
    private int page;

    /**
     * Backing list shared with the adapter, which reads rows by position. Refresh clears it and
     * load-more appends to it, so the adapter must be notified after every change.
     */
    private ArrayList<WrongLianXiModel.ListEntity> wrongList = new ArrayList<>();
    /**
     * Server-reported total, used with page to decide whether load-more should request anything.
     */
    private int totalCount;

    /**
     * Returns the subclass instance so that view binding and initViews take place. The argument
     * keys must match the ones loadArguments reads.
     */
    public static WrongLianXiFragment_ newInstance(String courseId, String functionName, String courseName) {
        Bundle args = new Bundle();
        args.putString("course_id", courseId);
        args.putString("function_name", functionName);
        args.putString("course_name", courseName);
        WrongLianXiFragment_ fragment = new WrongLianXiFragment_();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. It needs the arguments bundle that newInstance sets; without
        // one, getArguments returns null and this call throws.
        loadArguments();

    }

    public void loadArguments() {
        courseId = getArguments().getString("course_id");
        functionName = getArguments().getString("function_name");
        courseName = getArguments().getString("course_name");
    }

    @AfterViews
    void initViews() {

        // Hands the refresh layout and state view to BaseFragment's error and empty setup, then
        // starts in the content state.
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        setupRefresh();
    }

    private void setupRefresh() {
        // Auto-refresh runs 500 ms later. The null check covers a view destroyed within that
        // delay, because onDestroyView sets refreshLayout to null.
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
                // Resetting page makes the request ask for the first page. The data is replaced in
                // onSuccess because mode is 1.
                page = 1;
                loadPage(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Assumes 30 rows per page. With page 2 and totalCount 55, 60 ≥ 55, so the toast
                // shows and no request is sent. With page 1 and totalCount 55, page becomes 2 and
                // the next page loads.
                if (page * 30 >= totalCount) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    page++;
                    loadPage(2);
                }
            }
        });
    }

    /**
     * @param mode mode==1 表示下拉刷新 mode==2 表示上拉加载
     */
    public void loadPage(final int mode) {
        // The page field is read when the request is built, so callers set it first. The grade id
        // comes from stored personal info.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "6/", "exercise/errorbook_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", courseId)
                .addParams("paging_type", "2")
                .addParams("grade_id", String.valueOf(Utils.getPersonalInfo(getActivity()).getDetails().getGrade_id()))
                .addParams("page", String.valueOf(page))
                .build()
                .execute(new NormalCallBack<BaseModel<WrongLianXiModel>>() {
                    @Override
                    public void onSuccess(BaseModel<WrongLianXiModel> result) {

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

                        // Paging state and the list update only when rows exist. An empty result
                        // leaves page and totalCount as they were and shows the empty state.
                        if (wrongList.size() != 0 && wrongList != null) {
                            //分页
                            page = result.getData().getPagenation().getPage();
                            totalCount = result.getData().getPagenation().getTotal();
                            showList();
                        } else {
                            showEmpty();
                        }
                    }

                    // Runs after the response is handled and stops whichever indicator the mode
                    // started. After a refresh, load-more is switched on again.
                    @Override
                    public void onAfter() {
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
                        // A failure switches to the error state in either mode, so a failed
                        // load-more also hides rows that are already loaded.
                        refreshLayout.finishRefreshing();

                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onNoData(ws_ret error) {

                        // When load-more gets no data, only its spinner stops and the loaded rows
                        // stay. When a refresh gets no data, the empty state shows and wrongList
                        // is left unchanged.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            showEmpty();
                        }
                    }
                });
    }

    /**
     * Empty state with the error-book icon and a "no error book" message.
     */
    private void showEmpty() {
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        stateView.setEmptyMsg("暂无错题本");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }


    //显示列表控件
    private void showList() {
        // The list layout is initialised on every call. The adapter is created once over
        // wrongList; later calls only notify it.
        Utils.initLinearList(getActivity(), recyclerView);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<WrongLianXiModel.ListEntity>(wrongList, R.layout.item_wrong_lianxilist) {
                @Override
                protected void bindItem(BaseViewHolder viewHolder, final int position) {
                    SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.findView(R.id.item_wronglx_avatar);
                    TextView teacherName = (TextView) viewHolder.findView(R.id.item_wronglx_name);
                    TextView created = (TextView) viewHolder.findView(R.id.item_wronglx_time);
                    ImageView isErrBook = (ImageView) viewHolder.findView(R.id.item_wronglx_img);
                    TextView content = (TextView) viewHolder.findView(R.id.item_wronglx_content);
                    TextView startTime = (TextView) viewHolder.findView(R.id.item_wronglx_timestartend);
                    TextView error = (TextView) viewHolder.findView(R.id.item_wronglx_errortext);
                    // The row's nested grid is stored in the shared field, which showErrorNumbers
                    // then fills for this position.
                    errorRecyclerView = (RecyclerView) viewHolder.findView(R.id.item_wronglx_erroritemrecycle);

                    //头像
                    Utils.setAvatarImage(avatar.getContext(),
                            wrongList.get(position).getTeacher_name(),
                            String.valueOf(wrongList.get(position).getSex()),
                            avatar,
                            wrongList.get(position).getAvatar(), 20);

                    //显示错题编号
                    if (wrongList.get(position).getErr_numbers() != null && wrongList.get(position).getErr_numbers().size() != 0) {
                        // With at least one wrong number, the label and grid are shown. Otherwise
                        // the grid is hidden and "all correct" appears in green.
                        error.setText("错题：");
                        errorRecyclerView.setVisibility(View.VISIBLE);
                        showErrorNumbers(position);
                    } else {
                        errorRecyclerView.setVisibility(View.GONE);
                        error.setText(Html.fromHtml("<font color=#4CB636>全部正确</font>"));
                    }

                    //老师名字
                    teacherName.setText(wrongList.get(position).getTeacher_name());

                    //created
                    created.setText(Utils.formatDate(String.valueOf(wrongList.get(position).getCreated()), 2));

                    //错题本
                    isErrBook.setVisibility(wrongList.get(position).getIs_errbook() == 1 ? View.VISIBLE : View.GONE);

                    //内容
                    content.setText(wrongList.get(position).getContent());

                    //起始时间
                    startTime.setText(Utils.formatDate(String.valueOf(wrongList.get(position).getStart_time()), 4) + "~"
                            + Utils.formatDate(String.valueOf(wrongList.get(position).getStart_time()), 4));
                }
            };

            // Tapping a row opens the commit screen with activity_key 1 and that row's exercise id
            // and error-book flag, plus the function and course names from the arguments.
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    LianXiCommitActivity_.intent(getActivity())
                            .extra("activity_key", 1)
                            .extra("exercise_id", wrongList.get(position).getExercise_id())
                            .extra("function_name", functionName)
                            .extra("course_name", courseName)
                            .extra("is_error_ben", wrongList.get(position).getIs_errbook())
                            .start();
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * 显示错题的编号
     */
    private void showErrorNumbers(final int position) {

        //错题编号列表

        Utils.initGridList(getActivity(), errorRecyclerView, (int) Math.floor((Utils.getScreenWidth(getActivity()) - 50) / Utils.dpToPx(getActivity(), 44.0F)));
        // The grid set up just before has floor((screen width − 50) / 44 dp in px) columns. For
        // example, a 1080 px screen where 44 dp is 132 px gives 1030 / 132 ≈ 7.8, so 7 columns.
        // The adapter binds the err_numbers of the given row.
        errorRecyclerView.setAdapter(new NormalAdapter<WrongLianXiModel.ListEntity.ErrNumbersEntity>(wrongList.get(position).getErr_numbers(), R.layout.item_wrong_lianxierror) {
            @Override
            protected void bindItem(BaseViewHolder viewHolder, int position1) {
                TextView error = (TextView) viewHolder.findView(R.id.item_wronglx_error);

                // The captured outer position selects the row and position1 selects the number
                // within it. A colour of 1 gives the red background; any other value gives yellow.
                error.setText(wrongList.get(position).getErr_numbers().get(position1).getNumber());
                error.setBackground(ContextCompat.getDrawable(getActivity(),
                        wrongList.get(position).getErr_numbers().get(position1).getColor() == 1 ? R.drawable.wrong_lianxierror_red : R.drawable.wrong_lianxierror_yellow));
            }
        });
    }

}
