/*
 * Shows the lessons of one course, paged by last_id. Loading starts in onActivityCreated: the
 * state view is forced to CONTENT, an automatic refresh is scheduled after 500 ms, and refresh and
 * load-more gestures go to loadLessons. Each success appends the page's items to lessons, which
 * the adapter reads by position, and stores the cursor; showEmpty or showList then decides what is
 * visible. courseId and courseName come from the arguments and must be read in onCreate before the
 * first request.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongListModel;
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
 * 课堂列表：一门课的课堂，点击打开课堂详情
 */
@EFragment(R.layout.fragment_ketanglist)
public class KeTangListFragment extends BaseFragment {

    @ViewById(R.id.stateView)
    MultiStateView stateView;
    @ViewById(R.id.refresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.recycler)
    RecyclerView recyclerView;

    private NormalAdapter<WrongListModel.ListBean> adapter;
    private List<WrongListModel.ListBean> lessons = new ArrayList<>();
    private int courseId;
    private String courseName;
    /**
     * Paging cursor: 0 on refresh, the server's last_id after a success, and -1 once a load-more
     * comes back with no data.
     */
    private int lastId = 0;

    public static KeTangListFragment_ newInstance(int courseId, String courseName) {
        KeTangListFragment_ fragment = new KeTangListFragment_();
        Bundle bundle = new Bundle();
        bundle.putInt("course_id", courseId);
        bundle.putString("course_name", courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getArguments().getInt("course_id");
        courseName = getArguments().getString("course_name");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        // Starts on the list page so the refresh indicator is visible during the first load.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check skips the refresh if the view was destroyed within the 500 ms
                // delay.
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadLessons(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // At -1 the gesture is closed with a toast and no request is sent.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadLessons(2);
                }
            }
        });
    }

    /**
     * @param mode 1 下拉刷新，2 上拉加载
     */
    private void loadLessons(final int mode) {
        // Refresh restarts from cursor 0; load-more keeps the cursor from the previous success.
        if (mode == 1) {
            lastId = 0;
        }
        OkHttpRequestFactory.buildRawRequest(getActivity(), "6/", "lesson_new/error_book/list_app")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("course_id", String.valueOf(courseId))
                .addParams("last_id", String.valueOf(lastId))
                .build()
                .execute(new NormalCallBack<BaseModel<WrongListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<WrongListModel> result) {
                        if (mode == 1) {
                            lessons.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // A page without a list adds nothing, but its last_id is still stored.
                        if (result.getData().getList() != null) {
                            lessons.addAll(result.getData().getList());
                        }
                        lastId = result.getData().getLast_id();
                        // After a refresh whose page is empty or has no list, lessons is empty and
                        // the empty page shows. After a load-more, the earlier rows keep it
                        // non-empty.
                        if (lessons.isEmpty()) {
                            showEmpty();
                        } else {
                            showList();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // No data on load-more sets the cursor to -1, so the next load-more
                        // gesture gets a toast instead of a request.
                        if (mode == 2) {
                            lastId = -1;
                            ToastUtils.show(refreshLayout, "没有更多数据");
                        } else {
                            showEmpty();
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failed load-more keeps the rows already shown; only a failed refresh
                        // switches to the error page.
                        if (mode == 2) {
                            ToastUtils.show(refreshLayout, error.getMsg());
                        } else {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Closes the indicator this mode started; a refresh also turns load-more
                        // back on.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }
                });
    }

    private void showEmpty() {
        stateView.setEmptyIcon(getString(R.string.icon_classroom));
        stateView.setEmptyMsg("暂无课堂");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void showList() {
        // The adapter is built once and reads lessons by reference, so later pages only need a
        // notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        Utils.initLinearList(getActivity(), recyclerView);
        adapter = new NormalAdapter<WrongListModel.ListBean>(lessons, R.layout.item_wrongquestion) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView titleText = (TextView) holder.findView(R.id.item_wrong_title);
                TextView timeText = (TextView) holder.findView(R.id.item_wrong_time);
                TextView countText = (TextView) holder.findView(R.id.item_wrong_right);

                titleText.setText(lessons.get(position).getTitle());
                timeText.setText(Utils.formatDate(lessons.get(position).getCreate_time(), 1));
                // Fills the count into the pattern, so question_count 12 gives 共12题.
                countText.setText(String.format("共%1$s题", lessons.get(position).getQuestion_count()));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The title is the fragment's course name, the same for every row; only the lesson
                // id comes from the item.
                KeTangDetailActivity_.intent(getActivity())
                        .extra("title", courseName)
                        .extra("lesson_id", lessons.get(position).getLesson_id())
                        .start();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
