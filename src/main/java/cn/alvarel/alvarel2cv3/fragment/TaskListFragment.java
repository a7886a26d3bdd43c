/*
 * Shows one course's homework in a pull-to-refresh list, fetched page by page from the server,
 * with the list saved to preferences after each refresh. The course comes from the arguments
 * bundle in onCreate. onActivityCreated restores the cached list and wires the state views, and
 * the first lazy load schedules an automatic refresh and installs the refresh and load-more
 * listener. loadTasks(1) restarts paging from last_id 0 and replaces the list, while loadTasks(2)
 * appends using the last_id from the previous response. Both end in refreshAdapter, which binds
 * the shared tasks list, and a last_id of -1 means no further page exists.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.TaskListModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Description:作业列表
 */
@EFragment(R.layout.fragment_task_list)
public class TaskListFragment extends BaseLazyFragment {

    // 状态
    @ViewById(R.id.task_list_multistate)
    MultiStateView stateView;

    // 刷新控件
    @ViewById(R.id.task_list_refresh)
    MaterialRefreshLayout refreshLayout;

    // 内容列表
    @ViewById(R.id.task_list_recycler)
    RecyclerView  recyclerView;

    /**
     * Bound to the list object it was created with, so notifyDataSetChanged only shows changes
     * made to that same list.
     */
    private NormalAdapter<TaskListModel.ListBean> adapter;

    // 选中的课程
    private FeatureMenuModel.StudiesBean.CourseBean course;

    // 作业列表
    private List<TaskListModel.ListBean> tasks = new ArrayList<>();

    // 分页用的 last_id
    private int lastId = 0;

    /**
     * The course travels in the arguments under "Course_Model", which is the key onCreate reads
     * back. The returned object is the subclass that binds the views.
     */
    public static TaskListFragment_ newInstance(FeatureMenuModel.StudiesBean.CourseBean course) {
        TaskListFragment_ fragment = new TaskListFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Course_Model", course);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * TaskListFragment_ calls this after each view binding; real setup happens in
     * onActivityCreated and onLazyLoad instead.
     */
    @AfterViews
    void tryInitialize() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because without arguments getArguments()
        // is null and this line throws.
        course = (FeatureMenuModel.StudiesBean.CourseBean) getArguments().getSerializable("Course_Model");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);

        // 获取缓存中的数据
        tasks = (List<TaskListModel.ListBean>) PreferenceUtils.getObject(getActivity(), "task_list_v5");

        // No cache yet, for example on first run, so start from an empty list that later pages can
        // fill.
        if (tasks == null) {
            tasks = new ArrayList<>();
        }

        // Shows the content state before any request; rows appear only once refreshAdapter
        // attaches an adapter after the first successful load.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }


    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onLazyLoad() {
        onFirstHidden();
    }

