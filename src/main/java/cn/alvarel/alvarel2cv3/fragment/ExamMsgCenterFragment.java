/*
 * Shows a pull-to-refresh list of messages for one module, fetched page by page from a server
 * endpoint and cached in preferences. onCreate reads the module from the arguments, and
 * onActivityCreated seeds the shared messages list from the cache. On the first lazy load,
 * tryInitialize wires the refresh listener and schedules an automatic refresh. loadPage sends
 * lastId as a cursor: a refresh (page 1) resets it to 0 and replaces the list, while a load-more
 * (page 2) appends. Each entry's JSON detail is parsed into an exam or quiz model by its
 * function_id, and onFirstHidden builds one adapter whose row layout and binder follow that id.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CeYanCenterModel;
import cn.alvarel.alvarel2cv3.response.ExamCenterModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SquareTextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_exam_msg_center)
public class ExamMsgCenterFragment extends BaseLazyFragment {

    /**
     * The generated subclass assigns these fields once the view exists and sets them to null in
     * its onDestroyView, so they can only be used between those two points.
     */
    @ViewById(R.id.mExamMultiStateView)
    MultiStateView multiStateView;
    @ViewById(R.id.mExamRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvExam)
    RecyclerView recyclerView;

    /**
     * Created in onActivityCreated and used only by handleResult to parse each entry's detail
     * string.
     */
    private Gson gson;
    /**
     * Built once, on the first successful load. Every later load only calls notifyDataSetChanged
     * on it.
     */
    private BaseAdapter adapter;
    private ModuleModel.ListEntity module;
    /**
     * Backing list that the adapter reads directly. Refresh and load-more both change it in place,
     * so the adapter always sees the same list object.
     */
    private List<MsgCenterModel.ListEntity> messages;
    /**
     * Sent as last_id. A refresh resets it to 0, each response replaces it with the server's
     * last_id, and a value of -1 makes load-more stop without sending a request.
     */
    private int lastId = 0;

    /**
     * Returns the generated subclass so that view injection happens. The module travels as a
     * Serializable under "Module", and onCreate reads it back under the same key.
     */
    public static ExamMsgCenterFragment_ newInstance(ModuleModel.ListEntity module) {
        ExamMsgCenterFragment_ fragment = new ExamMsgCenterFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance. Without them, getArguments returns null and this
        // line throws.
        module = (ModuleModel.ListEntity) getArguments().getSerializable("Module");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling excludeFieldsWithModifiers with no arguments clears Gson's default exclusion of
        // static and transient fields, so those fields are also read from the detail JSON.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);
        // Restores the list cached by the last refresh. The cast is unchecked, and if nothing is
        // cached the list starts empty.
        messages = ((List<MsgCenterModel.ListEntity>) PreferenceUtils.getObject(getActivity(), "Center_Exam_List_v5"));
        if (messages == null) {
            messages = new ArrayList<>();
        }
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    protected void onLazyLoad() {
        tryInitialize();
    }

    private void tryInitialize() {
        // The 500 ms delay runs after this setup finishes. The null check is needed because the
        // generated onDestroyView may have cleared refreshLayout before the runnable fires.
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
                loadPage(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A cursor of -1 means the server has no further pages. The footer is closed at
                // once so it does not keep spinning.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                    return;
                }
                loadPage(2);
            }
        });
    }

    /**
     * page 1 means refresh (reset cursor, replace list, update cache) and page 2 means load-more
     * (append only). Only these two values are passed in.
     */
    private void loadPage(final int page) {
        if (page == 1) {
            lastId = 0;
        }
        // module must be non-null here, because its module_id is sent with the current cursor.
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id", String.valueOf(module.getModule_id()))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<MsgCenterModel>>() {
                    @Override
                    public void onSuccess(@Nullable BaseModel<MsgCenterModel> ret) {
                        handleResult(ret);
                    }

                    @Override
                    public void onAfter() {
                        // Closes whichever indicator this page started: the load-more footer for
                        // page 2, or the pull refresh otherwise, after which load-more is enabled
                        // again.
                        super.onAfter();
                        if (page == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(@Nullable ws_ret error) {
                        // A failed refresh replaces the list with the error view. A failed
                        // load-more keeps the existing items and only shows the server message in
                        // a toast.
                        if (page != 2) {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, error.getMsg());
                        }
                    }

                    // Example: a refresh returns 10 entries with last_id 42, so messages holds 10,
                    // lastId is 42 and the cache holds 10. A following load-more returns 10 more,
                    // so messages holds 20 while the cache still holds the first 10.
                    public void handleResult(@Nullable BaseModel<MsgCenterModel> ret) {
                        if (page == 1) {
                            if (messages.size() != 0) {
                                messages.clear();
                            }
                            // A previous refresh may have left the error or empty view showing.
                            // This switches back so the new items become visible.
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // Entries with function_id 11 get an ExamCenterModel and those with 30 get
                        // a CeYanCenterModel. Any other id keeps no parsed model.
                        for (int i = 0; i < ret.getData().getList().size(); i++) {
                            if (ret.getData().getList().get(i).getFunction_id() == 11) {//考试
                                ret.getData().getList().get(i).setmExamCenterModel(gson.fromJson(ret.getData().getList().get(i).getDetail(), ExamCenterModel.class));
                            }
                            if (ret.getData().getList().get(i).getFunction_id() == 30) {//测验
                                ret.getData().getList().get(i).setmCeYanCenterModel(gson.fromJson(ret.getData().getList().get(i).getDetail(), CeYanCenterModel.class));
                            }
                        }
                        messages.addAll(ret.getData().getList());
                        lastId = ret.getData().getLast_id();
                        // Only refresh results are cached, so the cache never holds more than the
                        // latest first page.
                        if (page != 2) {
                            PreferenceUtils.putObject(getActivity(), "Center_Exam_List_v5", messages);
                        }
                        // Builds the adapter on the first result. On later results it only
                        // notifies the adapter of the changed list.
                        onFirstHidden();
                    }

                    @Override
                    public void onNoData(@Nullable ws_ret error) {
                        // Empty data on load-more just closes the footer and keeps the list. On
                        // refresh it switches to the empty view with an icon and message.
                        if (page == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            multiStateView.setEmptyIcon(getString(R.string.icon_exam));
                            multiStateView.setEmptyMsg("暂无考试");
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                });
    }

    /**
     * Despite its name, this method does not react to hiding. The first call creates the adapter
     * and attaches it to the list with a vertical layout, and later calls only notify the adapter.
     */
    private void onFirstHidden() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // Ids other than 11 and 30 bind nothing, so their fallback layout stays as
                    // inflated.
                    switch (messages.get(position).getFunction_id()) {
                        case 11:
                            bindExamItem(holder, position);
                            break;
                        case 30:
                            bindCeYanItem(holder, position);
                            break;
                    }
                }

                @Override
                protected int getItemType(int position) {
                    // The view type is a layout resource id. Ids 11 and 30 have their own layouts,
                    // and any other id uses item_jiaxiao.
                    switch (messages.get(position).getFunction_id()) {
                        case 11:
                            return R.layout.item_exam_layout;
                        case 30:
                            return R.layout.item_ceyan_layout;
                        default:
                            return R.layout.item_jiaxiao;
                    }
                }

                @Override
                public int getItemCount() {
                    return messages.size();
                }
            };
            LinearLayoutManager layoutManage = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManage);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Only exam and quiz entries with a non-empty url open the web page. A quiz
                    // opens it only in score mode (mode 0). Any exception, such as a quiz whose
                    // model is null, is printed and the click is ignored.
                    try {
                        switch (messages.get(position).getFunction_id()) {
                            case 11:
                            case 30:
                                if (TextUtils.isEmpty(messages.get(position).getUrl())) {
                                    return;
                                }
                                if (messages.get(position).getFunction_id() == 30) {
                                    if (messages.get(position).getmCeYanCenterModel().getMode() != 0) {
                                        return;
                                    }
                                }
                                // The entry's url is appended to a fixed base address and passed
                                // to RefreshWebActivity as the "url" extra.
                                RefreshWebActivity_.intent(getActivity())
                                        .extra("url", "http://exam.example/" + messages.get(position).getUrl())
                                        .start();
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    //考试
    private void bindExamItem(BaseViewHolder holder, final int position) {
        // totalTitle is looked up but never set for exam rows.
        SimpleDraweeView avatar = holder.findView(R.id.rlvAvatar);
        TextView name = holder.findView(R.id.tvName);
        TextView date = holder.findView(R.id.tvDate);
        TextView content = holder.findView(R.id.tvContent);
        TextView type = holder.findView(R.id.tvType);
        TextView totalScore = holder.findView(R.id.tvTotalScore);
        TextView totalTitle = holder.findView(R.id.tvTotalTitle);
        TextView classAvgScore = holder.findView(R.id.tvClassAvgScore);
        RecyclerView scoreList = holder.findView(R.id.rlvScore);
        LinearLayout examLayout = holder.findView(R.id.examLayout);
        ExamCenterModel mExamCenterModel = messages.get(position).getmExamCenterModel();
        // The header (avatar, teacher name, relative creation time) is bound even when the detail
        // could not be parsed.
        Utils.setAvatarImage(avatar.getContext(), messages.get(position).getTeacher_name(), messages.get(position).getSex() + "", avatar, messages.get(position).getAvatar(), 12);
        name.setText(messages.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(messages.get(position).getCreate() + ""));

        // Without a parsed exam model, only the header above is filled.
        if (mExamCenterModel == null) {
            return;
        }

        // A show_total_score of 1 shows the total and class average block. Any other value hides
        // it.
        if (mExamCenterModel.getShow_total_score() == 1) {
            examLayout.setVisibility(View.VISIBLE);
            totalScore.setText(Utils.formatScore(mExamCenterModel.getTotal_score()));
            classAvgScore.setText(Utils.formatScore(mExamCenterModel.getAvg_score()));
        } else {
            examLayout.setVisibility(View.GONE);
        }

        type.setText(mExamCenterModel.getType_name());
        content.setText(mExamCenterModel.getName());

        // Course scores appear as a nested grid only when the model has a course list.
        if (mExamCenterModel.getCourse() != null) {
            scoreList.setVisibility(View.VISIBLE);
            setupCourseList(mExamCenterModel.getCourse(), scoreList, messages.get(position).getFunction_id(), position);
        } else {
            scoreList.setVisibility(View.GONE);
        }
    }

    //测验   字母显示色值表
    //A：#7CD500 B：#7CB5EC   C : #F9A454  D : #F15C80
    private void bindCeYanItem(BaseViewHolder holder, final int position) {
        SimpleDraweeView avatar = holder.findView(R.id.rlvAvatar);
        TextView name = holder.findView(R.id.tvName);
        TextView date = holder.findView(R.id.tvDate);
        TextView content = holder.findView(R.id.tvContent);
        TextView type = holder.findView(R.id.tvType);
        // The holder is reused across rows, so every branch below sets square shape, text, color,
        // size and background again. Otherwise the values from an earlier row would remain.
        SquareTextView totalScore = holder.findView(R.id.tvTotalScore);
        TextView totalTitle = holder.findView(R.id.tvTotalTitle);
        TextView classAvgScore = holder.findView(R.id.tvClassAvgScore);
        LinearLayout avgLayout = holder.findView(R.id.llAvgLayout);
        CeYanCenterModel mCeYanCenterModel = messages.get(position).getmCeYanCenterModel();
        Utils.setAvatarImage(avatar.getContext(), messages.get(position).getTeacher_name(), messages.get(position).getSex() + "", avatar, messages.get(position).getAvatar(), 12);
        name.setText(messages.get(position).getTeacher_name());
        date.setText(Utils.formatRelativeTime(messages.get(position).getCreate() + ""));

        if (mCeYanCenterModel == null) {
            return;
        }
        totalTitle.setText(mCeYanCenterModel.getCourse_name());
        classAvgScore.setText(Utils.formatScore(mCeYanCenterModel.getClass_avg_score()));
        type.setText(mCeYanCenterModel.getType_name());
        content.setText(mCeYanCenterModel.getName());

        //score:分数, mode:评分模式(0.显示分数; 1.显示等级; 2.显示等级+颜色块标识), line_name:等级名称, line_id:等级ID(1,2,3依次代表A,B,C)
        if (mCeYanCenterModel.getAttend() == 0) {
            // Absent (attend 0): a plain dash. The class average is still shown, but only in score
            // mode.
            totalScore.setSquare(false);
            totalScore.setText("-");
            totalScore.setTextColor(Color.parseColor("#4A4A4A"));
            totalScore.setTextSize(14);
            totalScore.setBackgroundResource(0);
            if (mCeYanCenterModel.getMode() == 0) {
                avgLayout.setVisibility(View.VISIBLE);
            } else {
                avgLayout.setVisibility(View.GONE);
            }
        } else if (mCeYanCenterModel.getMode() == 0) {
            // Score mode: plain formatted score, with the class average shown.
            totalScore.setSquare(false);
            totalScore.setText(Utils.formatScore(mCeYanCenterModel.getScore()));
            totalScore.setTextColor(Color.parseColor("#4A4A4A"));
            totalScore.setTextSize(14);
            totalScore.setBackgroundResource(0);
            avgLayout.setVisibility(View.VISIBLE);
        } else if (mCeYanCenterModel.getMode() == 1) {
            // Grade-name mode: the text turns #F15C80 when line_id is 0 and is grey otherwise. The
            // class average is hidden.
            totalScore.setSquare(false);
            totalScore.setText(mCeYanCenterModel.getLine_name());
            totalScore.setTextSize(14);
            if (mCeYanCenterModel.getLine_id() == 0) {
                totalScore.setTextColor(Color.parseColor("#F15C80"));
            } else {
                totalScore.setTextColor(Color.parseColor("#4A4A4A"));
            }
            totalScore.setBackgroundResource(0);
            avgLayout.setVisibility(View.GONE);
        } else {
            // Every mode other than 0 and 1 ends here as a square badge. For example, line_id 2
            // gives the b_hollow background with #7CB5EC text at size 12.
            totalScore.setSquare(true);
            totalScore.setText(mCeYanCenterModel.getLine_name());
            totalScore.setBackgroundResource(getLineBackground(mCeYanCenterModel.getLine_id()));
            totalScore.setTextColor(getLineColor(mCeYanCenterModel.getLine_id()));
            totalScore.setTextSize(12);
            avgLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Values 1 to 4 each map to one color. Value 4 and every unmatched value, 0 included, give
     * #F15C80.
     */
    private int getLineColor(int mode) {
        switch (mode) {
            case 1:
                return Color.parseColor("#7CD500");
            case 2:
                return Color.parseColor("#7CB5EC");
            case 3:
                return Color.parseColor("#F9A454");
            case 4:
                return Color.parseColor("#F15C80");
            default:
                return Color.parseColor("#F15C80");
        }
    }

    /**
     * Called on every bind of an exam row. Each call creates a new adapter and layout manager for
     * that row's grid.
     */
    private void setupCourseList(final List<ExamCenterModel.CourseBean> courses, RecyclerView recyclerView, final int functionId, final int position) {
        NormalAdapter<ExamCenterModel.CourseBean> mCourseAdapter = new NormalAdapter<ExamCenterModel.CourseBean>(courses, R.layout.item_exam_course_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView courseName = holder.findView(R.id.tvCourseName);
                SquareTextView courseScore = holder.findView(R.id.tvCourseScore);
                courseName.setText(courses.get(position).getCourse_name());
                //个人得分：分数（mode=0），等级（mode=1），若为等级，则取对应类型的字符（mode=2）， 缺考显示 “-”（attend为0）
                if (courses.get(position).getAttend() == 0) {
                    // Same rule as the quiz badge: an absent course shows a plain dash whatever
                    // its mode.
                    courseScore.setSquare(false);
                    courseScore.setText("-");
                    courseScore.setTextColor(Color.parseColor("#4A4A4A"));
                    courseScore.setTextSize(14);
                    courseScore.setBackgroundResource(0);
                } else if (courses.get(position).getMode() == 0) {
                    courseScore.setSquare(false);
                    courseScore.setTextColor(Color.parseColor("#4A4A4A"));
                    courseScore.setText(Utils.formatScore(courses.get(position).getScore()));
                    courseScore.setTextSize(14);
                    courseScore.setBackgroundResource(0);
                } else if (courses.get(position).getMode() == 1) {  //type_id:类型ID, type_name:类型名称
                    courseScore.setSquare(false);
                    courseScore.setText(courses.get(position).getType_name());
                    if (courses.get(position).getType_id() == 0) {
                        courseScore.setTextColor(Color.parseColor("#F15C80"));
                    } else {
                        courseScore.setTextColor(Color.parseColor("#4A4A4A"));
                    }
                    courseScore.setTextSize(14);
                    courseScore.setBackgroundResource(0);
                } else {
                    // Badge mode. An empty type_name shows a dash with no background, and
                    // otherwise type_id picks the background and color.
                    courseScore.setSquare(true);
                    if (TextUtils.isEmpty(courses.get(position).getType_name())) {
                        courseScore.setText("-");
                        courseScore.setBackgroundResource(0);
                        courseScore.setTextColor(Color.parseColor("#4A4A4A"));
                    } else {
                        courseScore.setText(courses.get(position).getType_name());
                        courseScore.setBackgroundResource(getLineBackground(courses.get(position).getType_id()));
                        courseScore.setTextColor(getLineColor(courses.get(position).getType_id()));

                    }
                    courseScore.setTextSize(12);
                }
            }
        };
        // Three columns. Auto-measure lets this nested grid size itself to its content inside the
        // outer row.
        GridLayoutManager layoutManag = new GridLayoutManager(getActivity(), 3);
        layoutManag.setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManag);
        recyclerView.setAdapter(mCourseAdapter);
        // Clicking any course cell opens the parent message's url. The cell index pos is ignored,
        // and the outer position and function id come from this bind.
        mCourseAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                switch (functionId) {
                    case 11:
                    case 30:
                        if (TextUtils.isEmpty(messages.get(position).getUrl())) {
                            return;
                        }
                        RefreshWebActivity_.intent(getActivity())
                                .extra("url", "http://exam.example/" + messages.get(position).getUrl())
                                .start();
                        break;
                }
            }
        });
    }

    /**
     * Values 1 to 3 map to the a, b and c outlines. Every other value, 0 and 4 included, maps to
     * d.
     */
    private int getLineBackground(int str) {
        switch (str) {
            case 1:
                return R.drawable.index_dynamic_exam_a_hollow;
            case 2:
                return R.drawable.index_dynamic_exam_b_hollow;
            case 3:
                return R.drawable.index_dynamic_exam_c_hollow;
            default:
                return R.drawable.index_dynamic_exam_d_hollow;
        }
    }

    /**
     * No action on visibility changes. Loading is started only through onLazyLoad.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }
}
