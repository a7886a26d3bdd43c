/*
 * Lists one course's exercises, pulled from a paged message feed and filtered on the device.
 * loadExercises fetches pages from module 14 and keeps function 10 items whose parsed detail names
 * this course, adding them to exercises. showExercises copies the subset matching the selected
 * status into shownExercises, which the list adapter binds. Pull-down refresh restarts paging from
 * id 0, pull-up continues from lastId, and choosing a status re-filters without a request. The
 * course must be in the arguments under "Course_Model", as newInstance puts it.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseFragment;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.LianXiModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一门课的练习列表，可按状态筛选
 */
@EFragment(R.layout.fragment_exercise)
public class ExerciseListFragment extends BaseFragment {

    @ViewById(R.id.exercise_list_multistate)
    MultiStateView multiStateView;
    @ViewById(R.id.exercise_list_refresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.exercise_list_recycler)
    RecyclerView recyclerView;
    @ViewById(R.id.iconExpand)
    IconTextView iconExpand;
    @ViewById(R.id.expand_recycler)
    RecyclerView expandRecycler;
    @ViewById(R.id.tvExpandType)
    TextView expandType;

    /**
     * Filter labels. Index 0 shows all, 1 only exercises not yet ended, and 2 only ended ones, as
     * tested in showExercises.
     */
    private List<String> types = Arrays.asList("全部", "进行中", "已结束");
    /**
     * Selected filter; read by the dropdown highlight and by showExercises.
     */
    private int typeIndex = 0;

    private FeatureMenuModel.StudiesBean.CourseBean course;
    /**
     * Every matching item loaded so far across pages. It is cleared only by a successful or empty
     * refresh.
     */
    private List<MsgCenterModel.ListEntity> exercises = new ArrayList<>();
    /**
     * Filtered list read by the exercise adapter. showExercises refills it in place.
     */
    private List<MsgCenterModel.ListEntity> shownExercises = new ArrayList<>();
    private NormalAdapter<MsgCenterModel.ListEntity> adapter;
    private Gson gson = new Gson();
    /**
     * Paging cursor sent as last_id. 0 starts from the top, a server value continues, and -1 marks
     * that load-more found nothing more.
     */
    private int lastId = 0;

    public static ExerciseListFragment_ newInstance(FeatureMenuModel.StudiesBean.CourseBean course) {
        ExerciseListFragment_ fragment = new ExerciseListFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Course_Model", course);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments; without them getArguments() is null.
        course = (FeatureMenuModel.StudiesBean.CourseBean) getArguments().getSerializable("Course_Model");
    }

