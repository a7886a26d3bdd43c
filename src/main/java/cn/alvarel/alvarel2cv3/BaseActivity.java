/*
 * Base activity that registers itself with AppManager for its whole lifetime and reports page
 * start and end plus session resume and pause to MobclickAgent, using the runtime subclass's
 * simple name. It also keeps one progress dialog in a field. showWaiting goes through
 * showProgress, which dismisses any earlier dialog before replacing the field.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.jiang.com.library.listener.NetTaskListener;
import android.os.Bundle;

import cn.alvarel.alvarel2cv3.liangxi.R;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity implements NetTaskListener {
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so the manager holds this activity only between
        // create and destroy.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 显示进度条
     */
    public void showProgress(String title, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The dialog starts indeterminate and non-cancelable. The next line then allows the back
        // key to cancel it, while touches outside still do not.
        progressDialog = ProgressDialog.show(this, title, message, true, false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 隐藏进度条
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showWaiting() {
        showProgress("", getString(R.string.action_waiting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getSimpleName of the runtime class, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
