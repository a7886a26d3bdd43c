/*
 * Base AppCompat activity that wraps each subclass layout inside a shared activity_base frame with
 * a toolbar. onCreate sets activity_base through super, registers with AppManager and sets up the
 * toolbar. After that, a subclass call to setContentView(int) inflates its layout and appends it
 * to root_layout instead of replacing the screen. The toolbar's navigation button and two
 * right-side icons lead to onBackPressed, onRightMenuClick and onRightMenuLeftClick, which
 * subclasses override. It carries the same progress dialog and error or empty retry helpers as
 * BaseFragment, without analytics calls.
 */
package cn.alvarel.alvarel2cv3;

import android.app.ProgressDialog;
import android.content.Intent;
import android.jiang.com.library.listener.NetTaskListener;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.IconTextView;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;

import com.cjj.MaterialRefreshLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class BaseToolbarActivity extends AppCompatActivity implements NetTaskListener {

    public LinearLayout rootLayout;
    public TextView titleText;
    public ProgressDialog progressDialog;
    public SimpleDraweeView userAvatar;
    public IconTextView rightMenu;
    public IconTextView rightMenuLeft;
    public TextView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly: this class's own setContentView would look for root_layout, find
        // none yet, and return without setting any layout.
        super.setContentView(R.layout.activity_base);
        AppManager.getInstance().addActivity(this);
        // Always shows the toolbar at first; a subclass can call initToolbar(false) later to hide
        // it.
        initToolbar(true);
    }

    /**
     * The menu, avatar and close-button fields are only assigned when a toolbar with id toolbar is
     * found in the current content.
     */
    public void initToolbar(boolean isShow) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The built-in action bar title is hidden; setTitleText writes to a TextView looked up
            // by id instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The navigation arrow goes through onBackPressed, so any subclass override of back
            // handling also applies to it.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    BaseToolbarActivity.this.onBackPressed();
                }
            });

            rightMenu = (IconTextView) findViewById(R.id.rightMenu);
            rightMenuLeft = (IconTextView) findViewById(R.id.rightMenuLeft);
            userAvatar = (SimpleDraweeView) findViewById(R.id.userAvatar);
            closeButton = (TextView) findViewById(R.id.tvClose);

            // rightMenu and rightMenuLeft are expected to exist whenever the toolbar does; each
            // forwards to an overridable hook that does nothing by default.
            rightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightMenuClick();
                }
            });
            rightMenuLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightMenuLeftClick();
                }
            });
        }
        if (isShow) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void onRightMenuClick() {

    }

    public void onRightMenuLeftClick() {

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout root's own size params are ignored; it is
        // added below with MATCH_PARENT in both directions.
        View view = View.inflate(this, layoutResID, null);
        setContentViewSelf(view);
    }

    public void setContentViewSelf(View view) {
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Before activity_base is set there is no root_layout, and the view is dropped without
        // error.
        if (rootLayout == null) {
            return;
        }
        // Each call appends another child, so calling setContentView twice stacks both layouts
        // inside root_layout.
        rootLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager before super.onDestroy, whereas the other bases
        // remove it after.
        AppManager.getInstance().finishActivity(this);
        super.onDestroy();
    }

    public void setTitleText(String text) {
        // Looks the title view up again on every call, by the support library id
        // android.support.v4.R.id.title.
        titleText = (TextView) findViewById(android.support.v4.R.id.title);
        titleText.setText(text);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * 显示进度条
     */
    public void showProgress(String title, String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Same dialog setup as the other bases: indeterminate, cancelable by back key, not by
        // outside touch.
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

    public void showMessageProgress(String message) {
        showProgress("", message);
    }

    /**
     * 请求失败显示
     */
    public void setErrorView(final MaterialRefreshLayout refreshLayout, final MultiStateView multipleStatusView) {
        // Expects a LinearLayout with id error_root_layout inside the given MultiStateView; a tap
        // returns to CONTENT and calls autoRefresh.
        LinearLayout viewError = (LinearLayout) multipleStatusView.findViewById(R.id.error_root_layout);
        viewError.setClickable(true);
        viewError.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                multipleStatusView.setViewState(MultiStateView.ViewState.CONTENT);
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * 请求数据为空显示
     */
    public void setEmptyView(final MaterialRefreshLayout refreshLayout, final MultiStateView multipleStatusView) {
        // Same wiring for empty_root_layout.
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
}