    @AfterViews
    void initView() {
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        expandType.setText(types.get(typeIndex));
        iconExpand.setText(R.string.icon_down);

        NormalAdapter<String> typeAdapter = new NormalAdapter<String>(types, R.layout.item_right_menu_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView typeText = (TextView) holder.findView(R.id.tvItem);
                typeText.setText(types.get(position));
                // Highlights the current filter. onExpandClick rebinds before opening, so the
                // highlight is current.
                typeText.setSelected(position == typeIndex);
            }
        };
        typeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                typeIndex = position;
                expandType.setText(types.get(position));
                // The dropdown is open when an item is tapped, so this toggle closes it. The list
                // is then re-filtered locally.
                onExpandClick(expandType);
                showExercises();
            }
        });
        Utils.initLinearList(getActivity(), expandRecycler);
        expandRecycler.setAdapter(typeAdapter);

        adapter = new NormalAdapter<MsgCenterModel.ListEntity>(shownExercises, R.layout.item_lianxi_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView avatarView = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
                TextView nameText = (TextView) holder.findView(R.id.tvName);
                TextView dateText = (TextView) holder.findView(R.id.tvDate);
                TextView typeText = (TextView) holder.findView(R.id.tvType);
                TextView contentText = (TextView) holder.findView(R.id.tvContent);
                TextView rangeText = (TextView) holder.findView(R.id.tvDataRange);
                TextView statusText = (TextView) holder.findView(R.id.tvStatus);

                MsgCenterModel.ListEntity item = shownExercises.get(position);
                // onSuccess sets this on every stored item, so it is not null here.
                LianXiModel exercise = item.getLianXiModel();
                Utils.setAvatarImage(avatarView.getContext(), item.getTeacher_name(), item.getSex() + "",
                        avatarView, item.getAvatar(), 12);
                nameText.setText(item.getTeacher_name());
                dateText.setText(Utils.formatRelativeTime(String.valueOf(item.getCreate())));
                typeText.setText(exercise.getCourse_name() + "练习");
                statusText.setVisibility(View.VISIBLE);
                Utils.setSubmitStatusText(statusText, exercise.getStatus());
                contentText.setText(HttpUtils.getAllContent(exercise.getContent()));
                rangeText.setText(Utils.formatDate(exercise.getStart_time(), 7)
                        + " - " + Utils.formatDate(exercise.getEnd_time(), 7));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // optInt yields 0 when "exercise" is absent, so {"exercise":42} opens id "42"
                    // and {} opens "0". Malformed JSON only prints a stack trace and opens
                    // nothing.
                    JSONObject parameter = new JSONObject(shownExercises.get(position).getParameter());
                    ExerciseDetailActivity_.intent(getActivity())
                            .extra("Exercise_id", String.valueOf(parameter.optInt("exercise")))
                            .extra("Course_name", course.getCourse_name())
                            .start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Utils.initLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

        // Starts the first load half a second after the views exist. The null check covers the
        // field being cleared before the delay ends.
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
                loadExercises(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // An empty load-more sets -1, so further pulls stop without a request until a
                // refresh resets lastId.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadExercises(2);
                }
            }
        });
    }

    @Click(R.id.expand_layout)
    void onExpandClick(View view) {
        if (expandRecycler.getVisibility() == View.VISIBLE) {
            expandRecycler.setVisibility(View.GONE);
            iconExpand.setText(R.string.icon_down);
        } else {
            // Rebinds so the highlight matches typeIndex before the list becomes visible.
            expandRecycler.getAdapter().notifyDataSetChanged();
            expandRecycler.setVisibility(View.VISIBLE);
            iconExpand.setText(R.string.icon_up);
        }
    }

    /**
     * 练习消息(模块 14)中属于本课程的练习
     *
     * @param mode 1 下拉刷新，2 上拉加载
     */
    private void loadExercises(final int mode) {
        // Refresh restarts paging, which also clears the -1 end marker.
        if (mode == 1) {
            lastId = 0;
        }
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id", "14")
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<MsgCenterModel>>() {
                    @Override
                    public void onSuccess(BaseModel<MsgCenterModel> result) {
                        if (mode == 1) {
                            // Cleared only once a refresh succeeds, so a failed refresh keeps the
                            // old items.
                            exercises.clear();
                        }
                        for (MsgCenterModel.ListEntity item : result.getData().getList()) {
                            if (item.getFunction_id() != 10) {
                                continue;
                            }
                            LianXiModel exercise = gson.fromJson(item.getDetail(), LianXiModel.class);
                            // Keeps an item only if its detail parsed and its course name equals
                            // this course's. TextUtils.equals treats two nulls as equal.
                            if (exercise != null && TextUtils.equals(exercise.getCourse_name(), course.getCourse_name())) {
                                item.setLianXiModel(exercise);
                                exercises.add(item);
                            }
                        }
                        // Advanced even when nothing on the page matched, so the next load-more
                        // continues past that page.
                        lastId = result.getData().getLast_id();
                        showExercises();
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        if (mode == 2) {
                            // Marks the end of the feed, which stops later pulls.
                            lastId = -1;
                            ToastUtils.show(refreshLayout, "没有更多数据");
                        } else {
                            // An empty refresh drops the old items and shows the empty state.
                            exercises.clear();
                            showExercises();
                        }
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        if (mode == 2) {
                            ToastUtils.show(refreshLayout, error.getMsg());
                        } else {
                            // A failed refresh swaps the list for the error view. A failed
                            // load-more keeps the list and only shows the message.
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        }
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // Stops the spinner that matches the mode. A refresh also turns load-more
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

    private void showExercises() {
        shownExercises.clear();
        long now = System.currentTimeMillis();
        for (MsgCenterModel.ListEntity item : exercises) {
            // An item with an empty end time counts as not ended, because toMillis returns
            // Long.MAX_VALUE for it.
            boolean ended = now > toMillis(item.getLianXiModel().getEnd_time());
            if (typeIndex == 0 || (typeIndex == 1 && !ended) || (typeIndex == 2 && ended)) {
                shownExercises.add(item);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty view appears whenever the filter leaves nothing, even if exercises still holds
        // items of the other status.
        if (shownExercises.isEmpty()) {
            multiStateView.setEmptyIcon(getString(R.string.icon_exercise_empty));
            multiStateView.setEmptyMsg("暂无练习");
            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        } else {
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    /**
     * 秒或毫秒的时间串转毫秒，空串视为未结束
     */
    private long toMillis(String time) {
        if (TextUtils.isEmpty(time)) {
            return Long.MAX_VALUE;
        }
        // Strings longer than 10 characters are read as milliseconds and others as seconds:
        // "1500000000" becomes 1500000000000, while a 13-digit value is used unchanged. Non-digit
        // text makes parseLong throw NumberFormatException.
        return time.length() > 10 ? Long.parseLong(time) : Long.parseLong(time) * 1000;
    }
}
