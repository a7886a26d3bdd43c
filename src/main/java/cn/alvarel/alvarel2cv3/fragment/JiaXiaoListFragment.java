/*
 * Drives a paged notice list through a MaterialRefreshLayout, a MultiStateView and a RecyclerView.
 * Loading begins in onLazyLoad, which schedules an automatic pull-to-refresh and routes refresh
 * and load-more gestures to loadList. Each successful response keeps only items with function_id
 * 1, parses their detail JSON into a JiaXIaoModel and appends them to messages, the list the
 * adapter reads from. lastId carries the server's paging cursor from one request to the next, and
 * postUnreadState rescans messages whenever the list or a read flag changes. The module arrives as
 * a serializable argument and must be read in onCreate before any load runs.
 */
package cn.alvarel.alvarel2cv3.fragment;

import android.jiang.com.library.utils.HttpUtils;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseLazyFragment;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.JiaXIaoModel;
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
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家校 tab of the message centre: home-school notices of one module, paged by last_id. Opening a
 * notice marks it read; after every load or open the tab's unread dot is set with 10001 (unread
 * left) or 10002 (all read).
 */
@EFragment(R.layout.fragment_index_dynamic)
public class JiaXiaoListFragment extends BaseLazyFragment {

    @ViewById(R.id.mMsgCenterRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.rlvMsgCenter)
    RecyclerView recyclerView;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    /**
     * Read from the arguments in onCreate; only its module_id is sent with each request.
     */
    private ModuleModel.ListEntity module;
    /**
     * Backing list shared with the adapter: loadList clears it or appends to it, while bindItem
     * and the click handler index into it by position.
     */
    private List<MsgCenterModel.ListEntity> messages = new ArrayList<>();
    private NormalAdapter<MsgCenterModel.ListEntity> adapter;
    private Gson gson = new Gson();
    /**
     * Paging cursor sent as last_id. It is reset to 0 on refresh and replaced by the response's
     * last_id after each success, and -1 is treated as the end of the list.
     */
    private int lastId = 0;

    public static JiaXiaoListFragment_ newInstance(ModuleModel.ListEntity module) {
        JiaXiaoListFragment_ fragment = new JiaXiaoListFragment_();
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
        // Runs in onActivityCreated because the view fields are bound by then.
        setErrorView(refreshLayout, multiStateView);
        setEmptyView(refreshLayout, multiStateView);
    }

    @Override
    protected void onLazyLoad() {
        // The first load is deferred 500 ms and started by autoRefresh, which fires onRefresh
        // below. The null check covers the view being destroyed before the delay ends, since
        // refreshLayout is cleared at that point.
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
                // A cursor of -1 ends paging: the gesture is closed at once with a toast and no
                // request is sent.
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
        // Refresh restarts from cursor 0; load-more keeps the cursor left by the previous success.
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
                        // This callback is untyped, so the payload is cast to the list model
                        // before handling.
                        handleList((BaseModel<MsgCenterModel>) data);
                    }

