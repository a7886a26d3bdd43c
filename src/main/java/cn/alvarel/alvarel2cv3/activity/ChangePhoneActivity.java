/*
 * Collects a new mobile number and checks it with Utils.isPhoneNumber. It sends the number with
 * the login user's kid and token, and on success writes it into the saved login user before
 * finishing. A rejected number or failed request leaves stored data unchanged and keeps the screen
 * open.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Changes the account's mobile number, keeps it in the login user and returns it to the caller under "phone".
 */
@EActivity(R.layout.activity_change_account)
public class ChangePhoneActivity extends BaseToolbarActivity {

    /**
     * Shares the etAccount field with the email screen; initView sets its own hint and input type.
     */
    @ViewById(R.id.etAccount)
    EditText phoneInput;

    @AfterViews
    void initView() {
        setTitleText("修改手机号");
        rightMenu.setText("保存");
        rightMenu.setVisibility(View.VISIBLE);
        phoneInput.setHint("请输入新手机号");
        // Only selects the phone keyboard; format checking happens in onRightMenuClick.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void onRightMenuClick() {
        // Trimmed first, so surrounding spaces do not affect the check or the value sent.
        final String phone = phoneInput.getText().toString().trim();
        // An invalid number only shows a warning; no request is made.
        if (!Utils.isPhoneNumber(phone)) {
            ToastUtils.showWarning(phoneInput, "请输入正确的手机号");
            return;
        }
        showWaiting();
        OkHttpRequestFactory.buildRouteRequest(this, "6/", "cloud/member/edit_mobile")
                .with(this)
                .addParams("kid", String.valueOf(Utils.getLoginUser(this).getKid()))
                .addParams("mobile", phone)
                .addHeader("k12token", OkHttpRequestFactory.getToken(this))
                .addHeader("k12code", "cloud")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret data) {
                        // Fetches the login user again, sets the mobile number and saves it under
                        // Login_Info, so other screens reading it get the new number.
                        User user = Utils.getLoginUser(ChangePhoneActivity.this);
                        user.setMobile(phone);
                        PreferenceUtils.putObject(ChangePhoneActivity.this, "Login_Info", user);
                        // The result is set before finish so that the caller receives it.
                        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // The server message is shown; nothing is saved and the screen remains.
                        ToastUtils.showError(phoneInput, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Closes the waiting dialog on success and on failure.
                        dismissProgress();
                    }
                });
    }
}
