/*
 * Collects a new email, checks its format on the device, and sends it with the login user's kid
 * and token. On success it writes the new value into the saved login user before finishing.
 * Validation failure or request failure leaves everything unchanged and the screen open.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.text.InputType;
import android.util.Patterns;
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
 * Changes the account's email, keeps it in the login user and returns it to the caller under "email".
 */
@EActivity(R.layout.activity_change_account)
public class ChangeEmailActivity extends BaseToolbarActivity {

    /**
     * The same etAccount field the phone screen uses; only its hint and input type differ here.
     */
    @ViewById(R.id.etAccount)
    EditText emailInput;

    @AfterViews
    void initView() {
        setTitleText("修改邮箱");
        rightMenu.setText("保存");
        rightMenu.setVisibility(View.VISIBLE);
        emailInput.setHint("请输入新邮箱");
        // Selects the email keyboard variant; it does not validate anything.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onRightMenuClick() {
        // Trimmed so that surrounding spaces neither fail the check nor get sent.
        final String email = emailInput.getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ToastUtils.showWarning(emailInput, "请输入正确的邮箱");
            return;
        }
        showWaiting();
        OkHttpRequestFactory.buildRouteRequest(this, "6/", "cloud/member/edit_email")
                .with(this)
                .addParams("kid", String.valueOf(Utils.getLoginUser(this).getKid()))
                .addParams("email", email)
                .addHeader("k12token", OkHttpRequestFactory.getToken(this))
                .addHeader("k12code", "cloud")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret data) {
                        // Reloads the login user, sets the new email and writes it back under
                        // Login_Info, so later reads of the login user see it.
                        User user = Utils.getLoginUser(ChangeEmailActivity.this);
                        user.setEmail(email);
                        PreferenceUtils.putObject(ChangeEmailActivity.this, "Login_Info", user);
                        // The result is set before finish so that the caller receives it.
                        setResult(RESULT_OK, new Intent().putExtra("email", email));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // The error message is shown and the screen stays open, with nothing
                        // stored.
                        ToastUtils.showError(emailInput, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        // Closes the waiting dialog opened before the request, whether it
                        // succeeded or failed.
                        dismissProgress();
                    }
                });
    }
}