                    public void handleList(BaseModel<MsgCenterModel> data) {
                        if (mode == 1) {
                            messages.clear();
                            // A refresh that succeeds after an error or empty page switches the
                            // state view back to the list.
                            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        for (MsgCenterModel.ListEntity item : data.getData().getList()) {
                            // Only function_id 1 entries are kept and the rest of the page is
                            // dropped, though the cursor still advances past them. For example, a
                            // page of 10 items with 3 of id 1 adds 3 rows.
                            if (item.getFunction_id() == 1) {
                                item.setJiaXIaoModel(gson.fromJson(item.getDetail(), JiaXIaoModel.class));
                                messages.add(item);
                            }
                        }
                        // The next load-more sends this value; a response with last_id 57 makes
                        // the following request carry last_id=57.
                        lastId = data.getData().getLast_id();
                        refreshAdapter();
                        // Runs after refreshAdapter so the unread state matches the list just
                        // shown.
                        postUnreadState();
                    }

                    @Override
                    public void onAfter() {
                        // Closes the indicator this mode opened; a refresh also turns load-more
                        // back on.
                        if (mode == 2) {
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failed refresh replaces the list with the error page. A failed
                        // load-more keeps the rows already shown and only toasts the server
                        // message.
                        if (mode != 2) {
                            multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        } else {
                            ToastUtils.show(refreshLayout, ret.getMsg());
                        }
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // An empty first page shows the empty page and reports no unread notices.
                        // An empty later page changes nothing, and onAfter still closes the
                        // indicator.
                        if (mode != 2) {
                            multiStateView.setEmptyMsg("暂无家校通知");
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            EventBus.getDefault().post(new MessageEvent(10002));
                        }
                    }
                });
    }

    private void refreshAdapter() {
        // The adapter is built once; later loads only notify it, because it reads messages by
        // reference.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }
        adapter = new NormalAdapter<MsgCenterModel.ListEntity>(messages, R.layout.item_jiaxiao) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                SimpleDraweeView avatar = holder.findView(R.id.rlvAvatar);
                TextView name = holder.findView(R.id.tvName);
                TextView date = holder.findView(R.id.tvDate);
                TextView type = holder.findView(R.id.tvType);
                ImageView unread = holder.findView(R.id.unread);
                TextView content = holder.findView(R.id.tvContent);
                SimpleDraweeView album = holder.findView(R.id.ivAlbum);
                RelativeLayout audioVote = holder.findView(R.id.rlAudioVote);
                RelativeLayout audio = holder.findView(R.id.rl_audio);
                RelativeLayout vote = holder.findView(R.id.rl_vote);
                TextView praiseNum = holder.findView(R.id.tvPraiseNum);
                TextView commentNum = holder.findView(R.id.tvConnNum);

                MsgCenterModel.ListEntity item = messages.get(position);
                JiaXIaoModel model = item.getJiaXIaoModel();
                Utils.setAvatarImage(avatar.getContext(), item.getTeacher_name(), String.valueOf(item.getSex()), avatar, item.getAvatar(), 12);
                name.setText(item.getTeacher_name());
                date.setText(Utils.formatRelativeTime(String.valueOf(item.getCreate())));
                type.setText(item.getFunction_name());
                // is_read 0 shows the unread dot; any other value hides it.
                unread.setVisibility(model.getIs_read() == 0 ? View.VISIBLE : View.GONE);
                content.setText(HttpUtils.getAllContent(model.getContent()));
                // Without a thumbnail the image is hidden; otherwise its URL is built for the
                // view's current width and height.
                if (TextUtils.isEmpty(model.getThum())) {
                    album.setVisibility(View.GONE);
                } else {
                    album.setVisibility(View.VISIBLE);
                    album.setImageURI(Utils.parseUri(Utils.buildImageUrl(getActivity(), model.getThum(), album.getWidth(), album.getHeight(), Utils.IMGTYPE.WH)));
                }
                // The audio-and-vote row is hidden only when both flags are 0; each inner block
                // then follows its own flag.
                audioVote.setVisibility(model.getExist_voice() == 0 && model.getExist_vote() == 0 ? View.GONE : View.VISIBLE);
                audio.setVisibility(model.getExist_voice() == 0 ? View.GONE : View.VISIBLE);
                vote.setVisibility(model.getExist_vote() == 0 ? View.GONE : View.VISIBLE);
                praiseNum.setText(String.valueOf(model.getZan_num()));
                commentNum.setText(String.valueOf(model.getComment_num()));
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MsgCenterModel.ListEntity item = messages.get(position);
                // noticep is read from the item's parameter JSON. An empty parameter parses as {}
                // and a malformed one is caught, so either case leaves noticeId at 0.
                int noticeId = 0;
                try {
                    noticeId = new JSONObject(TextUtils.isEmpty(item.getParameter()) ? "{}" : item.getParameter()).optInt("noticep");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The item is marked read locally and redrawn before the unread state is
                // recomputed, so tapping the last unread notice posts 10002.
                item.getJiaXIaoModel().setIs_read(1);
                adapter.notifyItemChanged(position);
                postUnreadState();
                AnnouncementDetailActivity_.intentBuilder(getActivity())
                        .extra("noticep_id", noticeId)
                        .extra("function_id", item.getFunction_id())
                        .start();
            }
        });
        // Layout setup runs only on this first build, before the adapter is attached.
        Utils.initLinearList(getActivity(), recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void postUnreadState() {
        // Stops at the first unread item: for read, unread, read it posts 10001 on the second
        // item. An empty or fully read list falls through and posts 10002.
        for (MsgCenterModel.ListEntity item : messages) {
            if (item.getJiaXIaoModel().getIs_read() == 0) {
                EventBus.getDefault().post(new MessageEvent(10001));
                return;
            }
        }
        EventBus.getDefault().post(new MessageEvent(10002));
    }
}
