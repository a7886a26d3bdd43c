/*
 * Shows a paged feed of message entries loaded from the server, where each entry's function_id
 * picks which typed model its detail JSON is parsed into, which row layout and binder it gets, and
 * where a tap leads. On lazy load, initRefresh schedules an automatic refresh that calls
 * loadMessages(1), which resets the lastId cursor, fetches a page, parses each detail in
 * handleData, replaces the shared messages list, caches it in preferences and calls
 * refreshAdapter. Load-more calls loadMessages(2) with the current cursor and appends the page.
 * onActivityCreated first fills messages from that cache so rows appear before any request
 * finishes. The position of the last tapped row is kept so EventBus events can update that row's
 * like and comment counts.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.CeYanCenterModel;
import cn.alvarel.alvarel2cv3.response.DaoxueModel;
import cn.alvarel.alvarel2cv3.response.DaoxueStatusModel;
import cn.alvarel.alvarel2cv3.response.ExamCenterModel;
import cn.alvarel.alvarel2cv3.response.JiaXIaoModel;
import cn.alvarel.alvarel2cv3.response.KeTangModel;
import cn.alvarel.alvarel2cv3.response.LianXiModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MoralActiveModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QingjiaModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_index_dynamic)
public class MsgCenterFragment extends BaseLazyFragment {

    /**
     * Drives both pull-to-refresh and load-more, and each of them ends up in loadMessages.
     */
    @ViewById(R.id.mMsgCenterRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvMsgCenter)
    RecyclerView msgRecyclerView;
    /**
     * Switched between CONTENT, ERROR and EMPTY by the request callbacks and by onActivityCreated.
     */
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Single backing list for the row adapter: bindItem, getItemType and getItemCount all index
     * into this field. The anonymous adapter reads the field through the outer instance, so
     * reassigning it, as onActivityCreated does, is still seen by the adapter.
     */
    private List<MsgCenterModel.ListEntity> messages = new ArrayList<>();
    /**
     * Read from the "Module" argument that newInstance stores.
     */
    private ModuleModel.ListEntity module;
    /**
     * Paging cursor sent as last_id. A value of 0 asks for the first page and is set again on
     * every refresh. After each successful page it is replaced by the response's last_id, and -1
     * makes load-more stop without sending a request.
     */
    private int lastId = 0;
    /**
     * Built in onActivityCreated and used by handleData to turn each entry's detail string into
     * its typed model.
     */
    private Gson gson;
    /**
     * Index of the row tapped last; receiverEventBus applies like and comment changes to this
     * index.
     */
    private int position;
    /**
     * Filled by the function 13 case of openDetail and then read by the callback in
     * openDaoxueClass, so openDetail must set them before openDaoxueClass runs.
     */
    String toolbarTitle, isToa, courseId, courseName, specialId, specialName, curriculaId;
    /**
     * Created lazily by the first refreshAdapter call; later calls only notify it.
     */
    private BaseAdapter adapter;
    /**
     * Overwritten by each bindDaoxueItem call with the model of the row being bound.
     */
    DaoxueModel daoxueModel = new DaoxueModel();

    /**
     * Returns the generated subclass. The module is stored as a Serializable under "Module", which
     * onCreate reads back; fragment arguments are kept when the system re-creates the fragment.
     */
    public static MsgCenterFragment_ newInstance(ModuleModel.ListEntity module) {
        MsgCenterFragment_ fragment = new MsgCenterFragment_();
        Bundle args = new Bundle();
        args.putSerializable("Module", module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; events arrive in
        // receiverEventBus on the main thread.
        EventBus.getDefault().register(this);
        // The fragment has to be created through newInstance, because getArguments() returns null
        // when no arguments were set.
        this.module = (ModuleModel.ListEntity) getArguments().getSerializable("Module");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling excludeFieldsWithModifiers() with no modifiers replaces Gson's default exclusion
        // of static and transient fields, so no field is skipped because of its modifiers.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);
        // Restores the list cached by handleData under "msg_list_v5"; the unchecked cast assumes
        // that key holds this list type.
        messages = (List<MsgCenterModel.ListEntity>) PreferenceUtils.getObject(getActivity(), "msg_list_v5");
        // Null when nothing has been cached yet, for example on first launch.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        // Builds the adapter now so cached rows show before the first refresh completes.
        refreshAdapter();
        // Forces the content state even when the cache was empty.
        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    /**
     * Visibility changes trigger no work; loading starts from onLazyLoad.
     */
    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Sets up the refresh listeners and schedules the first automatic refresh.
     */
    @Override
    protected void onLazyLoad() {
        initRefresh();
    }

    private void initRefresh() {
        // Waits 500 ms before starting the automatic refresh. autoRefresh fires onRefresh, which
        // loads the first page. The null check covers the field being empty when the delayed task
        // runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);

        // Enables the load-more gesture; onAfter enables it again after each refresh.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(
                new MaterialRefreshListener() {
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        loadMessages(1);
                    }

                    @Override
                    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                        // -1 marks that the server has no more pages. The user gets a "no more
                        // data" toast and the footer closes without a request being sent.
                        if (lastId == -1) {
                            ToastUtils.show(refreshLayout, "没有更多数据");
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            loadMessages(2);
                        }
                    }
                }
        );
    }

    /**
     * mode 1 reloads from the first page and mode 2 appends the next one. The mode decides whether
     * the list is cleared and cached, which indicator gets closed, and how a failure is shown.
     */
    private void loadMessages(final int mode) {
        if (mode == 1) {
            // Resetting the cursor makes the request ask for the first page.
            lastId = 0;
        }

        // last_id is read from lastId when the request is built. The success callback casts its
        // result to BaseModel<MsgCenterModel>, so the response has to arrive already converted to
        // that type.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        // Unchecked cast; handleData depends on getData() and getList() being
                        // present.
                        handleData((BaseModel<MsgCenterModel>) obj);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }

                    }

                    @Override
                    public void onFail(ws_ret e) {
                        // A failed first page switches the whole view to the error state. A failed
                        // load-more only shows the message in a toast, so rows already loaded stay
                        // visible.
                        if (mode != 2) {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, e.getMsg());
                        }
                    }

                    // The list is cleared only here, after a successful refresh, so old rows
                    // remain on screen until new data arrives. Each entry's detail string is then
                    // parsed into the model picked by its function_id; ids 6 and 7 both use
                    // MoralActiveModel, and entries with other ids get no typed model. For
                    // example, an entry with function_id 10 gets
                    // setLianXiModel(gson.fromJson(detail, LianXiModel.class)). Gson returns null
                    // for a null or empty detail, which leaves that model null.
                    public void handleData(BaseModel<MsgCenterModel> msgCenterModel) {
                        if (mode == 1) {
                            if (messages.size() != 0) {
                                messages.clear();
                            }

                            // Brings back the content view when the previous state was error or
                            // empty.
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        for (int i = 0; i < msgCenterModel.getData().getList().size(); i++) {
                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 24) { // 课堂模块
                                msgCenterModel.getData().getList().get(i).setmKetangModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), KeTangModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 1) { // 家校通
                                msgCenterModel.getData().getList().get(i).setJiaXIaoModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), JiaXIaoModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 6 || msgCenterModel.getData().getList().get(i).getFunction_id() == 7) { // 德育模块
                                msgCenterModel.getData().getList().get(i).setMoralActiveModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), MoralActiveModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 10) { // 练习模块
                                msgCenterModel.getData().getList().get(i).setLianXiModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), LianXiModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 11) { // 考试模块
                                msgCenterModel.getData().getList().get(i).setmExamCenterModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), ExamCenterModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 30) { // 测验模块
                                msgCenterModel.getData().getList().get(i).setmCeYanCenterModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), CeYanCenterModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 19) { // 请假模块
                                msgCenterModel.getData().getList().get(i).setmQingjiaModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), QingjiaModel.class));
                            }

                            if (msgCenterModel.getData().getList().get(i).getFunction_id() == 13) { // 导学模块
                                msgCenterModel.getData().getList().get(i).setmDaoxueModel(gson.fromJson(msgCenterModel.getData().getList().get(i).getDetail(), DaoxueModel.class));
                            }

                        }

                        // Appends in both modes: after a refresh the cleared list holds just the
                        // first page, and after a load-more the new page is added at the end.
                        messages.addAll(msgCenterModel.getData().getList());
                        // The next load-more continues from this cursor; the server's -1 stops
                        // paging in onRefreshLoadMore.
                        lastId = msgCenterModel.getData().getLast_id();
                        //设置缓存动态列表
                        if (mode != 2) {
                            // Only a refresh writes the cache, so it holds the first page, with
                            // typed models already attached, and never the appended pages.
                            PreferenceUtils.putObject(getActivity(), "msg_list_v5", messages);
                        }
                        // Rebinds all rows, or builds the adapter if it does not exist yet.
                        refreshAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret e) {
                        // With no further data during load-more, only the footer closes and lastId
                        // stays the same, so the next load-more sends the same cursor again.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            // On a refresh with no data, the view switches to the empty state with
                            // an icon and a "no updates" message; the messages list itself is not
                            // cleared here.
                            multiStateView.setEmptyIcon(getString(R.string.icon_dynamic));
                            multiStateView.setEmptyMsg("暂无动态");
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }

                });

    }

    /**
     * The first call creates the multi-layout adapter, a vertical LinearLayoutManager and the
     * click handler, and attaches them to msgRecyclerView. Every later call only triggers a full
     * notifyDataSetChanged. It needs the injected views, so it can only run after the view is
     * created.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // Picks the binder by function_id; ids 6 and 7 share one binder. Ids without a
                    // case bind nothing, so the layout chosen by getItemType's default branch
                    // stays unfilled.
                    switch (messages.get(position).getFunction_id()) {
                        case 1: //家校通
                            bindJiaxiaoItem(holder, position);
                            break;
                        case 6: //德育工作
                            bindMoralItem(holder, position);
                            break;

                        case 7: //德育工作
                            bindMoralItem(holder, position);
                            break;

                        case 10: //练习
                            bindLianxiItem(holder, position);
                            break;

                        case 11: //考试
                            bindExamItem(holder, position);
                            break;
                        case 13: //导学
                            bindDaoxueItem(holder, position);
                            break;

                        case 19://请假
                            bindLeaveItem(holder, position);
                            break;
                        case 24: //课堂
                            bindKetangItem(holder, position);
                            break;
                        case 30: //测验
                            bindCeyanItem(holder, position);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                protected int getItemType(int position) {
                    // Uses the layout resource id as the view type, so rows with the same layout
                    // share recycled holders; ids 6 and 7 share the moral layout.
                    switch (messages.get(position).getFunction_id()) {
                        case 1: //家校通
                            return R.layout.item_jiaxiao;

                        case 6: //德育工作
                            return R.layout.item_moral_active_layout;

                        case 7: //德育工作
                            return R.layout.item_moral_active_layout;
                        case 10: //练习
                            return R.layout.item_lianxi_layout;

                        case 11: //考试
                            return R.layout.item_exam_layout;

                        case 13: //导学
                            return R.layout.item_daoxue_layout;

                        case 30: //测验
                            return R.layout.item_ceyan_layout;

                        case 19: //请假
                            return R.layout.item_qingjia_layout;

                        case 24: //课堂
                            return R.layout.item_ketang;

                        // Any unknown function_id gets the jiaxiao layout, but bindItem does not
                        // fill it.
                        default:  //默认是家校通
                            return R.layout.item_jiaxiao;
                    }
                }

                @Override
                public int getItemCount() {
                    return messages.size();
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            msgRecyclerView.setLayoutManager(layoutManager);
            msgRecyclerView.setHasFixedSize(true);
            msgRecyclerView.setAdapter(adapter);
            // Stores the tapped index before opening the detail screen, so like and comment events
            // that come back later update that row.
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MsgCenterFragment.this.position = position;
                    openDetail(position);
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请假模块
     */
    private void bindLeaveItem(BaseViewHolder holder, int position) {
        // Views are looked up by id in the row inflated from item_qingjia_layout.
        SimpleDraweeView qingAvatar = (SimpleDraweeView) holder.findView(R.id.rlQingAvatar);
        TextView tvQingName = (TextView) holder.findView(R.id.tvQingName);
        TextView tvQingDate = (TextView) holder.findView(R.id.tvQingDate);
        TextView tvQingKaishi = (TextView) holder.findView(R.id.tvQingKaishi);
        TextView tvQingJieshu = (TextView) holder.findView(R.id.tvQingJieshu);
        TextView tvQingStatus = (TextView) holder.findView(R.id.tvQingStatus);
        TextView tvQingShiyou = (TextView) holder.findView(R.id.tvQingShiyou);

        QingjiaModel qingjiaModel = messages.get(position).getmQingjiaModel();
        // Without a parsed QingjiaModel the method returns before setting any field, so the
        // recycled row keeps what an earlier bind put there.
        if (qingjiaModel == null) {
            return;
        }

        Utils.setAvatarImage(
                qingAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                qingAvatar,
                messages.get(position).getAvatar(),
                12);

        tvQingName.setText(messages.get(position).getTeacher_name()); // 姓名
        // create is turned into a string and shown as a relative time; the other binders do the
        // same.
        tvQingDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));
        tvQingKaishi.setText(Utils.formatDate(String.valueOf(qingjiaModel.getBegin_time()), 6)); // 开始时间
        tvQingJieshu.setText(Utils.formatDate(String.valueOf(qingjiaModel.getEnd_time()), 6)); // 结束时间

        //请假状态
        if (qingjiaModel.getStatus() == 0) { // 待确认
            tvQingStatus.setVisibility(View.VISIBLE);
            tvQingStatus.setText("待确认");
            tvQingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color._47A8E1));
            tvQingStatus.setBackgroundResource(R.drawable.qingjia_daiqueren);
        } else if (qingjiaModel.getStatus() == 1) { //已确认
            tvQingStatus.setText("已确认");
            tvQingStatus.setVisibility(View.VISIBLE);
            tvQingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tvQingStatus.setBackgroundResource(R.drawable.qingjia_yiqueren);
        } else {
            tvQingStatus.setVisibility(View.GONE);
        }

        // The remark gets a fixed prefix label; a null remark is concatenated as the text "null".
        tvQingShiyou.setText("请假事由：" + qingjiaModel.getRemark()); // 事由

    }

    /**
     * 导学模块
     */
    private void bindDaoxueItem(BaseViewHolder holder, int position) {
        // Looks up the views of the item_daoxue_layout row.
        SimpleDraweeView daoxueAvatar = (SimpleDraweeView) holder.findView(R.id.rlDaoxueAvatar);
        TextView tvDaoxueName = (TextView) holder.findView(R.id.tvDaoxueName);
        TextView tvDaoxueType = (TextView) holder.findView(R.id.tvDaoxueType);
        TextView tvDaoxueCount = (TextView) holder.findView(R.id.tvDaoxueCount);
        TextView tvDaoxueNum = (TextView) holder.findView(R.id.tvDaoxueNum);
        LinearLayout llDaoxue = (LinearLayout) holder.findView(R.id.llDaoxue);
        TextView tvDaoxueKe = (TextView) holder.findView(R.id.tvDaoxueKe);
        TextView tvDaoxueTi = (TextView) holder.findView(R.id.tvDaoxueTi);

        // Also replaces the field daoxueModel, which therefore always holds the model of the row
        // bound most recently.
        daoxueModel = messages.get(position).getmDaoxueModel();

        if (daoxueModel == null) {
            return;
        }

        Utils.setAvatarImage(
                daoxueAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                daoxueAvatar,
                messages.get(position).getAvatar(),
                12);

        // Teacher name and relative time share one TextView, with two font colors applied through
        // Html.fromHtml.
        tvDaoxueName.setText(Html.fromHtml("<font color = #4A4A4A>" + messages.get(position).getTeacher_name() + "  " + "</font>" + "<font color = #9B9B9B>" + Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())) + "</font>")); // 老师名字
        tvDaoxueType.setText(daoxueModel.getCourse_name() + "导学"); // 语文导学
        tvDaoxueCount.setText(daoxueModel.getCourse_name() + " " + daoxueModel.getSpecial_name()); // 七年级与同步

        //课程值为0时线性显示
        if (daoxueModel.getGuiding_type() == 0) { // 0:线性; 1:普通
            tvDaoxueNum.setVisibility(View.GONE);
            llDaoxue.setVisibility(View.VISIBLE);
            tvDaoxueKe.setText("第" + daoxueModel.getCurricula_hour() + "课" + "  " + daoxueModel.getCurricula_name()); // 第2课
            tvDaoxueTi.setText("共" + daoxueModel.getCurricula_question_num() + "题");
        } else {
            tvDaoxueNum.setVisibility(View.VISIBLE);
            tvDaoxueNum.setText("共" + daoxueModel.getCurricula_num() + "课");
            llDaoxue.setVisibility(View.GONE);
        }
    }

    /**
     * 打开教学班获取状态后的界面，添加进了去 教学班的列表页
     */
    private void openDaoxueClass(final String classId) {
        // Asks the server for the lesson status of curriculaId in class classId and opens
        // DaoXueClassActivity with the mapped state. It reads curriculaId, isToa and toolbarTitle
        // from fields, so openDetail has to fill them first. A failure only shows a toast.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "guiding_new/student/curricula_status")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToa)
                .addParams("class_id", classId)
                .with(this)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        handleData((BaseModel<DaoxueStatusModel>) obj);
                    }

                    @Override
                    public void onFail(ws_ret e) {
                        ToastUtils.show(msgRecyclerView, e.getMsg());
                    }

                    public void handleData(BaseModel<DaoxueStatusModel> daoxueStatusModel) {
                        // exist_subject is passed on as a string; String.valueOf turns a null into
                        // "null".
                        String existSubject = String.valueOf(daoxueStatusModel.getData().getExist_subject());
                        int status = daoxueStatusModel.getData().getStatus();
                        int finish = daoxueStatusModel.getData().getFinish();
                        int correct = daoxueStatusModel.getData().getCorrect();
                        // status 0 maps to 0. status 1 with finish 0 maps to 2, finish 1 with
                        // correct 0 maps to 1, and finish 1 with correct 1 maps to 3. status 2
                        // maps to 5, and every other combination maps to -1. Value 4 is never
                        // produced. For example, status 1, finish 1, correct 1 gives type 3.
                        int type = -1; // -1:错误；0：未开启；1：未开始；2：老师确认开课；3：开课已批阅；4：下课期间；5：下课已批阅
                        if (status == 0) {
                            type = 0;
                        } else if (status == 1) {
                            if (finish == 0) {
                                type = 2;
                            } else if (finish == 1) {
                                if (correct == 0) {
                                    type = 1;
                                } else if (correct == 1) {
                                    type = 3;
                                } else {
                                    type = -1;
                                }
                            } else {
                                type = -1;
                            }
                        } else if (status == 2) {
                            type = 5;
                        } else {
                            type = -1;
                        }
                        Intent mIntent = new Intent(getActivity(), DaoXueClassActivity.class);
                        mIntent.putExtra("toolbar_title", toolbarTitle);
                        // The course_id extra carries curriculaId, the lesson id also sent in the
                        // request.
                        mIntent.putExtra("course_id", curriculaId);
                        mIntent.putExtra("exist_subject", existSubject);
                        mIntent.putExtra("type", type);
                        mIntent.putExtra("is_toa", isToa);
                        mIntent.putExtra("class_id", classId);
                        startActivity(mIntent);
                    }

                });
    }

    /**
     * 练习模块
     */
    private void bindLianxiItem(BaseViewHolder holder, int position) {
        // Looks up views from the shared ids tvName, tvDate, tvType, tvContent and tvDataRange
        // that this row layout defines.
        SimpleDraweeView lianxiAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
        TextView lianxiName = (TextView) holder.findView(R.id.tvName);
        TextView lianxiDate = (TextView) holder.findView(R.id.tvDate);
        TextView lianxiType = (TextView) holder.findView(R.id.tvType);
        TextView lianxiContent = (TextView) holder.findView(R.id.tvContent);
        TextView tvDateRange = (TextView) holder.findView(R.id.tvDataRange);
        IconTextView iconCalender = (IconTextView) holder.findView(R.id.iconCalender);

        Utils.setAvatarImage(
                lianxiAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                lianxiAvatar,
                messages.get(position).getAvatar(),
                12);

        lianxiName.setText(messages.get(position).getTeacher_name()); // 姓名
        lianxiDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));

        LianXiModel mLianXiModel = messages.get(position).getLianXiModel();
        // When LianXiModel is missing, the row shows a plain title and hides the date range,
        // content and calendar icon. Both branches set all three visibilities so recycled rows
        // stay consistent.
        if (mLianXiModel != null) {
            tvDateRange.setVisibility(View.VISIBLE);
            lianxiContent.setVisibility(View.VISIBLE);
            iconCalender.setVisibility(View.VISIBLE);
            lianxiType.setText(mLianXiModel.getCourse_name() + "练习"); // 化学练习
            // Start and end are formatted with the same pattern code and joined with " - ".
            tvDateRange.setText(Utils.formatDate(mLianXiModel.getStart_time(), 7) + " - " + Utils.formatDate(mLianXiModel.getEnd_time(), 7)); // 时间范围
            lianxiContent.setText(HttpUtils.getAllContent(mLianXiModel.getContent()));// 内容
        } else {
            lianxiType.setText("练习");
            tvDateRange.setVisibility(View.GONE);
            lianxiContent.setVisibility(View.GONE);
            iconCalender.setVisibility(View.GONE);
        }
    }

    private void bindMoralItem(BaseViewHolder holder, int position) {
        SimpleDraweeView moralAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
        TextView moralName = (TextView) holder.findView(R.id.tvName);
        TextView moralDate = (TextView) holder.findView(R.id.tvDate);
        TextView moralType = (TextView) holder.findView(R.id.tvType);
        TextView moralContent = (TextView) holder.findView(R.id.tvContent);
        TextView tvDataRange = (TextView) holder.findView(R.id.tvDataRange);
        RelativeLayout rlDateRange = (RelativeLayout) holder.findView(R.id.rlDateRange);


        // This binder reads the model without a null check, so it depends on handleData having
        // parsed the detail for ids 6 and 7.
        MoralActiveModel mMoralActiveModel = messages.get(position).getMoralActiveModel();

        Utils.setAvatarImage(
                moralAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                moralAvatar,
                messages.get(position).getAvatar(),
                12);
        moralName.setText(messages.get(position).getTeacher_name()); // 姓名
        moralDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));
        // The subclass name gets a fixed suffix; title and subclass are passed through
        // HttpUtils.getAllContent before display.
        moralType.setText(HttpUtils.getAllContent(mMoralActiveModel.getSubclass_name()) + "活动"); // 德育活动类型
        moralContent.setText(HttpUtils.getAllContent(mMoralActiveModel.getTitle())); //活动内容
        // The date row shows only when start_end_time is non-empty, and is hidden again otherwise
        // for recycled rows.
        if (!TextUtils.isEmpty(mMoralActiveModel.getStart_end_time())) {
            rlDateRange.setVisibility(View.VISIBLE);
            tvDataRange.setText(mMoralActiveModel.getStart_end_time()); //活动时间
        } else {
            rlDateRange.setVisibility(View.GONE);
        }

    }

    /**
     * Reads mKetangModel directly, so the entry must have had its detail parsed under function_id
     * 24.
     */
    private void bindKetangItem(BaseViewHolder holder, int position) {
        SimpleDraweeView moralAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
        TextView moralName = (TextView) holder.findView(R.id.tvName);
        TextView moralDate = (TextView) holder.findView(R.id.tvDate);
        TextView moralType = (TextView) holder.findView(R.id.tvType);
        TextView moralContent = (TextView) holder.findView(R.id.tvContent);
        TextView tvDataWeek = (TextView) holder.findView(R.id.ketang_week);

        Utils.setAvatarImage(
                moralAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                moralAvatar,
                messages.get(position).getAvatar(),
                12);
        moralName.setText(messages.get(position).getTeacher_name());
        moralDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));
        moralType.setText(messages.get(position).getmKetangModel().getCourse_name() + "课堂");
        moralContent.setText(messages.get(position).getmKetangModel().getName());
        // The weekday is taken from the entry's create time, not from the lesson, by formatting it
        // with code 10 and passing the result to toChineseWeekday.
        tvDataWeek.setText(Utils.toChineseWeekday(Utils.formatDate(String.valueOf(messages.get(position).getCreate()), 10)));
    }


    /**
     * 家校通模块
     */
    private void bindJiaxiaoItem(BaseViewHolder holder, int position) {
        // Depends on JiaXIaoModel being set, which handleData does for function_id 1; unknown ids
        // also get this layout but are never bound here.
        SimpleDraweeView jiaxiaoAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
        TextView jiaxiaoName = (TextView) holder.findView(R.id.tvName);
        TextView jiaxiaoDate = (TextView) holder.findView(R.id.tvDate);
        SimpleDraweeView ivAlbum = (SimpleDraweeView) holder.findView(R.id.ivAlbum);
        TextView tvContent = (TextView) holder.findView(R.id.tvContent);
        TextView jiaxiaoType = (TextView) holder.findView(R.id.tvType);

        RelativeLayout rl_audiovote = (RelativeLayout) holder.findView(R.id.rlAudioVote); // 音频与投票item 父布局
        RelativeLayout rl_audio = (RelativeLayout) holder.findView(R.id.rl_audio); // 音频
        RelativeLayout rl_vote = (RelativeLayout) holder.findView(R.id.rl_vote); // 投票
        TextView tv_zan = (TextView) holder.findView(R.id.tvPraiseNum);
        TextView tv_comment = (TextView) holder.findView(R.id.tvConnNum);

        JiaXIaoModel jiaXIaoModel = messages.get(position).getJiaXIaoModel();

        Utils.setAvatarImage(
                jiaxiaoAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                jiaxiaoAvatar,
                messages.get(position).getAvatar(),
                12);

        jiaxiaoName.setText(messages.get(position).getTeacher_name()); // 姓名
        jiaxiaoDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));
        // The type label comes from the entry's function_name rather than from the model.
        jiaxiaoType.setText(messages.get(position).getFunction_name());
        // The thumbnail is shown only when thum is non-empty. The URL is built from the view's
        // current width and height, which View reports as 0 until the view has been laid out.
        if (!TextUtils.isEmpty(jiaXIaoModel.getThum())) {
            ivAlbum.setVisibility(View.VISIBLE);
            ivAlbum.setImageURI(Utils.parseUri(Utils.buildImageUrl(
                    getActivity(),
                    jiaXIaoModel.getThum(),
                    ivAlbum.getWidth(),
                    ivAlbum.getHeight(),
                    Utils.IMGTYPE.WH)));

        } else {
            ivAlbum.setVisibility(View.GONE);
        }

        tvContent.setText(HttpUtils.getAllContent(jiaXIaoModel.getContent()));

        //音频与投票的隐藏和显示
        if (jiaXIaoModel.getExist_voice() == 0 && jiaXIaoModel.getExist_vote() == 0) {
            rl_audiovote.setVisibility(View.GONE);
        } else {
            rl_audiovote.setVisibility(View.VISIBLE);
        }

        if (jiaXIaoModel.getExist_vote() == 0) {
            rl_vote.setVisibility(View.GONE);
        } else {
            rl_vote.setVisibility(View.VISIBLE);
        }

        if (jiaXIaoModel.getExist_voice() == 0) {
            rl_audio.setVisibility(View.GONE);
        } else {
            rl_audio.setVisibility(View.VISIBLE);
        }

        // These counts are changed in memory by receiverEventBus and shown again on the next
        // rebind.
        tv_comment.setText(String.valueOf(jiaXIaoModel.getComment_num())); //评论数
        tv_zan.setText(String.valueOf(jiaXIaoModel.getZan_num()));  //赞数

    }

    /**
     * 考试模块
     */
    private void bindExamItem(BaseViewHolder holder, int position) {
        // Looks up the exam row's views, including the nested rlvScore grid.
        SimpleDraweeView examAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
        TextView examName = (TextView) holder.findView(R.id.tvName);
        TextView examDate = (TextView) holder.findView(R.id.tvDate);
        TextView examContent = (TextView) holder.findView(R.id.tvContent);
        TextView examType = (TextView) holder.findView(R.id.tvType);
        TextView totalScore = (TextView) holder.findView(R.id.tvTotalScore);
        TextView totalTitle = (TextView) holder.findView(R.id.tvTotalTitle);
        TextView tvClassAvgScore = (TextView) holder.findView(R.id.tvClassAvgScore);
        RecyclerView rlvScore = (RecyclerView) holder.findView(R.id.rlvScore);
        LinearLayout ll_examLayout = (LinearLayout) holder.findView(R.id.examLayout);
        ExamCenterModel mExamCenterModel = messages.get(position).getmExamCenterModel();
        Utils.setAvatarImage(
                examAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                examAvatar,
                messages.get(position).getAvatar(),
                12);

        examName.setText(messages.get(position).getTeacher_name()); // 姓名
        examDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));

        // Avatar, name and date are set before this check, so the header still shows when the exam
        // model is missing.
        if (mExamCenterModel == null) {
            return;
        }

        //显示 和 隐藏 总分数与班级平均分
        if (mExamCenterModel.getShow_total_score() == 1) {
            ll_examLayout.setVisibility(View.VISIBLE);
            totalScore.setText(Utils.formatScore(mExamCenterModel.getTotal_score()));
            tvClassAvgScore.setText(Utils.formatScore(mExamCenterModel.getAvg_score()));
        } else {
            ll_examLayout.setVisibility(View.GONE);
        }

        examType.setText(mExamCenterModel.getType_name()); // 语文测验
        examContent.setText(mExamCenterModel.getName()); // 第一次
        // A course list creates a fresh grid adapter on every bind; a null list hides the grid.
        if (mExamCenterModel.getCourse() != null) {
            rlvScore.setVisibility(View.VISIBLE);
            bindCourseGrid(mExamCenterModel.getCourse(), rlvScore, messages.get(position).getFunction_id(), position);
        } else {
            rlvScore.setVisibility(View.GONE);
        }

    }

    /**
     * 测验模块
     */
    private void bindCeyanItem(BaseViewHolder holder, int position) {
        // Looks up the test row's views; the score cell is a SquareTextView whose shape changes
        // with the mode.
        SimpleDraweeView examAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar); // 头像
        TextView examName = (TextView) holder.findView(R.id.tvName); // 姓名
        TextView examDate = (TextView) holder.findView(R.id.tvDate); // 时间
        TextView examContent = (TextView) holder.findView(R.id.tvContent); //内容（普通测验、课程测验）
        TextView examType = (TextView) holder.findView(R.id.tvType); // 语文测验、英语测验
        SquareTextView totalScore = (SquareTextView) holder.findView(R.id.tvTotalScore); //分数
        TextView totalTitle = (TextView) holder.findView(R.id.tvTotalTitle);
        TextView tvClassAvgScore = (TextView) holder.findView(R.id.tvClassAvgScore); //平均分
        LinearLayout ll_avgLayout = (LinearLayout) holder.findView(R.id.llAvgLayout); //班级平均分父布局

        CeYanCenterModel mCeyanCenterModel = messages.get(position).getmCeYanCenterModel();
        Utils.setAvatarImage(
                examAvatar.getContext(),
                messages.get(position).getTeacher_name(),
                "" + messages.get(position).getSex(),
                examAvatar,
                messages.get(position).getAvatar(),
                12);

        examName.setText(messages.get(position).getTeacher_name()); // 姓名
        examDate.setText(Utils.formatRelativeTime(String.valueOf(messages.get(position).getCreate())));

        // Header fields are set before this check, so they show even without a parsed test model.
        if (mCeyanCenterModel == null) {
            return;
        }

        totalTitle.setText(mCeyanCenterModel.getCourse_name());
        tvClassAvgScore.setText(Utils.formatScore(mCeyanCenterModel.getClass_avg_score()));


        examType.setText(mCeyanCenterModel.getType_name()); // 语文测验
        examContent.setText(mCeyanCenterModel.getName()); // 第一次

        // Not attended shows "-" in plain style, and the class average shows only for mode 0.
        if (mCeyanCenterModel.getAttend() == 0) {
            totalScore.setSquare(false);
            totalScore.setText("-");
            totalScore.setTextColor(Color.parseColor("#4A4A4A"));
            totalScore.setTextSize(14);
            totalScore.setBackgroundResource(0);
            //判断是否是普通测验，如果是则显示 平均分
            if (mCeyanCenterModel.getMode() == 0) {
                ll_avgLayout.setVisibility(View.VISIBLE);
            } else {
                ll_avgLayout.setVisibility(View.GONE);
            }
        } else {
            // When attended, mode 0 shows the numeric score with the average, and mode 1 shows
            // line_name as text with the average hidden. Any other mode shows line_name as a
            // square badge whose background and color come from line_id. Every branch sets square,
            // size, background and color, so recycled cells never keep the previous style.
            if (mCeyanCenterModel.getMode() == 0) {
                totalScore.setSquare(false);
                totalScore.setText(Utils.formatScore(mCeyanCenterModel.getScore()));
                totalScore.setTextColor(Color.parseColor("#4A4A4A"));
                totalScore.setTextSize(14);
                totalScore.setBackgroundResource(0);
                //判断是否是普通测验，如果是则显示 平均分
                ll_avgLayout.setVisibility(View.VISIBLE);
            } else if (mCeyanCenterModel.getMode() == 1) {
                totalScore.setSquare(false);
                totalScore.setText(mCeyanCenterModel.getLine_name());
                totalScore.setTextSize(14);
                // line_id 0 gets a separate text color from all other ids in mode 1.
                if (mCeyanCenterModel.getLine_id() == 0) {
                    totalScore.setTextColor(Color.parseColor("#F15C80"));
                } else {
                    totalScore.setTextColor(Color.parseColor("#4A4A4A"));
                }

                totalScore.setBackgroundResource(0);
                ll_avgLayout.setVisibility(View.GONE);
            } else {
                totalScore.setSquare(true);
                totalScore.setText(mCeyanCenterModel.getLine_name());
                // Background and color come from getExamIconRes and getScoreColor; for example,
                // line_id 2 selects the b drawable and the second color.
                totalScore.setBackgroundResource(getExamIconRes(mCeyanCenterModel.getLine_id()));
                totalScore.setTextColor(getScoreColor(mCeyanCenterModel.getLine_id()));
                totalScore.setTextSize(12);
                ll_avgLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Opens the screen for the tapped entry. An empty parameter is replaced by "{}" and stored
     * back on the entry so that JSONObject can parse it, and optInt then yields 0 for any missing
     * key. A malformed parameter throws JSONException, which is printed, and nothing opens.
     */
    private void openDetail(int position) {
        try {
            if (TextUtils.isEmpty(messages.get(position).getParameter())) {
                messages.get(position).setParameter("{}");
            }

            JSONObject parameter = new JSONObject(messages.get(position).getParameter());
            switch (messages.get(position).getFunction_id()) {
                case 1: //家校通
                    // The announcement id comes from the "noticep" key of parameter.
                    AnnouncementDetailActivity_.intentBuilder(getActivity())
                            .extra("noticep_id", parameter.optInt("noticep"))
                            .extra("function_id", messages.get(position).getFunction_id())
                            .start();
                    break;
                case 6://德育工作
                case 7://德育工作
                    // Ids 6 and 7 open the same screen; class, type and comment index come from
                    // the parsed MoralActiveModel, which must be present.
                    ActiveMainActivity_.intent(getActivity())
                            .extra("activity_id", parameter.optInt("activity"))
                            .extra("class_id", messages.get(position).getMoralActiveModel().getClass_id())
                            .extra("type_name", messages.get(position).getMoralActiveModel().getType_name())
                            .extra("comment_index_id", messages.get(position).getMoralActiveModel().getComment_index_id())
                            .extra("url", messages.get(position).getUrl())
                            .start();
                    break;

                case 10: //练习
                    // A missing LianXiModel, meaning the detail was null or empty, shows a "this
                    // exercise was cancelled" dialog instead of opening the exercise.
                    if (messages.get(position).getLianXiModel() == null) {
                        DialogHelper.from(getActivity())
                                .setMessage("该练习被取消")
                                .setDismissButton("确定")
                                .create()
                                .show();
                        return;
                    }

                    ExerciseDetailActivity_.intent(getActivity())
                            .extra("Exercise_id", String.valueOf(parameter.optInt("exercise")))
                            .extra("Course_name", messages.get(position).getLianXiModel().getCourse_name())
                            .start();
                    break;

                case 11: //考试
                case 30: //测验
                    // Entries without a url open nothing, for exams and tests alike.
                    if (TextUtils.isEmpty(messages.get(position).getUrl())) {
                        return;
                    }

                    // A test entry opens only when its model exists and is in mode 0; other modes
                    // and a missing model are ignored.
                    if (messages.get(position).getFunction_id() == 30 && (messages.get(position).getmCeYanCenterModel() == null || messages.get(position).getmCeYanCenterModel().getMode() != 0)) {
                        return;
                    }
                    // The web page address is a fixed base address followed by the entry's
                    // relative url.
                    RefreshWebActivity_.intent(getActivity())
                            .extra("url", "http://web.portal.example/" + messages.get(position).getUrl())
                            .start();
                    break;

                case 13://导学模块
                    // These fields hold the tapped entry's values so the asynchronous callback in
                    // openDaoxueClass can read them.
                    toolbarTitle = messages.get(position).getmDaoxueModel().getCourse_name() + " " + messages.get(position).getmDaoxueModel().getSpecial_name();
                    courseId = String.valueOf(messages.get(position).getmDaoxueModel().getCourse_id());
                    courseName = messages.get(position).getmDaoxueModel().getCourse_name();
                    specialId = String.valueOf(messages.get(position).getmDaoxueModel().getSpecial_id());
                    specialName = messages.get(position).getmDaoxueModel().getSpecial_name();
                    isToa = String.valueOf(messages.get(position).getmDaoxueModel().getIs_toa());
                    curriculaId = String.valueOf(messages.get(position).getmDaoxueModel().getCurricula_id()); //课堂ID

                    // guiding_type 1 opens the lesson list directly; any other value first
                    // requests the lesson status through openDaoxueClass.
                    if (messages.get(position).getmDaoxueModel().getGuiding_type() == 1) { // 标识  0:线性; 1:普通
                        DaoXueListActivity_.intent(getActivity())
                                .extra("course_id", courseId)
                                .extra("special_id", specialId)
                                .extra("course_name", courseName)
                                .extra("name", specialName)
                                .extra("is_toa", isToa)
                                .start();

                    } else { // 直接打开教学班列表
                        openDaoxueClass(String.valueOf(messages.get(position).getmDaoxueModel().getClass_id())); //跳转到教学班获取状态后的界面
                    }
                    break;

                case 19: //请假
                    // Opens the leave screen without extras, so it does not depend on the entry's
                    // details.
                    QingjiaIndexActivity_.createIntent(getActivity()).start();
                    break;

                case 24://课堂
                    // Reads mKetangModel without a check, so the entry must have been parsed under
                    // id 24.
                    KeTangDetailActivity_.intent(getActivity())
                            .extra("title", messages.get(position).getmKetangModel().getCourse_name())
                            .extra("lesson_id", messages.get(position).getmKetangModel().getLession_id())
                            .start();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the nested three-column grid of per-course results for one exam row. Tapping any
     * course cell opens the same web page as the whole entry, using the captured row index, and
     * only for function ids 11 and 30.
     */
    private void bindCourseGrid(final List<ExamCenterModel.CourseBean> list, final RecyclerView recyclerView, final int functionId, final int index) {
        final NormalAdapter<ExamCenterModel.CourseBean> courseAdapter = new NormalAdapter<ExamCenterModel.CourseBean>(list, R.layout.item_exam_course_layout) {

            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView courseName = (TextView) holder.findView(R.id.tvCourseName);
                SquareTextView score_et = (SquareTextView) holder.findView(R.id.tvCourseScore);

                courseName.setText(list.get(position).getCourse_name());

                // Follows the same scheme as the test score cell, but uses type_name and type_id.
                // Not attended shows "-", mode 0 shows the score, mode 1 shows the name with a
                // separate color for type_id 0, and other modes show a square badge.
                if (list.get(position).getAttend() == 0) {
                    score_et.setSquare(false);
                    score_et.setText("-");
                    score_et.setTextColor(Color.parseColor("#4A4A4A"));
                    score_et.setTextSize(14);
                    score_et.setBackgroundResource(0);
                } else {
                    if (list.get(position).getMode() == 0) {
                        score_et.setSquare(false);
                        score_et.setTextColor(Color.parseColor("#4A4A4A"));
                        score_et.setText(Utils.formatScore(list.get(position).getScore()));
                        score_et.setTextSize(14);
                        score_et.setBackgroundResource(0);
                    } else if (list.get(position).getMode() == 1) {
                        score_et.setSquare(false);
                        score_et.setText(list.get(position).getType_name());
                        if (list.get(position).getType_id() == 0) {
                            score_et.setTextColor(Color.parseColor("#F15C80"));
                        } else {
                            score_et.setTextColor(Color.parseColor("#4A4A4A"));
                        }
                        score_et.setTextSize(14);
                        score_et.setBackgroundResource(0);
                    } else {
                        score_et.setSquare(true);
                        // In badge mode an empty type_name falls back to "-" without a background,
                        // so no empty badge is drawn.
                        if (TextUtils.isEmpty(list.get(position).getType_name())) {
                            score_et.setText("-");
                            score_et.setBackgroundResource(0);
                            score_et.setTextColor(Color.parseColor("#4A4A4A"));
                        } else {
                            score_et.setText(list.get(position).getType_name());
                            score_et.setBackgroundResource(getExamIconRes(list.get(position).getType_id()));
                            score_et.setTextColor(getScoreColor(list.get(position).getType_id()));
                        }

                        score_et.setTextSize(12);
                    }
                }

            }
        };

        // Auto-measure lets the nested grid size itself to its content inside the outer list row.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(courseAdapter);
        courseAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Cells of other functions ignore taps, and an entry with an empty url opens
                // nothing.
                if (functionId == 11 || functionId == 30) {
                    if (TextUtils.isEmpty(messages.get(index).getUrl())) {
                        return;
                    }

                    RefreshWebActivity_.intent(getActivity())
                            .extra("url", "http://web.portal.example/" + messages.get(index).getUrl())
                            .start();
                }
            }
        });

    }

    /**
     * 根据等级ID获取背景图标
     */
    private int getExamIconRes(int typeId) {
        // typeId 1, 2 and 3 map to the a, b and c hollow drawables; every other value, including 0
        // and 4, keeps the d default.
        int icon = R.drawable.index_dynamic_exam_d_hollow;
        switch (typeId) {
            case 1:
                icon = R.drawable.index_dynamic_exam_a_hollow;
                break;
            case 2:
                icon = R.drawable.index_dynamic_exam_b_hollow;
                break;
            case 3:
                icon = R.drawable.index_dynamic_exam_c_hollow;
                break;
        }

        return icon;
    }

    /**
     * 根据等级ID设置颜色
     */
    private int getScoreColor(int line_id) {
        // line_id 1, 2 and 3 each get their own color; 4 and every other value share one color.
        int color;
        switch (line_id) {
            case 1:
                color = Color.parseColor("#7CD500");
                break;

            case 2:
                color = Color.parseColor("#7CB5EC");
                break;
            case 3:
                color = Color.parseColor("#F9A454");
                break;
            case 4:
                color = Color.parseColor("#F15C80");
                break;

            default:
                color = Color.parseColor("#F15C80");
        }
        return color;
    }

    /**
     * 接收Eventbus 通知更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        // Code 100004 changes the like count by one, subtracting when zan_value is 0 and adding
        // otherwise. Code 100005 adds one comment. Both act on the row at position, the last
        // tapped one, and need its JiaXIaoModel. For example, zan_num 5 with zan_value 0 becomes
        // 4.
        switch (event.getCode()) {
            case 100004:
                Bundle zbundle = event.getBundle();
                int zanValue = zbundle.getInt("zan_value");
                if (zanValue == 0) { //减
                    messages.get(position).getJiaXIaoModel().setZan_num(messages.get(position).getJiaXIaoModel().getZan_num() - 1);
                } else {// 加
                    messages.get(position).getJiaXIaoModel().setZan_num(messages.get(position).getJiaXIaoModel().getZan_num() + 1);
                }
                // Rebinds so the changed count becomes visible.
                refreshAdapter();
                break;

            case 100005:
                messages.get(position).getJiaXIaoModel().setComment_num(messages.get(position).getJiaXIaoModel().getComment_num() + 1);
                refreshAdapter();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
