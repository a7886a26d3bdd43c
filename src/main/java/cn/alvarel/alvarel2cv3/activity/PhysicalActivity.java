/*
 * Shows a web page of physical scores for the signed-in student inside a pull-to-refresh layout,
 * with a right-hand drawer listing grades to switch between. The student, grade and sex are read
 * from stored personal info in onCreate. Once views are bound, initViews sizes the drawer, styles
 * the toolbar's right menu, requests the grade tabs, loads the page for the current grade and sets
 * up refresh. The drawer and its adapter are built in the request's onAfter callback, and picking
 * a grade reloads the page with that grade id. Back handling closes an open drawer first, then
 * walks the web view's history.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonGrageModel;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;
import cn.alvarel.alvarel2cv3.widget.RightMenuTextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_physical)
public class PhysicalActivity extends BaseToolbarActivity {

    @ViewById(R.id.mRefresh)
    MaterialRefreshLayout refreshLayout;

    @ViewById(R.id.webView)
    ProgressWebView webView;

    @ViewById(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    @ViewById(android.support.v4.R.id.right)
    RelativeLayout rightMenuLayout;

    @ViewById(R.id.rightPhysicalMenu)
    RecyclerView rightMenuList;

    private String pageUrl;
    private int studentId;
    private int gradeId;
    private int sex;

    private ActionBarDrawerToggle drawerToggle;
    private boolean drawerClosed = true;

    private NormalAdapter<PersonGrageModel.ListEntity> gradeAdapter;
    private List<PersonGrageModel.ListEntity> gradeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads personal info three times, once per field; gradeId starts as the student's own
        // grade and is later overwritten by drawer picks.
        studentId = Utils.getPersonalInfo(this).getDetails().getStudent_id();
        gradeId = Utils.getPersonalInfo(this).getDetails().getGrade_id();
        sex = Utils.getPersonalInfo(this).getDetails().getSex();
    }

    @AfterViews
    void initViews() {
        // The drawer gets a third of the screen width by integer division: a 1080 px wide screen
        // gives a 360 px drawer.
        rightMenuLayout.getLayoutParams().width = Utils.getScreenWidth(this) / 3;
        setupMenuButton();
        loadGradeTabs();
        loadPage();
        setupRefresh();
    }

    private void loadGradeTabs() {
        // Requests the grade tabs for studentId. gradeList is filled in onSuccess and the drawer
        // is set up in onAfter, so before that callback drawerToggle is null and rightMenuList has
        // no adapter.
        OkHttpRequestFactory
                .buildRawRequest(this, "/mockjsdata/", "physical/personal_score_grade_tab")
                .with(this)
                .addParams("student_id", String.valueOf(studentId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<PersonGrageModel>>() {
                    @Override
                    public void onSuccess(BaseModel<PersonGrageModel> response) {
                        setGradeList(response);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        setupDrawer();
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {

                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        ToastUtils.showMessage(webView, ws_ret.getMsg());
                    }

                    // Fills gradeList in place rather than replacing it, because the adapter
                    // created in setupDrawer holds this same list instance.
                    public void setGradeList(BaseModel<PersonGrageModel> response) {
                        if(!gradeList.isEmpty()) {
                            gradeList.clear();
                        }
                        gradeList.addAll(response.getData().getList());
                    }
                });
    }

    /**
     * Loading more is turned off. The spinner is stopped after a fixed 500 ms delay, not when the
     * reload actually finishes.
     */
    private void setupRefresh() {
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                webView.reload();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, 500);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            }
        });
    }

    private void loadPage() {
        // Appends the grade with '&', so the 'url' extra is expected to already carry a query
        // string: '...?a=1' with gradeId 3 becomes '...?a=1&grade_id=3'. This runs again on each
        // grade pick, which also installs a fresh WebViewClient.
        pageUrl = getIntent().getExtras().getString("url") + "&grade_id=" + gradeId;
        LogUtils.logVerbose("physical_url" + pageUrl);
        webView.loadUrl(pageUrl);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The toolbar title follows the loaded page's title and keeps its previous text
                // when the page has none.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    setTitleText(view.getTitle());
                }
            }
        });
    }

    /**
     * rightMenu is inherited from the base toolbar activity; here it shows an icon string as bold
     * 16-size text.
     */
    private void setupMenuButton() {
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setClickable(true);
        rightMenu.setText(getString(R.string.icon_physical_right_menu));
        rightMenu.setTextSize(16);
        rightMenu.getPaint().setFakeBoldText(true);
    }

    private void setupDrawer() {
        // The toggle keeps drawerClosed in step with the drawer, which onRightMenuClick and both
        // back handlers read. Opening the drawer while gradeList is empty also shows a toast
        // saying there are no grade tabs yet.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                android.jiang.com.library.R.string.app_name, android.jiang.com.library.R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerClosed = false;
                if(gradeList.isEmpty()) {
                    ToastUtils.showMessage(webView, "暂无年级选项卡");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerClosed = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        rightMenuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        gradeAdapter = new NormalAdapter<PersonGrageModel.ListEntity>(gradeList, R.layout.item_right_menu_layout) {
            @Override
            protected void onBindItem(BaseViewHolder holder, final int position) {
                RightMenuTextView textView = (RightMenuTextView) holder.findView(R.id.tvItem);
                textView.setText(gradeList.get(position).getGrade_name());
                textView.setCheck(gradeList.get(position).isSelected());
            }
        };
        rightMenuList.setAdapter(gradeAdapter);

        gradeAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Picking a grade switches gradeId, reloads the page for it, moves the single
                // selected flag to this item and redraws the list; the drawer closes 500 ms later.
                gradeId = gradeList.get(position).getGrade_id();
                loadPage();
                clearSelection();
                gradeList.get(position).setIsSelected(true);
                gradeAdapter.notifyDataSetChanged();
                rightMenuList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(rightMenuLayout);
                    }
                }, 500);
            }
        });
    }

    private void clearSelection() {
        // Clears every item's selected flag; an empty list leaves nothing to do.
        if(gradeList != null && gradeList.size() != 0) {
            for (int i = 0; i < gradeList.size(); i++) {
                gradeList.get(i).setIsSelected(false);
            }
        }
    }

    @Override
    public void onRightMenuClick() {
        if (drawerLayout != null) {
            // Opens or closes based on drawerClosed, which only the toggle's callbacks update;
            // before setupDrawer has run it stays true.
            if (drawerClosed) {
                drawerLayout.openDrawer(rightMenuLayout);
            } else {
                drawerLayout.closeDrawer(rightMenuLayout);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the drawer open, back closes it and the event still goes on to super.onKeyDown.
        // With it closed, back steps through web history and is consumed, and only when there is
        // no history does super handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!drawerClosed) {
                drawerLayout.closeDrawer(rightMenuLayout);
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (!drawerClosed) {
            drawerLayout.closeDrawer(rightMenuLayout);
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy; clearSelection afterwards resets the
        // selected flags held in gradeList.
        webView.destroy();
        super.onDestroy();
        clearSelection();
    }
}
