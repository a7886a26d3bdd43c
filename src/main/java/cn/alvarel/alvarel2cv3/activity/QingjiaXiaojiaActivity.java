/*
 * Lets a user cut short an existing leave by choosing a cancel time and sending it to the server.
 * loadLeaveData reads the entry from the intent's model extra and normalizes its start and end to
 * milliseconds, and refreshTimeTexts then shows them. Picking a time sets cancelMillis and
 * overwrites the entry's end time, which is the value cancelLeave sends. The submit button checks
 * the pick against the original start and end and asks for confirmation. On success it posts a
 * MessageEvent with code 10013 and closes.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.DialogInterface;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QingjiaListModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * 请假销假页面
 */
@EActivity(R.layout.activity_qingjia_xiaojia)
public class QingjiaXiaojiaActivity extends BaseToolbarActivity {

    @ViewById(R.id.tvKaishijian)
    TextView startTimeText;
    @ViewById(R.id.tvJieshujian)
    TextView endTimeText;

    private QingjiaListModel.ListEntity leaveEntity;

    /**
     * Original start and end in milliseconds, fixed at load time; picking does not change them, so
     * validation always uses the original range.
     */
    private long startMillis;
    private long endMillis;
    /**
     * Zero until a time is picked, so submitting without picking fails the first check for any
     * positive start time.
     */
    private long cancelMillis = 0;


    @AfterViews
    void initViews() {
        setTitleText("销假");
        rightMenu.setText("提交");
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setTextSize(16);
        // Must run before refreshTimeTexts, which reads startMillis and endMillis.
        loadLeaveData();
        refreshTimeTexts();
    }

    private void refreshTimeTexts(){
        startTimeText.setText(Utils.formatDate(String.valueOf(startMillis), 6));
        endTimeText.setText(Utils.formatDate(String.valueOf(endMillis), 6));
    }

    public void loadLeaveData()  {
        // Expects the intent to carry a serialized entry under the key model.
        leaveEntity = (QingjiaListModel.ListEntity) getIntent().getExtras().getSerializable("model");
        // A value with more than 10 digits is taken as milliseconds; any other value is seconds
        // and is multiplied by 1000.
        startMillis = String.valueOf(leaveEntity.getBegin_time()).length()>10 ? leaveEntity.getBegin_time() : leaveEntity.getBegin_time()*1000;
        endMillis = String.valueOf(leaveEntity.getEnd_time()).length()>10 ? leaveEntity.getEnd_time() : leaveEntity.getEnd_time()*1000;

    }


    @Click({R.id.rlXiaojiaJieshu, R.id.rightMenu})
    void onDateClick(View v) {
        switch (v.getId()){
            case R.id.rightMenu:
                if( !validateCancelTime())
                    return;
                DialogHelper.from(this).setTitle("确定撤销本次请假？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelLeave();
                    }
                }).setDismissButton("取消").create().show();
                break;
            case R.id.rlXiaojiaJieshu:
                // The picker opens at the entry's current end time, which after a pick is the last
                // chosen value, and allows that year and the next.
                Date start = new Date(String.valueOf(leaveEntity.getEnd_time()).length()>10 ?
                                leaveEntity.getEnd_time() : leaveEntity.getEnd_time()*1000);
                String currentYear = new SimpleDateFormat("yyyy").format(start);
                TimePickerView endPicker = new TimePickerView(this, TimePickerView.Type.ALL);
                endPicker.setTitle("结束时间选择");
                endPicker.setCyclic(false);
                endPicker.setRange(Integer.parseInt(currentYear),Integer.parseInt(currentYear)+1);
                endPicker.setTime(new Date(String.valueOf(leaveEntity.getEnd_time()).length()>10 ?
                        leaveEntity.getEnd_time() : leaveEntity.getEnd_time()*1000));
                endPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date) {
                        cancelMillis = date.getTime();
                        endTimeText.setText(Utils.formatDate(String.valueOf(date.getTime()), 6));
                        // Writing the pick into the entity makes it the cancel_time that
                        // cancelLeave sends.
                        leaveEntity.setEnd_time(date.getTime());
                    }
                });
                endPicker.show();
                break;
        }
    }

    private boolean validateCancelTime(){
        // The accepted range is start < cancel <= end: for a leave from 08:00 to 18:00, 12:00 and
        // 18:00 pass, 08:00 fails here and 19:00 fails the next check.
        if(cancelMillis <= startMillis){
            ToastUtils.show(rightMenu,"销假时间必须小于结束时间");
            return false;
        }
        if(cancelMillis > endMillis){
            ToastUtils.show(rightMenu,"销假时间不能大于请假结束时间");
            return false;
        }
        return true;
    }

    private void cancelLeave(){
        dismissProgress();
        // Sends the entry's end time in seconds as cancel_time (a value with more than 10 digits
        // is divided by 1000), with type fixed to 1.
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "student_leave/del").addHeader("k12av", "1.1").addParams("student_leave_id", String.valueOf(leaveEntity.getStudent_leave_id())).addParams("cancel_time", String.valueOf(String.valueOf(leaveEntity.getEnd_time()).length() > 10 ? leaveEntity.getEnd_time() / 1000 : leaveEntity.getEnd_time())).addParams("type", "1").with(this).build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleCancelResult((BaseModel) t);
            }

            @Override
            public void onFail(ws_ret ws) {
                // Both a failure and an empty response show the server's message and keep the
                // screen open.
                ToastUtils.show(rightMenu, ws.getMsg());
            }

            @Override
            public void onNoData(ws_ret ret) {
                ToastUtils.show(rightMenu, ret.getMsg());
            }

            public void handleCancelResult(BaseModel baseModel) {
                Bundle bundleXiaojia = new Bundle();
                bundleXiaojia.putString("xiaojia", "xiaojia");
                // The bundle key xiaojia tells this event apart from the apply screen's event with
                // the same code.
                EventBus.getDefault().post(new MessageEvent(10013, bundleXiaojia));
                finish();
            }

        });

    }


    @Override
    public void onBackPressed() {
        // 手指点击后退按钮执行super.onBackPressed();
        super.onBackPressed();
    }

    /**
     * Passes every key straight to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
