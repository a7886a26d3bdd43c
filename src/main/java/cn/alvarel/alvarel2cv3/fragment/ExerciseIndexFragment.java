/*
 * Lists the exercise messages of one module, with pull-to-refresh and paging. onActivityCreated
 * restores the list cached by the last refresh, and the lazy load sets up the refresh listener and
 * starts a refresh half a second later. loadExerciseList requests a page by last_id and module_id:
 * a refresh (state 1) restarts from 0 and replaces the items, and load-more (state 2) appends.
 * onFirstHidden builds the adapter once over dataList and afterwards only notifies it, so dataList
 * must be changed in place, never replaced.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.LianXiModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_exercise_index)
public class ExerciseIndexFragment extends BaseLazyFragment {

    @ViewById(R.id.rlvLianXi)
    RecyclerView recyclerView;
    @ViewById(R.id.mLianXiRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    private ModuleModel.ListEntity module; //当前模块
    private List<MsgCenterModel.ListEntity> dataList;
    private Gson gson;
    private NormalAdapter<MsgCenterModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id. 0 asks for the first page, the value the server returns asks
     * for the next one, and -1 marks that no more pages exist.
     */
    private int lastId = 0;

    /**
     * Stores the module under the key "Module", which onCreate reads back. Every request takes its
     * module_id from this module.
     */
    public static ExerciseIndexFragment_ newInstance(ModuleModel.ListEntity module) {
        ExerciseIndexFragment_ fragment = new ExerciseIndexFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void onLazyLoad() {
        tryInitialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = (ModuleModel.ListEntity) getArguments().getSerializable("Module");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called with no modifiers, excludeFieldsWithModifiers lifts Gson's default exclusion of
        // static and transient fields when parsing exercise details.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();

        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);

        // Shows the list saved by the last refresh until new data arrives. With no cache, the list
        // starts empty. The cast is unchecked, so the stored object must be a list of ListEntity.
        dataList = (List<MsgCenterModel.ListEntity>) PreferenceUtils.getObject(getActivity(), "Center_Exercise_List_v5");
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    private void tryInitialize() {

        // The refresh starts 500 ms later. The null check covers refreshLayout having been cleared
        // before the task runs.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);

        refreshLayout.setLoadMore(true); //允许上拉加载
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadExerciseList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // A last_id of -1 from the previous page means no more pages. No request is sent,
                // and the load-more spinner is stopped at once.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadExerciseList(2);
                }
            }
        });
    }

    private void loadExerciseList(final int state) {

        // A refresh always restarts paging. For example, after paging up to last_id 57, a pull
        // sends last_id 0 again.
        if (state == 1) lastId = 0;

        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id", String.valueOf(module.getModule_id()))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {

                        onDataLoaded((BaseModel) response);
                    }

                    @Override
                    public void onAfter() {
                        // Stops whichever indicator this request started. After a refresh,
                        // load-more is enabled again.
                        super.onAfter();
                        if (state == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret e) {
                        // A failed refresh replaces the screen with the error state. A failed page
                        // keeps the loaded items and only shows the server's message.
                        if (state != 2) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, e.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret errors) {

                        // With no data, paging only stops its spinner. A refresh instead shows the
                        // empty state with the exercise icon and message.
                        if (state == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            stateView.setEmptyIcon(getString(R.string.icon_exercise_empty));
                            stateView.setEmptyMsg("暂无练习");
                            stateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }

                    public void onDataLoaded(BaseModel<MsgCenterModel> response) {

                        // Only a refresh clears the old items and leaves an error or empty state.
                        // Load-more therefore appends to what is already shown.
                        if (state == 1) {
                            if (dataList.size() != 0) {
                                dataList.clear();
                            }
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }

                        // Only entries with function_id 10 have their detail JSON parsed into a
                        // LianXiModel here.
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            if (response.getData().getList().get(i).getFunction_id() == 10) { //该条message为练习类型

                                // 设置该条练习对象, 为null是该练习被取消
                                response.getData().getList().get(i).setLianXiModel(
                                        gson.fromJson(response.getData().getList().get(i).getDetail(), LianXiModel.class));
                            }
                        }

                        // Items are appended to the same list the adapter holds. The server's
                        // last_id then becomes the cursor: a returned 57 makes the next load-more
                        // send last_id=57.
                        dataList.addAll(response.getData().getList());
                        lastId = response.getData().getLast_id();

                        // Only a refresh writes the cache, so the stored list holds just the first
                        // page, which onActivityCreated reads back.
                        if (state != 2)
                            PreferenceUtils.putObject(getActivity(), "Center_Exercise_List_v5", dataList);
                        onFirstHidden();
                    }
                });
    }

    private void onFirstHidden() {
        // The adapter is created on the first loaded page. It reads dataList directly, so later
        // pages and refreshes only need to notify it.
        if (adapter == null) {

            adapter = new NormalAdapter<MsgCenterModel.ListEntity>(dataList, R.layout.item_lianxi_layout) {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    SimpleDraweeView rlvAvatar = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
                    TextView tvName = (TextView) holder.findView(R.id.tvName);
                    TextView tvDate = (TextView) holder.findView(R.id.tvDate);
                    TextView tvType = (TextView) holder.findView(R.id.tvType);
                    TextView tvContent = (TextView) holder.findView(R.id.tvContent);
                    TextView tvDateRange = (TextView) holder.findView(R.id.tvDataRange);
                    IconTextView calender = (IconTextView) holder.findView(R.id.iconCalender);

                    Utils.setAvatarImage(rlvAvatar.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "",
                            rlvAvatar, dataList.get(position).getAvatar(), 12);
                    tvName.setText(dataList.get(position).getTeacher_name());
                    tvDate.setText(Utils.formatRelativeTime(String.valueOf(dataList.get(position).getCreate())));

                    // A null LianXiModel hides the date range, content and calendar icon, and
                    // shows only the plain label.
                    LianXiModel exercise = dataList.get(position).getLianXiModel();
                    if (exercise != null) {
                        tvDateRange.setVisibility(View.VISIBLE);
                        tvContent.setVisibility(View.VISIBLE);
                        calender.setVisibility(View.VISIBLE);
                        tvType.setText(exercise.getCourse_name() + "练习");
                        tvDateRange.setText(Utils.formatDate(exercise.getStart_time(), 7)
                                + " - " + Utils.formatDate(exercise.getEnd_time(), 7));
                        tvContent.setText(HttpUtils.getAllContent(exercise.getContent()));
                    } else {
                        tvType.setText("练习");
                        tvDateRange.setVisibility(View.GONE);
                        tvContent.setVisibility(View.GONE);
                        calender.setVisibility(View.GONE);
                    }
                }
            };

            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(manager);
            recyclerView.setHasFixedSize(true); //防止内容组件的宽高被内容所改变，提高效率
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // An exercise with no LianXiModel shows a dialog and returns, so its
                        // details are not opened.
                        if (dataList.get(position).getLianXiModel() == null) {
                            DialogHelper
                                    .from(getActivity())
                                    .setMessage("该练习被取消")
                                    .setDismissButton("确定")
                                    .create()
                                    .show();
                            return;
                        }

                        // parameter must be JSON text. optInt turns a missing exercise field into
                        // "0" as Exercise_id. Text that is not JSON is caught and only logged, and
                        // nothing opens.
                        JSONObject object = new JSONObject(dataList.get(position).getParameter());
                        ExerciseDetailActivity_.intent(getActivity())
                                .extra("Exercise_id", String.valueOf(object.optInt("exercise")))
                                .extra("Course_name", dataList.get(position).getLianXiModel().getCourse_name())
                                .start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Later loads only refresh the rows, because the adapter already wraps dataList.
            adapter.notifyDataSetChanged();
        }
    }
}
