/*
 * Settings screen that shows the app version and a configured app name, with four clickable items
 * bound to one handler. Only the exit item acts: it opens a confirmation dialog. Confirming posts
 * logout_app, and on success Utils.logout is called. Failure and no-data replies both show the
 * server message as a toast, and onAfter closes the progress on every outcome.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ConfirmDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 系统设置
 */
@EActivity(R.layout.activity_sys_set)
public class SysSetActivity extends BaseToolbarActivity {

    @ViewById(R.id._score)
    RelativeLayout scoreItem;

    @ViewById(R.id._opinion)
    RelativeLayout opinionItem;

    @ViewById(R.id._clear)
    TextView clearItem;

    @ViewById(R.id._exit)
    TextView exitButton;

    @ViewById(R.id._setting_banben)
    TextView versionText;

    @ViewById(R.id.setting_name)
    TextView appNameText;

    @AfterViews
    void initViews() {
        // Adds a "v" in front of whatever Utils.getVersionName returns for this context.
        versionText.setText("当前版本 v" + Utils.getVersionName(this));
        appNameText.setText(getString(R.string.app_name_setting));
        setTitleText("系统设置");
    }

    /**
     * All four ids are bound to this handler, but the switch has a case only for _exit.
     */
    @Click({R.id._score, R.id._opinion, R.id._clear, R.id._exit})
    void onClick4(View v) {

        switch (v.getId()) {
            case R.id._exit:
                showLogoutDialog();
                break;
        }
    }

    /**
     * The network logout runs only from the confirm listener, so cancelling the dialog leaves
     * everything untouched.
     */
    private void showLogoutDialog() {
        ConfirmDialog.getInstance()
                .setContent(this, "确定退出当前帐号吗？", "")
                .setButtonTexts("确定", "取消")
                .setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        logout();
                    }
                })
                .show();
    }

    /**
     * Sends no parameters beyond the k12av header. Progress is cleared in onAfter after
     * super.onAfter, so no path needs its own dismissProgress.
     */
    public void logout() {
        showWaiting();
        OkHttpRequestFactory.buildRequest(this, "6/", "school_public/logout_app")
                .addHeader("k12av", "1.1")
                .with(this)
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        BaseModel<Object> model = (BaseModel<Object>) data;
                        handleResult(model);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Toasts are anchored on scoreItem, which is only used here as a view to
                        // attach them to.
                        ToastUtils.showError(scoreItem, ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        ToastUtils.showError(scoreItem, ret.getMsg());
                    }

                    // The returned model is ignored. Utils.logout runs only when the server
                    // reports success, so a failed request leaves the screen as it was.
                    public void handleResult(BaseModel<Object> model) {
                        Utils.logout(SysSetActivity.this);
                    }
                });
    }
}
