/*
 * Loads a paged list into a RecyclerView inside a MaterialRefreshLayout and a MultiStateView.
 * onLazyLoad schedules an automatic refresh and sends refresh and load-more gestures to loadList.
 * Each successful page keeps only entries with function_id 24, parses their detail JSON into a
 * KeTangModel and appends them to records, which the adapter and click handler read by position.
 * lastId carries the server's paging cursor between requests, and the module is a serializable
 * argument read in onCreate.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.KeTangModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 课堂记录 tab of the message centre: classroom records of one module, paged by last_id. A record
 * opens its lesson in KeTangDetailActivity.
 */
@EFragment(R.layout.fragment_index_dynamic)
public class KeTangJiLuFragment extends BaseLazyFragment {

    @ViewById(R.id.mMsgCenterRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvMsgCenter)
    RecyclerView recyclerView;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private ModuleModel.ListEntity module;
    /**
     * Backing list for the adapter; refresh clears it and every success appends the kept entries.
     */
    private List<MsgCenterModel.ListEntity> records = new ArrayList<>();
    private NormalAdapter<MsgCenterModel.ListEntity> adapter;
    private Gson gson = new Gson();
    /**
     * Paging cursor sent as last_id: 0 on refresh, the response's last_id after each success, and
     * -1 means no further pages.
     */
    private int lastId = 0;

    public static KeTangJiLuFragment_ newInstance(ModuleModel.ListEntity module) {
        KeTangJiLuFragment_ fragment = new KeTangJiLuFragment_();
        Bundle args = new Bundle();
        args.putSerializable("Module", module);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = (ModuleModel.ListEntity) getArguments().getSerializable("Module");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);
    }

    @Override
    protected void onLazyLoad() {
        // The first load is deferred 500 ms through autoRefresh. The null check covers a view
        // destroyed before the delay ends, because refreshLayout is cleared then.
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
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // At cursor -1 the gesture is closed with a toast and no request is made.
                if (lastId == -1) {
                    ToastUtils.show(refreshLayout, "没有更多数据");
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    loadList(2);
                }
            }
        });
    }

    @Override
    protected void onVisible() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * mode 1 reloads the first page, mode 2 appends the page after lastId.
     */
    private void loadList(final int mode) {
        // Refresh restarts from cursor 0; load-more reuses the cursor stored by the last success.
        if (mode == 1) {
            lastId = 0;
        }
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id", String.valueOf(module.getModule_id()))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        // The untyped callback payload is cast to the list model here.
                        handleList((BaseModel<MsgCenterModel>) data);
                    }

                    public void handleList(BaseModel<MsgCenterModel> data) {
                        if (mode == 1) {
                            records.clear();
                            // A successful refresh after an error or empty page brings the list
                            // back into view.
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        for (MsgCenterModel.ListEntity item : data.getData().getList()) {
                            // Entries with any other function_id are dropped, but the cursor still
                            // moves past the whole page, so a page without id 24 adds no rows.
                            if (item.getFunction_id() == 24) {
                                item.setmKetangModel(gson.fromJson(item.getDetail(), KeTangModel.class));
                                records.add(item);
                            }
                        }
                        // Stored for the next load-more; for example, last_id 57 here makes that
                        // request send last_id=57.
                        lastId = data.getData().getLast_id();
                        refreshAdapter();
                    }

                    @Override
                    public void onAfter() {
                        // Closes the indicator this mode started; a refresh also re-enables
                        // load-more.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed refresh shows the error page; a failed load-more keeps the
                        // current rows and toasts the message.
                        if (mode != 2) {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, ret.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // Only an empty first page shows the empty page; an empty later page
                        // leaves the list as it is.
                        if (mode != 2) {
                            multiStateView.setEmptyMsg("暂无课堂记录");
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        }
                    }
                });
    }

    private void refreshAdapter() {
        // The adapter is rebuilt whenever the RecyclerView does not hold it, for example after the
        // view has been recreated with a new RecyclerView. Otherwise notifying is enough, because
        // the adapter reads records by reference.
        if (adapter != null && recyclerView.getAdapter() == adapter) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new NormalAdapter<MsgCenterModel.ListEntity>(records, R.layout.item_ketang) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView avatar = holder.findView(R.id.rlvAvatar);
                TextView name = holder.findView(R.id.tvName);
                TextView date = holder.findView(R.id.tvDate);
                TextView type = holder.findView(R.id.tvType);
                TextView content = holder.findView(R.id.tvContent);
                TextView week = holder.findView(R.id.ketang_week);

                MsgCenterModel.ListEntity item = records.get(position);
                Utils.setAvatarImage(avatar.getContext(), item.getTeacher_name(), String.valueOf(item.getSex()), avatar, item.getAvatar(), 12);
                name.setText(item.getTeacher_name());
                date.setText(Utils.formatRelativeTime(String.valueOf(item.getCreate())));
                // The label is the course name followed by 课堂, so 数学 gives 数学课堂.
                type.setText(item.getmKetangModel().getCourse_name() + "课堂");
                content.setText(item.getmKetangModel().getName());
                week.setText(Utils.toChineseWeekday(Utils.formatDate(String.valueOf(item.getCreate()), 10)));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the lesson with its own course name as title and its lesson id, both taken
                // from the parsed KeTangModel.
                KeTangDetailActivity_.intent(getActivity())
                        .extra("title", records.get(position).getmKetangModel().getCourse_name())
                        .extra("lesson_id", records.get(position).getmKetangModel().getLession_id())
                        .start();
            }
        });
        Utils.initLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
