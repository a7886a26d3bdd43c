/*
 * Shows a paged list of leave records for one module, fetched from a server endpoint, cached in
 * preferences and drawn in a RecyclerView inside a pull-to-refresh layout. The module arrives
 * through the arguments set by newInstance and is read back in onCreate. Once the views are bound,
 * tryInitialize loads the cached list and calls onFirstHidden. onFirstHidden schedules an
 * automatic refresh and wires pull-to-refresh and load-more to loadList. Each successful load
 * parses item details, updates qingjiaList and the lastId paging cursor, writes the list back to
 * the cache and refreshes the adapter through updateAdapter. A main-thread event with code 10013
 * runs onFirstHidden again.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.MsgCenterModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QingjiaModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The lazy-loading hooks onLazyLoad, onVisible and onInvisible are empty, so all loading starts
 * from view binding in tryInitialize or from the event subscriber.
 */
@EFragment(R.layout.activity_qingjia_index)
public class QingjiaIndexFragment extends BaseLazyFragment {

    @ViewById(R.id.woyaoqingjia)
    TextView askLeaveButton;

    @ViewById(R.id.mStateViewQingjia)
    MultiStateView stateView;

    @ViewById(R.id.mRefreshQingjia)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.mRecycleQingjia)
    RecyclerView recyclerView;

    /**
     * Created in tryInitialize, so it is null until the views are bound; it is used only to turn
     * each item's detail string into a QingjiaModel.
     */
    private Gson gson;
    /**
     * Built on the first updateAdapter call; while it is null, the RecyclerView has no adapter for
     * the current view.
     */
    private NormalAdapter adapter;
    /**
     * Read from the arguments in onCreate; its module_id is sent with every list request.
     */
    private ModuleModel.ListEntity module;
    /**
     * Passed to the adapter when the adapter is built; later loads change this list in place and
     * then only notify the adapter.
     */
    private List<MsgCenterModel.ListEntity> qingjiaList = new ArrayList<>();
    /**
     * Paging cursor sent as last_id: 0 asks for the first page, each response overwrites it, and
     * -1 turns load-more off in onAfter.
     */
    private int lastId = 0;

    /**
     * Returns the subclass so that view lookup and tryInitialize run, and stores the module under
     * the "Module" key that onCreate reads.
     */
    public static QingjiaIndexFragment_ newInstance(ModuleModel.ListEntity module) {
        QingjiaIndexFragment_ fragment = new QingjiaIndexFragment_();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Module", module);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments created by newInstance; the cast assumes the stored Serializable is a
        // ModuleModel.ListEntity.
        module = (ModuleModel.ListEntity) getArguments().getSerializable("Module");
    }

    @Override
    protected void onLazyLoad() {

    }

    @AfterViews
    void tryInitialize() {
        askLeaveButton.setVisibility(View.GONE);
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        // Called with no modifiers, Gson excludes no field by modifier, so static and transient
        // fields are also read from the detail JSON.
        gson = new GsonBuilder().excludeFieldsWithModifiers().create();
        // The cache replaces the field and any adapter from an earlier view is dropped; a null
        // read, meaning nothing saved yet, falls back to an empty list.
        qingjiaList = (List<MsgCenterModel.ListEntity>) PreferenceUtils.getObject(getActivity(), "qingjia_list_v5");
        if (qingjiaList == null) qingjiaList = new ArrayList<>();
        // So the next updateAdapter builds an adapter around the list just read and attaches it to
        // this view's RecyclerView.
        adapter = null;
        // Content is shown before the first request; a failed request switches to ERROR and an
        // empty result switches to EMPTY.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        onFirstHidden();
    }

    @Override
    protected void onVisible() {

    }

    /**
     * Can run more than once, from tryInitialize and from the event subscriber; each run schedules
     * another auto refresh and replaces the listener.
     */
    private void onFirstHidden() {
        // The 500 ms delay lets the layout settle; the null check covers a view destroyed in the
        // meantime, because onDestroyView clears refreshLayout.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) refreshLayout.autoRefresh();
            }
        }, 500);
        // Enabled up front; onAfter turns it off again once the server marks the end with last_id
        // -1.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor makes the refresh fetch from the start, and type 1 tells
                // handleList to replace the list instead of appending to it.
                lastId = 0;
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Type 2 appends the next page, using whatever lastId the previous load left.
                loadList(2);
            }
        });

    }

    @Override
    protected void onInvisible() {

    }


    /**
     * type 1 means refresh and replaces the list; type 2 means load more and appends. Both send
     * the current lastId and the module's id.
     */
    private void loadList(final int type) {
        OkHttpRequestFactory.buildRawRequest(getActivity(), "/mockjsdata/", "pm_new/list_app_v5_1")
                .with(QingjiaIndexFragment.this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .addParams("module_id", String.valueOf(module.getModule_id()))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        // The cast assumes the request factory delivers a
                        // BaseModel<MsgCenterModel> for this endpoint.
                        handleList((BaseModel<MsgCenterModel>) t);
                    }

                    @Override
                    public void onAfter() {
                        // Stops whichever indicator the request came from, so a load-more spinner
                        // is not left running after a refresh, or the reverse.
                        if (type == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                        // Example: a page answered with last_id -1 hides load-more; the next
                        // pull-to-refresh sets lastId back to 0, and load-more is shown again
                        // after that request.
                        if (lastId == -1) {
                            refreshLayout.setLoadMore(false);
                        } else {
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        // The list and the adapter are left untouched; only the state view
                        // changes, showing a retry message.
                        stateView.setEmptyMsg("请求错误，请重试");
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleList(BaseModel<MsgCenterModel> response) {
                        // On refresh the old items are cleared before the new page is appended,
                        // and an earlier ERROR or EMPTY state is cleared as well.
                        if (type == 1) {
                            if (!qingjiaList.isEmpty()) qingjiaList.clear();
                            if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        for (int i = 0; i < response.getData().getList().size(); i++) {
                            // Only items with function_id 19 carry a leave detail as a JSON
                            // string; others keep a null model and bindItem leaves their rows
                            // blank.
                            if (response.getData().getList().get(i).getFunction_id() == 19) {
                                // Parsing once per load saves bindItem from parsing on every bind;
                                // a null detail gives a null model, while malformed JSON makes
                                // Gson throw JsonSyntaxException.
                                response.getData().getList().get(i).setmQingjiaModel(gson.fromJson(response.getData().getList().get(i).getDetail(), QingjiaModel.class));
                            }
                        }
                        if (response != null)
                            qingjiaList.addAll(response.getData().getList());
                        // Example: a refresh sent with last_id 0 returns last_id 40, so the next
                        // load-more sends 40; a returned -1 ends paging.
                        lastId = response.getData().getLast_id();
                        // The whole accumulated list is saved under the key that tryInitialize
                        // reads, so a new view starts from the last loaded pages.
                        PreferenceUtils.putObject(getActivity(), "qingjia_list_v5", qingjiaList);
                        updateAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {
                        stateView.setEmptyMsg("暂无请假信息");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * The first call builds the adapter, its click listener and the layout manager; later calls
     * only notify, because the data changed in place.
     */
    private void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new NormalAdapter<MsgCenterModel.ListEntity>(qingjiaList, R.layout.item_qingjia_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                QingjiaModel qingjiaModel;
                SimpleDraweeView avatarView = holder.findView(R.id.rlQingAvatar);
                TextView tvQingName = holder.findView(R.id.tvQingName);
                TextView tvQingDate = holder.findView(R.id.tvQingDate);
                TextView tvQingKaishi = holder.findView(R.id.tvQingKaishi);
                TextView tvQingJieshu = holder.findView(R.id.tvQingJieshu);
                TextView tvQingStatus = holder.findView(R.id.tvQingStatus);
                TextView tvQingShiyou = holder.findView(R.id.tvQingShiyou);
                qingjiaModel = dataList.get(position).getmQingjiaModel();
                // Rows without a leave detail are blanked so recycled holders show nothing stale.
                if (qingjiaModel == null) {
                    tvQingName.setText("");
                    tvQingDate.setText("");
                    tvQingKaishi.setText("");
                    tvQingJieshu.setText("");
                    tvQingStatus.setVisibility(View.GONE);
                    tvQingShiyou.setText("");
                    return;
                }
                // The teacher's name, sex as a string and avatar come from the list item, not from
                // the parsed leave detail.
                Utils.setAvatarImage(avatarView.getContext(), dataList.get(position).getTeacher_name(), dataList.get(position).getSex() + "", avatarView, dataList.get(position).getAvatar(), 12);
                tvQingName.setText(dataList.get(position).getTeacher_name());
                // The creation time is shown relative to now, while the begin and end times use
                // formatDate with style 6.
                tvQingDate.setText(Utils.formatRelativeTime(String.valueOf(dataList.get(position).getCreate())));
                tvQingKaishi.setText(Utils.formatDate(String.valueOf(qingjiaModel.getBegin_time()), 6));
                tvQingJieshu.setText(Utils.formatDate(String.valueOf(qingjiaModel.getEnd_time()), 6));
                // Status 0 and status 1 each set the text, colour and background; any other value
                // hides the badge. Every branch sets visibility because holders are recycled.
                if (qingjiaModel.getStatus() == 0) {
                    tvQingStatus.setVisibility(View.VISIBLE);
                    tvQingStatus.setText("待确认");
                    tvQingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color._47A8E1));
                    tvQingStatus.setBackgroundResource(R.drawable.qingjia_daiqueren);
                } else if (qingjiaModel.getStatus() == 1) {
                    tvQingStatus.setText("已确认");
                    tvQingStatus.setVisibility(View.VISIBLE);
                    tvQingStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    tvQingStatus.setBackgroundResource(R.drawable.qingjia_yiqueren);
                } else {
                    tvQingStatus.setVisibility(View.GONE);
                }

                tvQingShiyou.setText("请假事由：" + qingjiaModel.getRemark());

            }
        };

        // The tapped position is ignored; every row opens the same activity.
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                QingjiaIndexActivity_.createIntent(getActivity()).start();
            }
        });
        // The layout manager is set here, once per adapter, so after tryInitialize resets the
        // adapter the new RecyclerView gets one too.
        Utils.initLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Runs on the main thread; only code 10013 acts, restarting the auto refresh, and all other
     * codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        if (event.getCode() == 10013)
            onFirstHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment is destroyed, so a later event cannot reach views
        // that no longer exist.
        EventBus.getDefault().unregister(this);
    }
}
