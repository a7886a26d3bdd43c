/*
 * Shows a pull-to-refresh, pageable list of guided-study entries for one module, and opens the
 * right next screen when an entry is tapped. The module comes in through the fragment arguments,
 * and tryInitialize runs once views are bound: it restores the cached list and schedules an
 * automatic refresh. loadList sends the paging cursor lastId, turns each row's detail JSON into a
 * DaoxueModel, appends the rows to items and re-renders through setupAdapter. Tapping a row copies
 * its model fields into this fragment's String fields. It then either opens the course list
 * directly or calls loadCurriculaStatus, whose callback reads those fields back to build the
 * class-screen Intent.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.DaoxueModel;
import cn.alvarel.alvarel2cv3.response.DaoxueStatusModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 导学首页
 */
@EFragment(R.layout.activity_qingjia_index)
public class DaoxueIndexFragment extends BaseLazyFragment {

    @ViewById(R.id.mStateViewQingjia)
    MultiStateView stateView;
    @ViewById(R.id.mRefreshQingjia)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mRecycleQingjia)
    RecyclerView recyclerView;
    @ViewById(R.id.woyaoqingjia)
    TextView leaveButton;
    /**
     * Filled from the tapped row in onItemClick; loadCurriculaStatus and its callback read
     * curriculaId, isToa and curriculaTitle, so these must be set before that call.
     */
    String courseId, specialId, courseName, specialName, isToa, curriculaId, curriculaTitle;

    private ModuleModel.ListEntity moduleEntity;

    /**
     * Returns the DaoxueIndexFragment_ subclass, which binds the views; onCreate reads the entity
     * back under the same "Module" key.
     */
    public static DaoxueIndexFragment_ newInstance(ModuleModel.ListEntity moduleEntity) {
        DaoxueIndexFragment_ lazyFragment = new DaoxueIndexFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Module", moduleEntity);
        lazyFragment.setArguments(bundle);
        return lazyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was not built through newInstance, and
        // this line then throws.
        moduleEntity = (ModuleModel.ListEntity) getArguments().getSerializable("Module");
    }

    private Gson gson;
    /**
     * The same list instance is handed to the adapter, so refreshes clear and refill it in place
     * rather than replacing it.
     */
    private List<MsgCenterModel.ListEntity> items = new ArrayList<>();
    private NormalAdapter adapter;
    /**
     * Paging cursor sent as last_id: 0 asks for the first page, and -1 stops load-more in
     * onRefreshLoadMore; otherwise it holds the last_id of the most recent non-empty page.
     */
    private int lastId = 0;

    /**
     * Overwritten on every onBindItem call, so it only holds the model of the row bound most
     * recently.
     */
    private DaoxueModel daoxueModel;

    @AfterViews
    void tryInitialize() {
        // The shared layout contains a leave-request button that this screen does not use.
        leaveButton.setVisibility(View.GONE);

        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        // With no modifiers given, Gson excludes no fields by modifier, so transient and static
        // fields are read from the detail JSON too.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();


        // Restores the list that handleList caches under the same key; on first run getObject
        // yields null and an empty list is used.
        items = (List<MsgCenterModel.ListEntity>) PreferenceUtils.getObject(getActivity(), "daoxue_list_v5");
        if (items == null)
            items = new ArrayList<>();

        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        onFirstHidden();
    }


    private void onFirstHidden() {
        // After 500 ms the refresh starts, which calls onRefresh and so loadList(1); the null
        // check covers a view destroyed in the meantime, since onDestroyView nulls refreshLayout.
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
                // Resets the cursor so the refresh asks for the first page again.
                lastId = 0;
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadList(2);
                }
            }
        });
    }

    //加载列表
    private void loadList(final int mode) {
        // mode 1 is a refresh, which clears items before adding the page; mode 2 is load-more,
        // which appends. mode also decides which spinner is stopped and how failure or no data is
        // shown.
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id",String.valueOf(moduleEntity.getModule_id()))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleList((BaseModel<MsgCenterModel>) response);
                    }

                    @Override
                    public void onAfter() {
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            // Load-more is switched back on after each refresh finishes.
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // A failed refresh replaces the list with the error view, while a failed
                        // load-more only shows a toast and keeps the rows already shown.
                        if (mode != 2) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, result.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        // lastId is left unchanged here, so a later load-more sends the same
                        // cursor again.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                            ToastUtils.show(refreshLayout, "没有更多数据");
                        } else {
                            stateView.setEmptyIcon(getString(R.string.icon_resources));
                            stateView.setEmptyMsg("暂无导学信息");
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }

                    public void handleList(BaseModel<MsgCenterModel> info) {
                        // Only a refresh clears old rows and leaves an empty or error state;
                        // load-more keeps both.
                        if (mode == 1) {
                            if (!items.isEmpty())
                                items.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT)
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        // lastId moves only when the page has rows. For example, a page whose
                        // last_id is 57 makes the next load-more send last_id=57.
                        if (info.getData() != null && info.getData().getList() != null && info.getData().getList().size() != 0) {
                            for (int i = 0; i < info.getData().getList().size(); i++) {
                                // Only function_id 13 rows have their detail JSON parsed into a
                                // DaoxueModel; other rows keep a null model, which binding
                                // and clicking skip.
                                if (info.getData().getList().get(i).getFunction_id() == 13) {
                                    info.getData().getList().get(i).setmDaoxueModel(gson.fromJson(info.getData().getList().get(i).getDetail(), DaoxueModel.class));

                                }

                            }
                            items.addAll(info.getData().getList());
                            lastId = info.getData().getLast_id();

                        }
                        // Only refresh results are cached. A 10-row refresh followed by a 10-row
                        // load-more leaves 10 rows in the cache.
                        if (mode != 2) {
                            PreferenceUtils.putObject(getActivity(), "daoxue_list_v5", items);
                        }
                        setupAdapter();

                    }

                });
    }

    /**
     * The adapter is built on the first call, over the items list; later calls only notify it of
     * changes.
     */
    private void setupAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new NormalAdapter<MsgCenterModel.ListEntity>(items, R.layout.item_daoxue_layout) {
            @Override
            protected void onBindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView rlDaoxueAvatar = (SimpleDraweeView) holder.findView(R.id.rlDaoxueAvatar);
                TextView tvDaoxueName = (TextView) holder.findView(R.id.tvDaoxueName);
                TextView tvDaoxueType = (TextView) holder.findView(R.id.tvDaoxueType);
                TextView tvDaoxueCount = (TextView) holder.findView(R.id.tvDaoxueCount);
                TextView tvDaoxueNum = (TextView) holder.findView(R.id.tvDaoxueNum);
                LinearLayout llDaoxue = (LinearLayout) holder.findView(R.id.llDaoxue);

                TextView tvDaoxueKe = (TextView) holder.findView(R.id.tvDaoxueKe);
                TextView tvDaoxueTi = (TextView) holder.findView(R.id.tvDaoxueTi);


                daoxueModel = dataList.get(position).getmDaoxueModel();

                // Rows without a parsed model, such as rows with another function_id, return early
                // and leave their views untouched.
                if (moduleEntity == null || daoxueModel == null)
                    return;

                Utils.setAvatarImage(rlDaoxueAvatar.getContext(), dataList.get(position).getTeacher_name(),
                        dataList.get(position).getSex() + "", rlDaoxueAvatar,
                        dataList.get(position).getAvatar(), 12);

                // Teacher name and relative create time are drawn in two grey shades through HTML
                // font tags.
                tvDaoxueName.setText(Html.fromHtml("<font color = #4A4A4A>" + dataList.get(position).getTeacher_name() + "  " + "</font>" + "<font color = #9B9B9B>" +
                        Utils.formatRelativeTime(String.valueOf(dataList.get(position).getCreate())) + "</font>"));
                tvDaoxueType.setText(daoxueModel.getCourse_name() + "导学");
                tvDaoxueCount.setText(daoxueModel.getCourse_name() + daoxueModel.getSpecial_name());
                // guiding_type 0 shows the lesson number, lesson name and question count; any
                // other value hides that block and shows the total lesson count.
                if (daoxueModel.getGuiding_type() == 0) {
                    tvDaoxueNum.setVisibility(View.GONE);
                    llDaoxue.setVisibility(View.VISIBLE);
                    tvDaoxueKe.setText("第" + daoxueModel.getCurricula_hour() + "课  " + daoxueModel.getCurricula_name());
                    tvDaoxueTi.setText("共" + daoxueModel.getCurricula_question_num() + "题");
                } else {
                    tvDaoxueNum.setVisibility(View.VISIBLE);
                    tvDaoxueNum.setText("共" + daoxueModel.getCurricula_num() + "课");
                    llDaoxue.setVisibility(View.GONE);
                }

            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Rows without a parsed model ignore taps.
                if (items.get(position).getmDaoxueModel() == null)
                    return;
                curriculaTitle = items.get(position).getmDaoxueModel().getCourse_name() + " " +
                        items.get(position).getmDaoxueModel().getSpecial_name();
                courseId = String.valueOf(items.get(position).getmDaoxueModel().getCourse_id());
                courseName = items.get(position).getmDaoxueModel().getCourse_name();
                specialId = String.valueOf(items.get(position).getmDaoxueModel().getSpecial_id());
                specialName = items.get(position).getmDaoxueModel().getSpecial_name();
                isToa = String.valueOf(items.get(position).getmDaoxueModel().getIs_toa());
                curriculaId = String.valueOf(items.get(position).getmDaoxueModel().getCurricula_id());

                // Type 1 goes straight to the course list with course and special ids. Any other
                // type first asks the server for this lesson's status, keyed by the row's class
                // id.
                if (items.get(position).getmDaoxueModel().getGuiding_type() == 1) {
                    // 课程列表页面
                    DaoXueListActivity_.intent(getActivity())
                            .extra("course_id",courseId)
                            .extra("special_id", specialId)
                            .extra("course_name", courseName)
                            .extra("name", specialName)
                            .extra("is_toa",isToa).start();
                } else {
                    // 班级选择页面

                    loadCurriculaStatus(String.valueOf(items.get(position).getmDaoxueModel().getClass_id()));
                }
            }
        });
        // The list layout is set up before the adapter is attached; both happen only once, because
        // later calls return early.
        Utils.initLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Sends the curriculaId and isToa set by the last tap, plus the given class id. On success it
     * turns the reply into a type code and opens DaoXueClassActivity.
     */
    private void loadCurriculaStatus(final String classIds) {
        OkHttpRequestFactory
                .buildRawRequest(getActivity(), "/mockjsdata/", "guiding_new/student/curricula_status")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", curriculaId)
                .addParams("is_toa", isToa)
                .addParams("class_id", classIds)
                .with(this)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleStatus((BaseModel<DaoxueStatusModel>) response);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        ToastUtils.show(recyclerView, result.getMsg());

                    }

                    public void handleStatus(BaseModel<DaoxueStatusModel> resp) {
                        // resp.getData() is used without a null check.
                        String exist_subject = String.valueOf(resp.getData().getExist_subject());
                        int status = resp.getData().getStatus();
                        int finish = resp.getData().getFinish();
                        int correct = resp.getData().getCorrect();
                        int type;
                        // status 0 gives 0. status 1 gives 2 when unfinished, 1 when finished but
                        // incorrect and 3 when finished and correct. status 2 gives 5, and every
                        // other combination gives -1. For example, status 1, finish 1, correct 1
                        // gives 3.
                        if (status == 0) {
                            type = 0;
                        } else if (status == 1) {
                            if (finish == 0) {
                                // 自己未提交
                                type = 2;
                            } else if (finish == 1) {
                                if (correct == 0) {
                                    //已经提交，但是提交了不正确答案
                                    type = 1;
                                } else if (correct == 1) {
                                    //已经提交，并且答案正确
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
                        Intent intent = new Intent(getActivity(), DaoXueClassActivity.class);
                        intent.putExtra("toolbar_title", curriculaTitle);
                        // The "course_id" extra carries curriculaId, not courseId.
                        intent.putExtra("course_id", curriculaId);
                        intent.putExtra("exist_subject", exist_subject);
                        intent.putExtra("type", type);
                        intent.putExtra("is_toa", isToa);
                        intent.putExtra("class_id", classIds);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * The lazy-load hooks are empty; loading is driven by the automatic refresh scheduled in
     * tryInitialize instead.
     */
    @Override
    protected void onLazyLoad() {

    }
}