    private void onFirstHidden() {
        // The refresh starts 500 ms later. The null check covers a view destroyed within that
        // delay, since TaskListFragment_ clears refreshLayout in onDestroyView.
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
                loadTasks(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A last_id of -1 from the previous response means the server has no more pages,
                // so the footer is closed without sending a request.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadTasks(2);
                }
            }
        });
    }

    /**
     * loadType 1 is a refresh that resets paging, replaces the rows and caches them, and 2 appends
     * the next page. Example: a refresh sends last_id=0; if the response carries last_id 37, the
     * next load-more sends last_id=37, and once a response carries -1, load-more stops at
     * onRefreshLoadMore.
     */
    public void loadTasks(final int loadType) {
        if (loadType == 1) {
            lastId = 0;
        }

        OkHttpRequestFactory.buildRequest(getActivity(), "14/", "homework/student_course_list")
                .with(this)
                .addParams("course_id", String.valueOf(course.getCourse_id()))
                .addParams("paging_type", String.valueOf(2))
                .addParams("last_id", String.valueOf(lastId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<TaskListModel>>() {

                    @Override
                    public void onSuccess(BaseModel<TaskListModel> baseModel) {
                        if (loadType == 1) {
                            // An empty or missing first page returns here before tasks is cleared,
                            // so the old rows, the cache and lastId all stay as they were.
                            if (baseModel == null || baseModel.getData().getList() == null
                                    || baseModel.getData().getList().size() == 0) {
                                stateView.setEmptyIcon(getString(R.string.icon_homework));
                                stateView.setEmptyMsg("空空如也，再等等吧！");
                                stateView.setViewState(MultiStateView.ViewState.EMPTY);
                                return;
                            } else if (!tasks.isEmpty()) {
                                tasks.clear();
                            }

                            // Brings the list back after an earlier error or empty state.
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        if (baseModel != null) {
                            if (baseModel.getData().getList() != null) {
                                tasks.addAll(baseModel.getData().getList());
                            }
                            // Load-more responses also reach here and are appended to the rows
                            // already shown.
                            lastId = baseModel.getData().getPagenation().getLast_id();
                        }

                        // 刷新完成时，缓存数据
                        if (loadType != 2) {
                            // After a refresh, tasks holds only the newest first page, so that is
                            // what the cache stores; pages appended later are not saved.
                            PreferenceUtils.putObject(getActivity(), "task_list_v5", tasks);
                        }

                        refreshAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        // For load-more this means the end of the list; for a refresh it shows the
                        // same empty state as an empty first page.
                        if (loadType == 2) {
                            refreshLayout.finishRefreshLoadMore();
                            ToastUtils.show(refreshLayout, "没有更多数据");
                        } else {
                            stateView.setEmptyIcon(getString(R.string.icon_homework));
                            stateView.setEmptyMsg("空空如也，再等等吧！");
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // A failed refresh replaces the page with the error view, while a failed
                        // load-more keeps the rows and only shows the server message.
                        if (loadType != 2) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(recyclerView, ws_ret.getMsg());
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();

                        // Closes whichever indicator matches loadType, and load more is re-enabled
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

    private void refreshAdapter() {
        // Rebuilds when no adapter exists yet or the RecyclerView holds a different one, as after
        // the view is recreated; otherwise only the rows are redrawn.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            adapter = new NormalAdapter<TaskListModel.ListBean>(tasks, R.layout.item_task_list) {
                @Override
                protected void onBindItem(BaseViewHolder holder, int position) {
                    SimpleDraweeView imageView = (SimpleDraweeView) holder.findView(R.id.evaluateImg);

                    TextView evaluateText = (TextView) holder.findView(R.id.evaluateTxt);
                    TextView dateView = (TextView) holder.findView(R.id.tvDateName);
                    TextView contentView = (TextView) holder.findView(R.id.tvContent);
                    TextView scoreView = (TextView) holder.findView(R.id.tvScore);

                    // For example, a date followed by two spaces, then the course name and "作业".
                    dateView.setText(tasks.get(position).getDate() + "  " + course.getCourse_name() + "作业");

                    contentView.setText(tasks.get(position).getContent());

                    // Holders are recycled, so each branch resets background, size, colour and
                    // padding; without this, mode 2 badge styling would carry over to plain rows.
                    // A mode other than 0, 1 or 2 changes nothing in the score view.
                    if (tasks.get(position).getMode() == 0) {
                        scoreView.setBackgroundResource(0);
                        scoreView.setText("--");
                        scoreView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
                        scoreView.setTextSize(16);
                        scoreView.setPadding(0, 0, 0, 0);
                    } else if (tasks.get(position).getMode() == 1) {
                        scoreView.setBackgroundResource(0);
                        scoreView.setTextSize(16);

                        // An empty score goes through formatScore and becomes "--"; otherwise the
                        // unit is appended, so "85" shows as "85分".
                        if (TextUtils.isEmpty(tasks.get(position).getScore())) {
                            scoreView.setText(formatScore(tasks.get(position).getScore()));
                        } else {
                            scoreView.setText(tasks.get(position).getScore() + "分");
                        }

                        scoreView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
                        scoreView.setPadding(0, 0, 0, 0);
                    } else if (tasks.get(position).getMode() == 2) {
                        // A score_line of 0 shows "--". A value of 1 to 4 becomes a letter from
                        // scoreGrade on a coloured badge from scoreBackground, padded 10/8 pixels.
                        if (tasks.get(position).getScore_line() == 0) {
                            scoreView.setBackgroundResource(0);
                            scoreView.setText("--");
                            scoreView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_text));
                            scoreView.setTextSize(16);
                            scoreView.setPadding(0, 0, 0, 0);
                        } else {
                            scoreView.setTextSize(12);
                            scoreView.setText(scoreGrade(tasks.get(position).getScore_line()));
                            scoreView.setBackgroundResource(scoreBackground(tasks.get(position).getScore_line()));
                            scoreView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                            scoreView.setPadding(10, 8, 10, 8);
                        }
                    }

                    // Type 0 shows the evaluation as text, with "--" when it is empty. Any other
                    // type loads evaluate_pic as an image sized to the view's current width and
                    // height.
                    if (tasks.get(position).getEvaluate_type() == 0) {
                        evaluateText.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        evaluateText.setText(formatScore(tasks.get(position).getEvaluate()));
                    } else {
                        evaluateText.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageURI(Utils.parseUri(Utils.buildImageUrl(imageView.getContext(), tasks.get(position).getEvaluate_pic(), imageView.getWidth(), imageView.getHeight(), Utils.IMGTYPE.WH)));
                    }
                }
            };

            // The layout manager is only set when the adapter is rebuilt, which also covers a new
            // RecyclerView after view recreation.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true);

            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null or empty becomes "--"; any other string is returned unchanged.
     */
    private String formatScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return "--";
        }

        return score;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Maps 1 to 4 to "A" to "D"; any other value gives "--".
     */
    private String scoreGrade(int scoreLine) {
        String grade = "";

        switch (scoreLine) {
            case 1:
                grade = "A";
                break;
            case 2:
                grade = "B";
                break;
            case 3:
                grade = "C";
                break;
            case 4:
                grade = "D";
                break;
            default:
                grade = "--";
                break;
        }

        return grade;
    }

    /**
     * Levels 1 to 3 get their own drawables, and 4 and every other value fall back to the d
     * drawable. For example, level 4 shows "D" and level 5 shows "--", both on the d background.
     */
    private int scoreBackground(int level) {
        int resId = R.drawable.index_dynamic_exam_d_solid;

        switch (level) {
            case 1:
                resId = R.drawable.index_dynamic_exam_a_solid;
                break;
            case 2:
                resId = R.drawable.index_dynamic_exam_b_solid;
                break;
            case 3:
                resId = R.drawable.index_dynamic_exam_c_solid;
                break;
            default:
                break;
        }

        return resId;
    }
}
