/*
 * Shows the student's leave records in a pull-to-refresh list and offers actions on each row
 * (cancel, edit, the llXiaojia action), a phone menu for contacts and a button to apply. After the
 * views are bound, initViews fetches the phone list once and schedules an automatic refresh, whose
 * listener loads pages through loadLeaveList into leaveList, which the single NormalAdapter built
 * by refreshAdapter reads at bind time. lastId carries the paging cursor from one response to the
 * next request, and a value of -1 turns load-more off. A successful cancel, or a MessageEvent with
 * code 10013 from the bus, calls initRefresh again so the list reloads from the first page.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QingjiaListModel;
import cn.alvarel.alvarel2cv3.response.QingjiaPhone;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.PhonePopupWindow;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_qingjia_index)
public class QingjiaIndexActivity extends BaseToolbarActivity {

    /**
     * Switches the list area between content, empty and error states; the load callbacks below set
     * its message and state.
     */
    @ViewById(R.id.mStateViewQingjia)
    MultiStateView stateView;
    @ViewById(R.id.mRefreshQingjia)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.mRecycleQingjia)
    RecyclerView recyclerView;
    @ViewById(R.id.woyaoqingjia)
    TextView leaveButton;

    /**
     * Built once by refreshAdapter; later loads only call notifyDataSetChanged, so leaveList is
     * changed in place and never reassigned.
     */
    private NormalAdapter adapter;
    /**
     * Rebuilt on every phone-menu click and kept in a field so its own item listener can dismiss
     * it.
     */
    private PhonePopupWindow popupWindow;
    private DialogHelper confirmDialog;

    /**
     * Sent as the page parameter; nothing in this class changes it, so successive loads differ
     * only by lastId.
     */
    private int pageNumber = 1;
    /**
     * Paging cursor: 0 asks for the first page, each successful load stores the response's
     * last_id, and -1 makes onAfter disable load-more.
     */
    private int lastId = 0;
    private List<QingjiaListModel.ListEntity> leaveList = new ArrayList<>();
    /**
     * Filled by loadTelephones; while empty, the right-menu click shows a message chosen by
     * phoneStatus instead of the popup.
     */
    private List<QingjiaPhone.ListEntity> phoneList = new ArrayList<>();
    private int phoneStatus = 0;// 0-未获取或获取失败 1-暂无联系方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @AfterViews
    void initViews(){
        setTitleText("请假");
        rightMenu.setText("联系班主任");
        rightMenu.setTextSize(16);
        rightMenu.setVisibility(View.VISIBLE);
        setErrorView(refreshLayout, stateView);
        setEmptyView(refreshLayout, stateView);
        stateView.setViewState(MultiStateView.ViewState.CONTENT);
        initRefresh();
        loadTelephones();
    }

    public void loadTelephones(){
        // Non-null data is appended to phoneList; null data sets phoneStatus to 1, while a failure
        // (status 0) or a no-data reply (status 1) clears the list, which onViewClicked turns into
        // different messages.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "student_leave/telephone")
                .addHeader("k12av", "1.1")
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<QingjiaPhone>>() {
                    @Override
                    public void onSuccess(BaseModel<QingjiaPhone> result) {
                        handlePhones(result);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        phoneStatus = 0;
                        phoneList.clear();
                    }

                    // Appends the returned entries and leaves phoneStatus as it was; only null
                    // data marks it 1.
                    public void handlePhones(BaseModel<QingjiaPhone> result) {
                        if (result.getData()!=null){
                            phoneList.addAll(result.getData().getList());
                        }else {
                            phoneStatus = 1;
                        }
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        phoneStatus = 1;
                        phoneList.clear();
                    }
                });
    }

    private void initRefresh() {
        // Triggers autoRefresh 500 ms after this call, which runs onRefresh below. Each later call
        // of initRefresh posts another such refresh and sets the listener again, which is how a
        // cancel or a bus event reloads the list.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Resetting the cursor asks for the first page, and type 1 makes handleList
                // replace leaveList rather than append to it.
                lastId = 0;
                loadLeaveList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Type 2 keeps lastId from the previous load, so the next page is appended after
                // the current rows.
                loadLeaveList(2);
            }
        });
    }

    /**
     * type 1 is a full refresh and type 2 a load-more; the type decides whether handleList clears
     * leaveList and which finish call onAfter makes.
     */
    private void loadLeaveList(final int type) {
        // per_page is sent as an empty string and page as pageNumber; last_id carries the cursor
        // kept from the previous response.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "student_leave/student_list")
                .addHeader("k12av", "1.1")
                .addParams("paging_type", "2")
                .addParams("page", String.valueOf(pageNumber))
                .addParams("per_page", "")
                .addParams("last_id", String.valueOf(lastId))
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<QingjiaListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<QingjiaListModel> result) {
                        handleList(result);
                    }

                    @Override
                    public void onAfter() {
                        if (type==2){
                            refreshLayout.finishRefreshLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                            refreshLayout.setLoadMore(true);
                        }
                        if (lastId == -1){
                            refreshLayout.setLoadMore(false);
                        }else {
                            refreshLayout.setLoadMore(true);
                        }
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // Shows the error state; leaveList and lastId keep their previous values.
                        stateView.setEmptyMsg("请求错误，请重试");
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleList(BaseModel<QingjiaListModel> result) {
                        // A refresh clears the old rows first and brings the content view back
                        // from an empty or error state left by an earlier load.
                        if (type == 1){
                            if (!leaveList.isEmpty()){
                                leaveList.clear();
                            }
                            if (stateView.getViewState()!=MultiStateView.ViewState.CONTENT){
                                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                            }
                        }
                        // Rows come from getData().getList(), and lastId takes the new cursor that
                        // the next load-more will send.
                        if (result != null){
                            leaveList.addAll(result.getData().getList());
                            lastId = result.getData().getPagenation().getLast_id();
                        }
                        // Builds the adapter on first use; otherwise redraws every row from the
                        // updated leaveList.
                        refreshAdapter();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        // No data shows the empty message; lastId and leaveList are left
                        // unchanged.
                        stateView.setEmptyMsg("暂无请假信息");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * Creates the adapter and sets up the RecyclerView's linear layout only once, so later calls
     * cost only a redraw.
     */
    private void refreshAdapter() {
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        } else {
            adapter = new NormalAdapter<QingjiaListModel.ListEntity>(leaveList, R.layout.item_qingjia) {
                @Override
                protected void convert(BaseViewHolder ViewHolder, final int position) {
                    TextView beginText = ViewHolder.findView(R.id.tvKaishi);
                    TextView endText = ViewHolder.findView(R.id.tvJieshu);
                    TextView cancelTimeText = ViewHolder.findView(R.id.tvXiaojia);
                    TextView statusText = ViewHolder.findView(R.id.tvQingjiaStatus);
                    TextView reasonText = ViewHolder.findView(R.id.tvQingjiaShiyou);
                    RelativeLayout leaveActionLayout = ViewHolder.findView(R.id.rlXiaojia);
                    RelativeLayout cancelLayout = ViewHolder.findView(R.id.tlChexiao);
                    RelativeLayout editLayout = ViewHolder.findView(R.id.rlBianji);
                    LinearLayout cancelEditLayout = ViewHolder.findView(R.id.chexiao_bianji);
                    LinearLayout leaveLayout = ViewHolder.findView(R.id.llXiaojia);
                    beginText.setText(Utils.formatDate(String.valueOf(leaveList.get(position).getBegin_time()), 6));
                    endText.setText(Utils.formatDate(String.valueOf(leaveList.get(position).getEnd_time()), 6));
                    long cancelTime = leaveList.get(position).getCancel_time();
                    // A cancel time of 0 hides the rlXiaojia row; any other value is shown,
                    // formatted like the begin and end times.
                    if (cancelTime == 0){
                        leaveActionLayout.setVisibility(View.GONE);
                    } else {
                        leaveActionLayout.setVisibility(View.VISIBLE);
                        cancelTimeText.setText(Utils.formatDate(String.valueOf(cancelTime), 6));
                    }
                    int timeStatus = leaveList.get(position).getTime_status();
                    int status = leaveList.get(position).getStatus();
                    // time_status picks what the row offers: 3 hides the status label and all
                    // actions, 2 shows the status with the llXiaojia layout, and 1 shows the
                    // status with cancel and edit. Values other than 1, 2 and 3 change none of
                    // these three views.
                    if (timeStatus == 3){
                        statusText.setVisibility(View.GONE);
                        cancelEditLayout.setVisibility(View.GONE);
                        leaveLayout.setVisibility(View.GONE);
                    } else if (timeStatus == 2){
                        statusText.setVisibility(View.VISIBLE);
                        cancelEditLayout.setVisibility(View.GONE);
                        leaveLayout.setVisibility(View.VISIBLE);
                        updateStatusView(statusText, status);
                    } else if (timeStatus == 1){
                        statusText.setVisibility(View.VISIBLE);
                        cancelEditLayout.setVisibility(View.VISIBLE);
                        leaveLayout.setVisibility(View.GONE);
                        updateStatusView(statusText, status);
                    }
                    reasonText.setText("请假事由："+leaveList.get(position).getRemark());
                    // The listeners capture position at bind time and read leaveList when clicked.
                    // Cancel opens a confirmation dialog, and only its positive button calls
                    // cancelLeave.
                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog = DialogHelper.from(QingjiaIndexActivity.this).
                                    setTitle("确定撤销本次请假？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            cancelLeave(position);
                                        }
                                    }).setDismissButton("取消")
                                    .create();

                            confirmDialog.show();
                        }
                    });
                    editLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isModel true passes the record as the model extra; the apply button
                            // in onViewClicked starts the same screen with isModel false and no
                            // model. The Serializable cast is checked at click time.
                            QingjiaShenqinActivity_.intent(QingjiaIndexActivity.this)
                                    .extra("isModel", true)
                                    .extra("model", (Serializable) leaveList.get(position))
                                    .start();
                        }
                    });
                    leaveLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QingjiaXiaojiaActivity_.intent(QingjiaIndexActivity.this)
                                    .extra("model",(Serializable) leaveList.get(position))
                                    .start();
                        }
                    });
                }
            };
            // The layout manager is set up here, once, before the adapter is attached.
            Utils.initLinearList(QingjiaIndexActivity.this, recyclerView);
            recyclerView.setAdapter(adapter);
        }

    }

    /**
     * Status 0 and 1 each set visibility, text, colour and background together; any other status
     * leaves the view's previous text and style.
     */
    private void updateStatusView(TextView textView, int status) {
        if (status == 0){
            textView.setVisibility(View.VISIBLE);
            textView.setText("待确认");
            textView.setTextColor(ContextCompat.getColor(this, R.color._47A8E1));
            textView.setBackgroundResource(R.drawable.qingjia_daiqueren);
        }else if (status ==1){
            textView.setText("已确认");
            textView.setVisibility(View.VISIBLE);
            textView.setTextColor(ContextCompat.getColor(this, R.color.white));
            textView.setBackgroundResource(R.drawable.qingjia_yiqueren);
        }
    }

    /**
     * Sends the record's student_leave_id with type 0. On success initRefresh schedules a
     * first-page reload 500 ms later and a toast confirms; failure and no-data show the server's
     * message. position is read when the request is built, so it must still index the row the user
     * confirmed.
     */
    private void cancelLeave(int position) {
        dismissProgress();
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "student_leave/del")
                .addHeader("k12av", "1.1")
                .addParams("student_leave_id", String.valueOf(leaveList.get(position).getStudent_leave_id()))
                .addParams("type", "0")
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        handleCancel(result);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        ToastUtils.showToast(recyclerView,result.getMsg());
                    }

                    public void handleCancel(BaseModel result) {
                        initRefresh();
                        ToastUtils.showToast(recyclerView,"成功撤销本次请假");
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        ToastUtils.showToast(recyclerView,result.getMsg());
                    }
                });
    }

    @Click({R.id.rightMenu, R.id.woyaoqingjia})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rightMenu:
                // With no numbers loaded, only a dialog is shown and no popup is built.
                if (phoneList == null || phoneList.isEmpty()){
                    if (phoneStatus == 0){
                        new AlertDialog.Builder(this).setMessage("获取联系方式失败，请返回重试").create().show();
                    }else if (phoneStatus == 1){
                        new AlertDialog.Builder(this).setMessage("暂无联系方式").create().show();
                    }
                } else {
                    // Choosing an entry closes the popup and opens the dialer prefilled with that
                    // entry's mobile; ACTION_DIAL does not place the call itself.
                    popupWindow = new PhonePopupWindow(this, phoneList, new ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            popupWindow.dismiss();
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:"+phoneList.get(position).getMobile()));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    popupWindow.showAsDropDown(rightMenu);
                }
                break;
            case R.id.woyaoqingjia:
                QingjiaShenqinActivity_.intent(QingjiaIndexActivity.this)
                        .extra("isModel",false)
                        .start();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent messageEvent){
        if (messageEvent.getCode() == 10013){
            if ("xiaojia".equals(messageEvent.getBundle().getString("xiaojia"))){
                ToastUtils.showToast(recyclerView,"销假成功");
            }
            if ("shenqing".equals(messageEvent.getBundle().getString("shenqing"))){
                ToastUtils.showToast(recyclerView,"提交成功");
            }
            initRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
