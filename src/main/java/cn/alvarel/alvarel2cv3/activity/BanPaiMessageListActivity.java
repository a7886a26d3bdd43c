/*
 * Lists class-card messages with pull to refresh, cursor-based paging and swipe-to-delete rows.
 * One list, messages, is shared with the adapter and is changed in place, followed by
 * notifyDataSetChanged. lastId is the paging cursor: it is reset to 0 on refresh, replaced by the
 * server's last_id after each page, and a value of -1 turns load more off. Tapping a row opens the
 * detail screen; the trash action calls the delete endpoint and, on success, removes that message
 * from the list locally.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.base.BaseAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BanPaiMessageListModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SwipeRecyclerView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_banpai_message_list)
public class BanPaiMessageListActivity extends BaseToolbarActivity {

    @ViewById(R.id.banpai_m_state)
    MultiStateView stateView;
    @ViewById(R.id.banpai_refresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.banpai_rv)
    SwipeRecyclerView recyclerView;

    /**
     * The same list instance is handed to DeleteAdapter, so the adapter sees every add, clear and
     * remove made here.
     */
    private List<BanPaiMessageListModel.ListBean> messages = new ArrayList<>();
    /**
     * Cursor sent as last_id. For example, a refresh sends 0; if the reply carries last_id 57, the
     * next load more sends 57, and a reply with -1 stops further pages.
     */
    private int lastId = 0;

    @AfterViews
    void initView() {
        setTitleText("班牌留言");
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setText(getString(R.string.icon_edit1));
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        // Starts in the content state; the error state is set only when a refresh fails.
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        setupRefresh();
    }

    private void setupRefresh(){
        // Load more stays off until a first page reports a cursor other than -1.
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadMessages(true);
            }

            @Override
            public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
                loadMessages(false);
            }
        });
        // Posted to the view's queue so the automatic refresh starts after initView has returned,
        // instead of during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void loadMessages(final boolean refresh){
        if(refresh){
            // A refresh restarts paging from the first page; load more keeps the cursor from the
            // previous reply.
            lastId = 0;
        }
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "classcard/message/list")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("last_id", String.valueOf(lastId))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<BaseModel<BanPaiMessageListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<BanPaiMessageListModel> response) {
                        showMessages(response);
                    }

                    @Override
                    public void onAfter() {
                        // Stops whichever indicator matches the kind of load that was started.
                        if(refresh) {
                            refreshLayout.finishRefresh();
                        }else{
                            refreshLayout.finishRefreshLoadMore();
                        }
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // A failed refresh replaces the screen with the error state, while a
                        // failed load more keeps the rows already shown and only toasts.
                        if(refresh) {
                            stateView.setViewState(MultiStateView.ViewState.ERROR);
                        }else{
                            ToastUtils.show(stateView, result.getMsg());
                        }
                    }
                    private void showMessages(BaseModel<BanPaiMessageListModel> response) {
                        if(refresh){
                            // Refresh replaces the rows and load more appends them, so the list is
                            // cleared only in the refresh case.
                            messages.clear();
                        }
                        messages.addAll(response.getData().getList());
                        // a last id of -1 means there are no more pages
                        lastId = response.getData().getPagenation().getLast_id();
                        // Load more is switched on whenever the server returns a real cursor and
                        // off when it returns -1, so each reply decides whether the next page can
                        // be requested.
                        refreshLayout.setLoadMore(lastId != -1);
                        updateAdapter();
                    }
                });
    }

    private void updateAdapter() {
        // After the first page, the adapter already wraps the shared list, so only a notification
        // is needed.
        if(recyclerView.getAdapter() != null){
            recyclerView.getAdapter().notifyDataSetChanged();
            return;
        }
        // Runs only for the first page: it sets a vertical layout manager and creates the adapter
        // over the shared list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DeleteAdapter adapter = new DeleteAdapter(this, messages);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onRightMenuClick() {

    }

    /**
     * Adapter for the message rows. Each row has a normal area that opens the detail screen and a
     * trash area that deletes the message. It tracks which swipe rows are open so that opening one
     * closes the rest.
     */
    public static class DeleteAdapter extends BaseAdapter {

        private List<BanPaiMessageListModel.ListBean> messages;
        /**
         * Swipe rows currently open: each is added on onOpen and removed on onClose, and
         * closeOthers reads from this list.
         */
        private List<SwipeLayout> openLayouts = new ArrayList<>();
        private BanPaiMessageListActivity activity;

        public DeleteAdapter(BanPaiMessageListActivity activity, List<BanPaiMessageListModel.ListBean> messages){
            this.messages = messages;
            this.activity = activity;
        }

        @Override
        protected int getItemType(int position) {
            // Every row uses the same layout resource, returned as its item type.
            return R.layout.item_banpai_msg_list;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, final int position) {
            // All row fields come from messages at this position, so they reflect the shared list
            // at bind time.
            SwipeLayout swipeLayout = (SwipeLayout) holder.findView(R.id.swipe);
            TextView readText = (TextView) holder.findView(R.id.banpai_read);
            TextView timeText = (TextView) holder.findView(R.id.banpai_time);
            TextView contentText = (TextView) holder.findView(R.id.banpai_content);
            timeText.setText(messages.get(position).getCreat_time());
            readText.setTextColor(Color.parseColor(messages.get(position).getIs_read() == 0 ? "#F55050" : "#9B9B9B"));
            contentText.setText(messages.get(position).getContent());
            RelativeLayout normalLayout = (RelativeLayout) holder.findView(R.id.item_banpai_normal);
            normalLayout.setClickable(true);
            normalLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks are handled by the outer activity, which starts the detail screen
                    // with this message's id.
                    activity.openDetail(messages.get(position));
                }
            });
            LinearLayout trashLayout = (LinearLayout) holder.findView(R.id.trash);
            trashLayout.setClickable(true);
            trashLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is sent by message id, not by position; the row is removed only
                    // after the server reports success.
                    activity.deleteMessage(messages.get(position).getMessage_id());
                }
            });
            swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // only one row may be swiped open at a time
                    closeOthers(swipeLayout);
                }

                @Override
                public void onUpdate(SwipeLayout swipeLayout, int i, int i1) {

                }

                @Override
                public void onHandRelease(SwipeLayout swipeLayout, float v, float v1) {

                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    openLayouts.add(swipeLayout);
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    openLayouts.remove(swipeLayout);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        /**
         * Closes each tracked open row except the one given, with animation; rows that are equal
         * by reference to without are skipped.
         */
        public void closeOthers(SwipeLayout without){
            for(SwipeLayout layout : openLayouts){
                if(layout == without){
                    continue;
                }
                layout.close(true);
            }
        }

        /**
         * With null, no entry matches the skip test, so every open row is closed.
         */
        public void closeAll(){
            closeOthers(null);
        }

    }

    private void openDetail(BanPaiMessageListModel.ListBean message) {
        BanPaiDetailActivity.start(this, message.getMessage_id());
    }

    /**
     * The waiting dialog is shown before the request and dismissed in onAfter.
     */
    private void deleteMessage(final int id) {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "classcard/message/del")
                .with(this)
                .addHeader("k12av", "1.1")
                .addParams("id", String.valueOf(id))
                .notConvert(false)
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret ret) {
                        showDeleteResult(ret);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        ToastUtils.show(stateView, result.getMsg());
                    }
                    private void showDeleteResult(ws_ret ret) {
                        // The list is updated only after a successful reply, by matching on the
                        // same id that was sent.
                        ToastUtils.show(stateView, "删除成功");
                        removeMessage(id);
                    }
                });
    }

    private void removeMessage(int id) {
        // Linear search by message id; the first match is removed and the loop returns, and if no
        // row matches, the list and the adapter are left unchanged.
        for (int i = 0; i < messages.size(); i++) {
            if(messages.get(i).getMessage_id() == id ){
                messages.remove(i);
                recyclerView.getAdapter().notifyDataSetChanged();
                return;
            }
        }
    }

}
