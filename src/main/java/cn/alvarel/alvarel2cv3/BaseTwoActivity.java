/*
 * Base AppCompat activity without the toolbar frame. It registers with AppManager, reports to
 * MobclickAgent, and offers the progress dialog helpers plus public click handlers that take a
 * View. Its main behaviour is in dispatchTouchEvent. On each ACTION_DOWN, if the focused view is
 * an EditText and the touch falls outside its bounds, the soft keyboard is hidden. The event is
 * then dispatched normally. The hiding is gated by keyboardHideEnabled, which starts true and has
 * no setter here.
 */
package cn.alvarel.alvarel2cv3;

import android.app.ProgressDialog;
import android.content.Context;
import android.jiang.com.library.listener.NetTaskListener;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.umeng.analytics.MobclickAgent;

public class BaseTwoActivity extends AppCompatActivity implements NetTaskListener {
    protected IconTextView titleView;
    public ProgressDialog progressDialog;

    /**
     * Only read through isKeyboardHideEnabled; a subclass can override that public getter to turn
     * off keyboard hiding.
     */
    private boolean keyboardHideEnabled = true;

    public boolean isKeyboardHideEnabled() {
        return keyboardHideEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    /**
     * Takes a View to match a click-handler signature; it simply goes back.
     */
    public void backClick(View view) {
        onBackPressed();
    }

    public void menuClick(View view) {
    }

    public void titleClick(View view) {
    }

    public void setTitleText(String text) {
        // Null or empty text leaves the title unchanged; a non-empty title needs
        // topbar_center_title in the subclass layout.
        if (!TextUtils.isEmpty(text)) {
            titleView = (IconTextView) findViewById(R.id.topbar_center_title);
            titleView.setText(text);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isKeyboardHideEnabled()) {
                // With hiding disabled, the event is passed on unchanged.
                return super.dispatchTouchEvent(ev);
            }

            View v = getCurrentFocus();

            // The event still reaches super below either way; hiding the keyboard does not consume
            // the touch.
            if (isTouchOutsideEditText(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            // getLocationInWindow fills the view's top-left corner. Example: at (100, 200) with
            // size 300x80, the bounds are right 400 and bottom 280.
            int[] l = {0, 0};

            view.getLocationInWindow(l);

            int left = l[0];

            int top = l[1];

            int bottom = top + view.getHeight();

            int right = left + view.getWidth();

            // Edges count as outside: in that example a touch at x 100 or y 280 hides the
            // keyboard, while (250, 240) does not.
            return (event.getX() <= left) || (event.getX() >= right) || (event.getY() <= top) || (event.getY() >= bottom);
        }

        // No focused view, or a focused view that is not an EditText, never hides the keyboard.
        return false;
    }

    private void hideKeyboard(IBinder view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(view, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the runtime subclass name; session tracking is paired with onPause
        // below.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
