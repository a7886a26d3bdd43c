/*
 * Base fragment with progress dialog helpers, retry wiring for error and empty states, and page
 * start and end reporting to MobclickAgent under the subclass's simple name. Dialogs are built on
 * getActivity(), so the show methods need the fragment to be attached. setErrorView and
 * setEmptyView each make a layout inside the given MultiStateView clickable. A tap switches the
 * view back to CONTENT and calls autoRefresh on the given refresh layout.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.jiang.com.library.listener.NetTaskListener;
import android.view.View;
import android.widget.LinearLayout;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class BaseFragment extends Fragment implements NetTaskListener {
    public ProgressDialog progressDialog;

    /**
     * 显示进度条
     */
    public void showProgress(String title, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // The dialog starts indeterminate and non-cancelable; the following lines allow back-key
        // cancel but not outside touches.
        progressDialog = ProgressDialog.show(getActivity(), title, message, true, false);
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

    public void showMessageProgress(String message) {
        showProgress("", message);
    }

    /**
     * 请求失败显示
     */
    public void setErrorView(final MaterialRefreshLayout refreshLayout, final MultiStateView multipleStatusView) {
        // Expects a LinearLayout with id error_root_layout inside the given MultiStateView; the
        // cast and the listener setup depend on it.
        LinearLayout viewError = (LinearLayout) multipleStatusView.findViewById(R.id.error_root_layout);
        viewError.setClickable(true);
        viewError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The state goes back to CONTENT before the refresh starts. Whatever handles the
                // refresh result must set the error or empty state again if it is needed.
                multipleStatusView.setViewState(MultiStateView.ViewState.CONTENT);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * 请求数据为空显示
     */
    public void setEmptyView(final MaterialRefreshLayout refreshLayout, final MultiStateView multipleStatusView) {
        // Same wiring as setErrorView, for the layout with id empty_root_layout.
        LinearLayout viewEmpty = (LinearLayout) multipleStatusView.findViewById(R.id.empty_root_layout);
        viewEmpty.setClickable(true);
        viewEmpty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                multipleStatusView.setViewState(MultiStateView.ViewState.CONTENT);
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page tracking here; the session onResume and onPause calls are made by the activity
        // bases.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
