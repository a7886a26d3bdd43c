/*
 * Lets a user create a new leave request or edit one passed in through the intent, then sends it
 * to the server. initViews sets up the submit button and starts the phone lookup, and
 * initDataFromIntent runs from that callback's onBefore hook to fill leaveEntity, the default
 * times and the remark counter. The time pickers and the remark watcher write straight into
 * leaveEntity. It is the one shared state that validateInput checks and submitLeave turns into
 * request parameters. Times may be held in seconds or in milliseconds, and each reader normalizes
 * them by their digit count. A successful submit posts a MessageEvent with code 10013 and closes
 * the screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.QingjiaListModel;
import cn.alvarel.alvarel2cv3.response.QingjiaMyphoneModel;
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
 * 请假申请页面
 */
@EActivity(R.layout.activity_qingjia_shenqing)
public class QingjiaShenqinActivity extends BaseToolbarActivity {

    @ViewById(R.id.begin_time_lt)
    RelativeLayout beginTimeLayout;

    @ViewById(R.id.end_time_lt)
    RelativeLayout endTimeLayout;

    @ViewById(R.id.begin_time_tv)
    TextView beginTimeText;

    @ViewById(R.id.end_time_tv)
    TextView endTimeText;

    @ViewById(R.id.leave_edit)
    EditText leaveEdit;

    @ViewById(R.id.count_tv)
    TextView countText;

    @ViewById(R.id.phone_number_edittext)
    EditText phoneEdit;

    /**
     * The request being built or edited; it becomes non-null once initDataFromIntent runs, because
     * add mode creates an empty entity instead of leaving it null.
     */
    private QingjiaListModel.ListEntity leaveEntity;

    /**
     * Set to "start" or "end" when a picker opens and read when a time is chosen, so the shared
     * listener knows which field to update; any value other than "start" updates the end time.
     */
    private String pickerType;

    /**
     * True when the intent's isModel extra asks for an existing entry to be loaded from the model
     * extra.
     */
    private boolean fromModel;

    /**
     * Four-digit year of nowMillis, used as the lower bound of the picker's year range.
     */
    private String currentYear;

    /**
     * Wall-clock time captured once in initDataFromIntent; validateInput compares the start time
     * against this value, not against the time of submission.
     */
    private long nowMillis;

    /**
     * Format for the remaining-characters label; %1$s receives the count passed to formatRemain.
     */
    private String remainFormat = "还可以输入%1$s字";

    /**
     * Tomorrow 07:00 in UTC+8, used for a new request and whenever the start picker finds no
     * stored start time.
     */
    private long defaultBeginMillis;

    /**
     * Tomorrow 22:00 in UTC+8, the end-time counterpart of defaultBeginMillis.
     */
    private long defaultEndMillis;

    /**
     * Starts true and turns false once an existing entry is loaded; it selects the add or edit
     * endpoint and the wording of the back dialog.
     */
    private boolean isAddMode = true;

    private DialogHelper backDialog;

