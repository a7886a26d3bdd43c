/*
 * Shows a paged list of moral-activity messages for one module. newInstance stores the module in
 * the arguments and onCreate reads it back. onActivityCreated prepares Gson, the state views and
 * the list object, seeding the list from a cached copy. The first lazy load schedules an automatic
 * refresh: pull-down calls loadList(1) and pull-up calls loadList(2), and both share dataList and
 * the lastId paging cursor. On success, entries with function_id 6 or 7 are parsed into
 * MoralActiveModel and appended, then onFirstHidden builds the adapter on first use or refreshes
 * it afterwards.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MoralActiveModel;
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

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_moral_active)
public class MoralActiveFragment
        extends BaseLazyFragment {
    @ViewById(R.id.rlvMoralActive)
    RecyclerView recyclerView;
    @ViewById(R.id.mMoralActiveRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;
    private ModuleModel.ListEntity module;
    private List<MsgCenterModel.ListEntity> dataList;
    private Gson gson;
    private NormalAdapter<MsgCenterModel.ListEntity> adapter;
    /**
     * Paging cursor sent as last_id. 0 requests the first page, and each success stores the
     * server's last_id. A value of -1 makes load-more stop with a toast instead of sending a
     * request.
     */
    private int lastId = 0;

    /**
     * Instantiates the subclass that binds the views and puts the module under "Module". onCreate
     * reads that key without checking, so fragments must be created here with arguments present.
     */
    public static MoralActiveFragment_ newInstance(ModuleModel.ListEntity entity) {
        MoralActiveFragment_ fragment = new MoralActiveFragment_();
        Bundle args = new Bundle();
        args.putSerializable("Module", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.module = ((ModuleModel.ListEntity) getArguments().getSerializable("Module"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // excludeFieldsWithModifiers with no arguments replaces Gson's default exclusion, so
        // static and transient fields are no longer skipped when detail JSON is parsed.
        this.gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        setErrorView(this.refreshLayout, this.multiStateView);
        setEmptyView(this.refreshLayout, this.multiStateView);
        // The list object is the copy cached by an earlier refresh, or a new empty list when
        // nothing is cached. The adapter is not built here; it is created only after a load
        // succeeds.
        this.dataList = ((List) PreferenceUtils.getObject(getActivity(), "Moral_active_list_v5"));
        if (this.dataList == null) {
            this.dataList = new ArrayList();
        }
        this.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    protected void onLazyLoad() {
        // All list setup and the first request start here rather than in onActivityCreated.
        tryInitialize();
    }

    @Override
    protected void onVisible() {
    }

    private void onFirstHidden() {
        // The adapter is built on the first successful load only. Later calls just tell the
        // existing adapter that dataList changed.
        if (this.adapter == null) {
            this.adapter = new NormalAdapter<MsgCenterModel.ListEntity>(this.dataList, R.layout.item_moral_active_layout) {
                @Override
                protected void bindData(BaseViewHolder holder, int position) {
                    SimpleDraweeView avatarView = (SimpleDraweeView) holder.findView(R.id.rlvAvatar);
                    TextView nameView = (TextView) holder.findView(R.id.tvName);
                    TextView dateView = (TextView) holder.findView(R.id.tvDate);
                    TextView typeView = (TextView) holder.findView(R.id.tvType);
                    TextView contentView = (TextView) holder.findView(R.id.tvContent);
                    TextView dateRangeView = (TextView) holder.findView(R.id.tvDataRange);
                    RelativeLayout dateRangeLayout = (RelativeLayout) holder.findView(R.id.rlDateRange);
                    // Reads the adapter's own dataList. Entries whose function_id was not 6 or 7
                    // have no parsed model, and their row is left unbound.
                    MoralActiveModel moralActiveModel = this.dataList.get(position).getMoralActiveModel();
                    if (moralActiveModel == null) {
                        return;
                    }
                    Utils.setAvatarImage(avatarView.getContext(), this.dataList.get(position).getTeacher_name(), this.dataList.get(position).getSex() + "", avatarView, this.dataList.get(position).getAvatar(), 12);
                    nameView.setText(this.dataList.get(position).getTeacher_name());
                    dateView.setText(Utils.formatRelativeTime(String.valueOf(this.dataList.get(position).getCreate())));
                    typeView.setText(moralActiveModel.getSubclass_name() + "活动");
                    contentView.setText(HttpUtils.getAllContent(moralActiveModel.getTitle()));
                    // Visibility is set in both branches because a recycled holder keeps the state
                    // of the row it showed before.
                    if (!TextUtils.isEmpty(moralActiveModel.getStart_end_time())) {
                        dateRangeLayout.setVisibility(View.VISIBLE);
                        dateRangeView.setText(moralActiveModel.getStart_end_time());
                        return;
                    }
                    dateRangeLayout.setVisibility(View.GONE);
                }
            };
            // Orientation 1 is LinearLayoutManager.VERTICAL, with reverse layout off.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), 1, false);
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setHasFixedSize(true);
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    try {
                        // Rows without a parsed model ignore clicks.
                        if (MoralActiveFragment.this.dataList.get(position).getMoralActiveModel() == null) {
                            return;
                        }
                        // parameter is a JSON string: optInt gives 0 when it has no "activity"
                        // key, and malformed JSON goes to the catch below and opens nothing.
                        JSONObject parameter = new JSONObject(MoralActiveFragment.this.dataList.get(position).getParameter());
                        ActiveMainActivity_.intent(MoralActiveFragment.this.getActivity()).extra("activity_id", parameter.optInt("activity")).extra("class_id", MoralActiveFragment.this.dataList.get(position).getMoralActiveModel().getClass_id()).extra("type_name", MoralActiveFragment.this.dataList.get(position).getMoralActiveModel().getType_name()).extra("comment_index_id", MoralActiveFragment.this.dataList.get(position).getMoralActiveModel().getComment_index_id()).start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadList(final int what) {
        // what selects the mode: 1 is a refresh that restarts paging at lastId 0, and 2 appends
        // the next page. The callbacks below branch on the same value.
        if (what == 1) {
            this.lastId = 0;
        }
        // Sends the current cursor and the module id. For example, after a page whose response
        // carried last_id 42, the next load-more sends last_id=42.
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1").tag(this).addHeader("k12av", "1.1").addParams("last_id", String.valueOf(this.lastId)).addParams("module_id", String.valueOf(this.module.getModule_id())).notConvert(false).build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((BaseModel) o);
            }

            public void handleSuccess(BaseModel<MsgCenterModel> model) {
                // A refresh replaces the list instead of appending to it. It also brings the state
                // view back to content in case an earlier failure or empty result switched it
                // away.
                if (what == 1) {
                    if (MoralActiveFragment.this.dataList.size() != 0) {
                        MoralActiveFragment.this.dataList.clear();
                    }
                    if (MoralActiveFragment.this.multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        MoralActiveFragment.this.multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }
                // Only function_id 6 and 7 have their detail JSON parsed into MoralActiveModel.
                // The adapter and the click handler treat every other entry as having no model.
                for (int i = 0; i < model.getData().getList().size(); i++) {
                    if ((model.getData().getList().get(i).getFunction_id() == 6) || (model.getData().getList().get(i).getFunction_id() == 7)) {
                        model.getData().getList().get(i).setMoralActiveModel(MoralActiveFragment.this.gson.fromJson(model.getData().getList().get(i).getDetail(), MoralActiveModel.class));
                    }
                }
                MoralActiveFragment.this.dataList.addAll(model.getData().getList());
                // Stores the server's cursor for the next load-more. A value of -1 makes
                // onRefreshLoadMore stop without requesting.
                MoralActiveFragment.this.lastId = model.getData().getLast_id();
                // Only refreshes write the cache, so it holds the list as of the last refresh,
                // which is the first page, not later pages.
                if (what != 2) {
                    PreferenceUtils.putObject(MoralActiveFragment.this.getActivity(), "Moral_active_list_v5", MoralActiveFragment.this.dataList);
                }
                MoralActiveFragment.this.onFirstHidden();
            }

            @Override
            public void onAfter() {
                // Stops the spinner for the mode that started the request. After a refresh,
                // load-more is enabled again.
                super.onAfter();
                if (what == 2) {
                    MoralActiveFragment.this.refreshLayout.finishRefreshLoadMore();
                    return;
                }
                MoralActiveFragment.this.refreshLayout.finishRefresh();
                MoralActiveFragment.this.refreshLayout.setLoadMore(true);
            }

            @Override
            public void onFail(ws_ret ret) {
                // A failed refresh replaces the list with the error view. A failed load-more keeps
                // the list and only shows the server message in a toast.
                if (what != 2) {
                    MoralActiveFragment.this.multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    return;
                }
                ToastUtils.show(MoralActiveFragment.this.refreshLayout, ret.getMsg());
            }

            @Override
            public void onNoData(ws_ret ret) {
                // An empty load-more page only stops the spinner. An empty refresh shows the empty
                // view with the 暂无活动 message and does not clear dataList.
                if (what == 2) {
                    MoralActiveFragment.this.refreshLayout.finishRefreshLoadMore();
                    return;
                }
                MoralActiveFragment.this.multiStateView.setEmptyIcon(MoralActiveFragment.this.getString(R.string.icon_empty_active));
                MoralActiveFragment.this.multiStateView.setEmptyMsg("暂无活动");
                MoralActiveFragment.this.multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
            }
        });
    }

    private void tryInitialize() {
        // The auto-refresh fires 500 ms later, after the listener below is installed. The null
        // check covers the view being destroyed within that delay, since onDestroyView clears the
        // field.
        this.refreshLayout.postDelayed(new Runnable() {
            public void run() {
                if (MoralActiveFragment.this.refreshLayout != null) MoralActiveFragment.this.refreshLayout.autoRefresh();
            }
        }, 500L);
        this.refreshLayout.setLoadMore(true);
        this.refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout layout) {
                MoralActiveFragment.this.loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout layout) {
                // Ends the load-more gesture with a toast instead of a request once the cursor is
                // -1.
                if (MoralActiveFragment.this.lastId == -1) {
                    ToastUtils.show(MoralActiveFragment.this.refreshLayout, "没有更多数据");
                    MoralActiveFragment.this.refreshLayout.finishRefreshLoadMore();
                    return;
                }
                MoralActiveFragment.this.loadList(2);
            }
        });
    }
}
