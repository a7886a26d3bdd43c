/*
 * Shows the weekly plan as a web page whose address onCreate reads from preferences, plus a
 * drop-down menu opened from the toolbar's right item. A non-empty page title replaces the toolbar
 * title. The menu's first entry switches the page address and reloads; the second opens the
 * plan-generation screen. The back key and back press step through the web view's history before
 * leaving the screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 运动周计划Activity
 */

@EActivity(R.layout.activity_sport_week)
    public class SportWeekActivity extends BaseToolbarActivity {
    @ViewById(R.id.webView)
    ProgressWebView webView;

    private PopupWindow popupWindow;
    private View popView;
    private RecyclerView screenList;
    private NormalAdapter<String> screenAdapter;
    private List<String> menuItems = new ArrayList<>();

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadWebPage reads url, so it has to be set before init runs. With no stored value the
        // empty default makes loadWebPage load nothing.
        url = PreferenceUtils.getString(this, "YUNDONG_LIST_URL", "");
    }

    @AfterViews
    void init() {
        setupTitleView();
        loadWebPage();
    }

    private void setupTitleView() {
        // rightMenu belongs to the base toolbar activity; here it shows the "more" icon string,
        // enlarged and bold.
        rightMenu.setText(getString(R.string.icon_more));
        rightMenu.setTextSize(25.0f);
        rightMenu.getPaint().setFakeBoldText(true);
        rightMenu.setVisibility(View.VISIBLE);
    }

    private void loadWebPage() {
        // The title listener is attached only when a page is actually loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
                @Override
                public void onReceivedTitle(String title) {
                    if (!TextUtils.isEmpty(title)) {
                        setTitleText(title);
                    }
                }
            });
        }
    }

    @Override
    public void onRightMenuClick() {
        showMenuPopup();
    }

    private void showMenuPopup() {
        // Each time the menu opens, the entries are read again from sport_menu and a new view and
        // popup are built.
        menuItems = Arrays.asList(getResources().getStringArray(R.array.sport_menu));
        popView = getLayoutInflater().inflate(R.layout.pop_sport_layout, null);
        screenList = (RecyclerView) popView.findViewById(R.id.screen_list);
        setupScreenList();
        // The width is 120dp and the height is 40dp per entry, so two entries give 80dp.
        popupWindow = new PopupWindow(popView, Utils.dpToPx(this, 120f),
                Utils.dpToPx((Context) SportWeekActivity.this, (float) (menuItems.size() * 40)), true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
                android.R.color.transparent)));
        popupWindow.showAsDropDown(rightMenu, 0, 0);
    }

    private void setupScreenList() {
        screenAdapter = new NormalAdapter<String>(menuItems, R.layout.item_pop_sport_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                TextView textTitle = (TextView) holder.findView(R.id.tvTitle);
                textTitle.setText(menuItems.get(position));
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        screenList.setHasFixedSize(true);
        screenList.setLayoutManager(layoutManager);
        screenList.setAdapter(screenAdapter);
        screenAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The popup is dismissed before the selection is handled, so it does not stay over
                // the reloaded page or the new screen.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                onMenuSelected(i);
            }
        });
    }

    private void onMenuSelected(int i) {
        // Index 0 swaps url for a fixed status page and reloads. Index 1 opens plan generation
        // with the current url as an extra. Other indices do nothing.
        switch (i) {
            case 0:
                url = "http://school.example/app/sports/app_sports_guide/status";
                loadWebPage();
                break;
            case 1:
                SportGenerateActivity_.intent(this)
                        .extra("url", url)
                        .start();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key is consumed while the web view has history; otherwise default key handling
        // applies. onBackPressed makes the same check.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        webView.destroy();
        super.onDestroy();
    }
}