    @AfterViews
    void initViews() {
        setTitleText("我要请假");
        // The toolbar's right menu becomes the submit button, and its click listener is set here
        // by hand rather than through @Click.
        rightMenu.setText("提交");
        rightMenu.setTextSize(16);
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // The confirm dialog appears only after every check passes and shows the chosen
                // range; the request is sent from its positive button, with showWaiting started
                // before submitLeave so that the request's onAfter can dismiss it.
                if (validateInput()) {
                    DialogHelper.from(QingjiaShenqinActivity.this).setTitle("请确认请假时间是否正确").setMessage(Utils.formatDate(leaveEntity.getBegin_time() + "", 7) + " - " + Utils.formatDate(leaveEntity.getEnd_time() + "", 7)).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            showWaiting();
                            QingjiaShenqinActivity.this.submitLeave();
                        }
                    }).setDismissButton("取消").create().show();
                }
            }
        });
        // 从后台获取我的手机号
        loadMyPhone();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadMyPhone() {
        // Fetches the user's phone number; initDataFromIntent runs from this callback's onBefore
        // hook rather than directly from initViews, and onFail and onNoData do nothing, so the
        // phone field keeps whatever it already held.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "student_leave/my_telephone").addHeader("k12av", "1.1").with(this).build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object t) {
                // The result is cast without a type check to the phone model wrapper.
                handleMyPhone((BaseModel<QingjiaMyphoneModel>) t);
            }

            public void handleMyPhone(BaseModel<QingjiaMyphoneModel> phoneModel) {
                if (phoneModel != null) {
                    // Overwrites the phone field, including any number typed before the response
                    // arrived.
                    phoneEdit.setText(phoneModel.getData().getMobile());
                }
            }

            @Override
            public void onBefore() {
                initDataFromIntent();
            }

            @Override
            public void onFail(ws_ret ws) {

            }

            @Override
            public void onNoData(ws_ret ret) {

            }
        });
    }

    /**
     * Returns the millisecond instant of the current day's local midnight, assuming UTC+8.
     * Example: at 10:00 UTC+8 the time elapsed since local midnight is 10h, so subtracting it
     * gives 16:00 UTC the day before, which is 00:00 local. This also holds between 00:00 and
     * 08:00 local, when the UTC date is still the previous day.
     */
    public static long getTodayStartMillis() {
        Date date = new Date();
        // 毫秒表示的一天
        long millisInDay = 24 * 60 * 60 * 1000;
        long millsTotal = date.getTime();
        // 原理就是求出当前 世界协调时时间 获取到当前天数；
        // 然后算出今天开始的 毫秒时间表示，再转成utc表示（utc表示是减8小时的）
        return millsTotal - ((millsTotal + 8 * 60 * 60 * 1000) % millisInDay);
    }

    private void initDataFromIntent() {
        long startMill = getTodayStartMillis();
        // 默认的开始时间和结束时间：明天 7:00 - 22:00
        defaultBeginMillis = startMill + (1000L * 60 * 60 * 31);
        defaultEndMillis = startMill + (1000L * 60 * 60 * 46);

        nowMillis = System.currentTimeMillis();
        Date nowTime = new Date(nowMillis);
        SimpleDateFormat format = new SimpleDateFormat("yyyy");
        currentYear = format.format(nowTime);
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; an isModel value that is false or absent gives add mode.
        fromModel = bundle.getBoolean("isModel");
        // The watcher is attached before any text is filled in, so setting an existing remark
        // below also runs it and copies the remark back into leaveEntity.
        leaveEdit.addTextChangedListener(new RemarkWatcher());
        if (fromModel) {
            leaveEntity = (QingjiaListModel.ListEntity) getIntent().getExtras().getSerializable("model");
        }
        // A model extra that is missing or null also lands here and falls back to add mode.
        if (null == leaveEntity) {   // 第一次申请假
            leaveEntity = new QingjiaListModel.ListEntity();
            beginTimeText.setText(formatTime(defaultBeginMillis));
            endTimeText.setText(formatTime(defaultEndMillis));
            leaveEntity.setBegin_time(defaultBeginMillis);
            leaveEntity.setEnd_time(defaultEndMillis);
            // 200 is the same remark limit that RemarkWatcher enforces.
            countText.setText(formatRemain(200));
        } else {                     // 之前申请过
            isAddMode = false;
            beginTimeText.setText(Utils.formatDate(String.valueOf(leaveEntity.getBegin_time()), 6));
            endTimeText.setText(Utils.formatDate(String.valueOf(leaveEntity.getEnd_time()), 6));
            leaveEdit.setText(leaveEntity.getRemark());
            // getRemark must be non-null here because its length is read directly.
            countText.setText(formatRemain(200 - leaveEntity.getRemark().length()));
        }
    }


    @Click({R.id.begin_time_lt, R.id.end_time_lt})
    void onDateClick(View v) {
        switch (v.getId()) {
            case R.id.begin_time_lt:
                TimePickerView startDatePicker = new TimePickerView(this, TimePickerView.Type.ALL);
                startDatePicker.setTitle("选择开始时间");
                pickerType = "start";
                showDatePicker(startDatePicker);
                // A stored value with more than 10 digits is taken as milliseconds and a shorter
                // one as seconds times 1000: 1,700,000,000 has 10 digits and becomes
                // 1,700,000,000,000 ms.
                if (leaveEntity.getBegin_time() != 0) {
                    startDatePicker.setTime(new Date(String.valueOf(leaveEntity.getBegin_time()).length() > 10 ? leaveEntity.getBegin_time() : leaveEntity.getBegin_time() * 1000));
                } else {
                    startDatePicker.setTime(new Date(defaultBeginMillis));
                }
                hideKeyboard();
                break;
            case R.id.end_time_lt:
                TimePickerView endDatePicker = new TimePickerView(this, TimePickerView.Type.ALL);
                endDatePicker.setTitle("选择结束时间");
                pickerType = "end";
                showDatePicker(endDatePicker);
                // Same normalization as the start picker; a zero end time falls back to
                // defaultEndMillis.
                if (leaveEntity.getEnd_time() != 0) {
                    endDatePicker.setTime(new Date(String.valueOf(leaveEntity.getEnd_time()).length() > 10 ? leaveEntity.getEnd_time() : leaveEntity.getEnd_time() * 1000));
                } else {
                    endDatePicker.setTime(new Date(defaultEndMillis));
                }
                hideKeyboard();
                break;
        }

    }

    private void showDatePicker(TimePickerView pickerView) {
        // Selectable years run from currentYear to the following year, which limits how far ahead
        // a leave can be placed.
        pickerView.setRange(Integer.parseInt(currentYear), Integer.parseInt(currentYear) + 1);
        pickerView.setCyclic(false);
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (pickerType.equals("start")) {
                    // Picked times are stored in milliseconds, which the more-than-10-digit rule
                    // used elsewhere recognizes as such.
                    leaveEntity.setBegin_time(date.getTime());
                    beginTimeText.setText(formatTime(date.getTime()));
                } else {
                    leaveEntity.setEnd_time(date.getTime());
                    endTimeText.setText(formatTime(date.getTime()));
                }
            }
        });
        pickerView.show();
    }


    /**
     * Keeps the remark at 200 characters or fewer, updates the remaining-count label and copies
     * the text into leaveEntity after each edit.
     */
    private class RemarkWatcher implements TextWatcher {

        private CharSequence mem;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mem = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: 195 characters plus a 10-character paste gives 205, so excess is 5 and the
            // five characters just before the cursor are removed.
            if (mem.length() > 200) {
                hideKeyboard();
                ToastUtils.show(leaveEdit, "请假事由不得超过200字");
                // Drops the characters over the limit just before the cursor, so a longer paste
                // is trimmed to 200 characters in one pass.
                int excess = mem.length() - 200;
                s.delete(leaveEdit.getSelectionStart() - excess, leaveEdit.getSelectionEnd());// 删除多余的字符
                int tempSelection = leaveEdit.getSelectionStart();  // 记录光标的位置
                // Setting the text again moves the cursor, so the position read after the delete
                // is put back right afterwards.
                leaveEdit.setText(s);  // 设置EditText的内容
                leaveEdit.setSelection(tempSelection);//设置光标在新的位置
                countText.setText(formatRemain(0));
            } else {
                countText.setText(formatRemain(200 - mem.length()));
            }
            // Runs in both branches, so leaveEntity always holds the trimmed text.
            leaveEntity.setRemark(s.toString());
        }
    }

    /**
     * 格式化 还可以输入多少字文字
     */
    private String formatRemain(int num) {
        return String.format(remainFormat, num);
    }


    /**
     * 格式化 时间文字
     */
    private String formatTime(long time) {
        // Formats in the device's default time zone with a 24-hour clock.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date date = new Date(time);
        return format.format(date);
    }

    /**
     * 验证输入
     */
    private boolean validateInput() {
        // Both times are normalized to milliseconds first, and a zero stays zero so the checks
        // below catch it; the phone field is copied into leaveEntity here, so submitLeave sends
        // the number that was validated.
        long beginTime = String.valueOf(leaveEntity.getBegin_time()).length() > 10 ? leaveEntity.getBegin_time() : leaveEntity.getBegin_time() * 1000;
        long endTime = String.valueOf(leaveEntity.getEnd_time()).length() > 10 ? leaveEntity.getEnd_time() : leaveEntity.getEnd_time() * 1000;
        leaveEntity.setMobile(phoneEdit.getText().toString());

        // The checks run in this order and stop at the first failure, each showing a single toast.
        if (beginTime == 0) {
            ToastUtils.show(leaveEdit, "请填写开始时间");
            return false;
        }
        if (endTime == 0) {
            ToastUtils.show(leaveEdit, "请填写结束时间");
            return false;
        }
        if (nowMillis >= beginTime) {
            ToastUtils.show(leaveEdit, "开始时间必须大于当前时间");
            return false;
        }
        // Equal start and end times are rejected too.
        if (beginTime >= endTime) {
            ToastUtils.show(leaveEdit, "结束时间必须大于开始时间");
            return false;
        }
        if (TextUtils.isEmpty(leaveEntity.getRemark())) {
            ToastUtils.show(leaveEdit, "请输入请假事由");
            return false;
        }
        if (TextUtils.isEmpty(leaveEntity.getMobile())) {
            ToastUtils.show(leaveEdit, "请填写手机号");
            return false;
        }
        if (!Utils.isPhoneNumber(leaveEntity.getMobile())) {
            ToastUtils.show(leaveEdit, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * 申请请假
     */
    private void submitLeave() {
        OkHttpRequest.Builder request;
        // Add mode and edit mode call different endpoints, and only edit mode sends
        // student_leave_id.
        if (isAddMode) {
            request = OkHttpRequestFactory.buildRequest(this, "student_leave/add", "student_leave/add");
        } else {
            request = OkHttpRequestFactory.buildRequest(this, "student_leave/edit", "student_leave/edit");
        }
        request.addHeader("k12av", "1.1");
        if (!isAddMode) request.addParams("student_leave_id", leaveEntity.getStudent_leave_id() + "");
        request.addParams("remark", leaveEntity.getRemark());
        // Times are sent in seconds: a value with more than 10 digits is divided by 1000 and any
        // other value is sent as is, so 1,700,000,000,000 becomes 1,700,000,000.
        request.addParams("begin_time", String.valueOf(String.valueOf(leaveEntity.getBegin_time()).length() > 10 ? leaveEntity.getBegin_time() / 1000 : leaveEntity.getBegin_time()));
        request.addParams("end_time", String.valueOf(String.valueOf(leaveEntity.getEnd_time()).length() > 10 ? leaveEntity.getEnd_time() / 1000 : leaveEntity.getEnd_time()));
        request.addParams("mobile", leaveEntity.getMobile());
        request.build().execute(new NormalCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleSubmitResult((ws_ret) t);
            }

            @Override
            public void onFail(ws_ret ws) {
                ToastUtils.show(leaveEdit, ws.getMsg());
            }

            @Override
            public void onAfter() {
                // Closes the waiting indicator that was shown before submitLeave was called.
                dismissProgress();
            }

            // The bundle carries the key shenqing, while the cancel screen posts the same code
            // 10013 with the key xiaojia.
            public void handleSubmitResult(ws_ret wsRet) {
                Bundle bundleShenqing = new Bundle();
                bundleShenqing.putString("shenqing", "shenqing");
                EventBus.getDefault().post(new MessageEvent(10013, bundleShenqing));
                finish();
            }

        });

    }

    /**
     * Back press never calls super; the screen closes only through the dialog's 确定 button, and the
     * message text depends on add or edit mode.
     */
    @Override
    public void onBackPressed() {
        String warnStr = isAddMode ? "取消后，所有内容将清空" : "取消编辑,此次请假内容将不变";
        backDialog = DialogHelper.from(this).setTitle("取消本次请假？").setMessage(warnStr).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setDismissButton("取消").create();
        backDialog.show();
    }

    private void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

}
