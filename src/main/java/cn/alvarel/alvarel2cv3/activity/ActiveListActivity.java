/*
 * Lists moral-education activities (type 1) or subject activities (otherwise) in a web view, with
 * a right-hand drawer of categories or courses used as filters. onCreate reads the type from the
 * extras and loads the cached school, course and personal info. initViews then sizes the drawer,
 * builds the menu items, sets up the toolbar button, drawer and adapter, loads the page and
 * enables pull-to-refresh. Picking a drawer item stores its id in subclassId, reloads the base URL
 * with that id, marks only that item as selected and closes the drawer after 500 ms. drawerClosed
 * tracks the drawer's state and decides what the menu button and back do.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ActiveMenuModel;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.response.SchoolInfoModel;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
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

@EActivity(R.layout.activity_moral_list)
public class ActiveListActivity extends BaseToolbarActivity {

    @ViewById(R.id.mActiveRefresh)
    MaterialRefreshLayout refreshLayout;
    @ViewById(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @ViewById(R.id.right)
    RelativeLayout rightLayout;
    @ViewById(R.id.rightMoralMenu)
    RecyclerView menuList;
    @ViewById(R.id.webView)
    ProgressWebView webView;
    private ActionBarDrawerToggle drawerToggle;
    private NormalAdapter<ActiveMenuModel> menuAdapter;
    private int gradeId;     // 年级的id
    private int activeType;  //  1:德育活动  2:学科活动
    private String url;      // 每个活动集合的跳转url
    /**
     * Filled once by initMenuData and handed to the adapter, so selection changes made here show
     * up after notifyDataSetChanged.
     */
    private List<ActiveMenuModel> menuItems = new ArrayList<>();
    private boolean drawerClosed = true;   // 右侧抽屉是否已经关闭
    /**
     * Stays 0 until an item is picked, so the first load sends subclass_id=0.
     */
    private int subclassId = 0;    // 侧滑菜单的子类id
    private List<SchoolInfoModel.ActivityCategoryEntity> activityCategories = new ArrayList<>();
    private List<CourseModel.ListEntity> courseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 gets the subject title and the course menu.
        activeType = getIntent().getExtras().getInt("Active_Type");
        activityCategories = Utils.getSchoolInfo(this).getActivity_category();
        courseList = Utils.getCourseInfo(this).getList();
        gradeId = Utils.getPersonalInfo(this).getDetails().getGrade_id();
    }

    @AfterViews
    void initViews() {
        if (activeType == 1) {
            setTitleText("德育活动");
        } else {
            setTitleText("学科活动");
        }
        // 重新设置抽屉的宽度为屏幕宽度的 1 /3
        rightLayout.getLayoutParams().width = Utils.getScreenWidth(this) * 1 / 3;
        // The menu items must be filled before initDrawer passes the list to the adapter.
        initMenuData();
        initTitleButton();
        initDrawer();
        loadUrl();
        initRefresh();
    }

    private void loadUrl() {
        // Rebuilt from the original extra on every call, so subclass_id never accumulates; e.g. an
        // extra ending "?a=1" with subclassId 7 gives "?a=1&subclass_id=7".
        url = getIntent().getExtras().getString("url") + "&subclass_id=" + subclassId;
        LogUtils.logVerbose("physical_url" + url);
        webView.loadUrl(url);
        webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                // Empty titles are ignored, so the title set from the type stays in place.
                if (!TextUtils.isEmpty(title))
                    setTitleText(title);
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setLoadMore(false);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The spinner is stopped 500 ms after the reload starts, whether or not the page
                // has finished loading.
                webView.reload();
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh();
                    }
                }, 500);
            }
        });
    }

    private void initMenuData() {
        if (activeType == 1) {
            if (!activityCategories.isEmpty()) {
                for (int i = 0; i < activityCategories.size(); i++) {
                    // Copies each category's id, name and check flag; the flag sets the initial
                    // selection shown in the drawer.
                    menuItems.add(new ActiveMenuModel(activityCategories.get(i).getId(), activityCategories.get(i).getName(), activityCategories.get(i).isCheck()));
                }
            }
        } else {
            if (!courseList.isEmpty()) {
                for (int i = 0; i < courseList.size(); i++) {
                    menuItems.add(new ActiveMenuModel(courseList.get(i).getCourse_id(), courseList.get(i).getCourse_name(), courseList.get(i).isCheck()));
                }
            }
        }
    }

    private void initTitleButton() {
        // rightMenu comes from the base toolbar activity; it shows an icon string from resources
        // in bold at 16.
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setClickable(true);
        rightMenu.setText(getString(R.string.icon_physical_right_menu));
        rightMenu.setTextSize(16);
        TextPaint tp = rightMenu.getPaint();
        tp.setFakeBoldText(true);
    }

    @Override
    public void onRightMenuClick() {
        if (drawerLayout != null) {
            // Relies on drawerClosed instead of querying the layout; the flag changes only in the
            // toggle callbacks in initDrawer.
            if (drawerClosed) {
                drawerLayout.openDrawer(rightLayout);
            } else {
                drawerLayout.closeDrawer(rightLayout);
            }
        }
    }

    /**
     * 初始化右侧抽屉
     */
    private void initDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.jiang.com.library.R.string.app_name, android.jiang.com.library.R.string.app_name) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerClosed = false;
                // An empty list still lets the drawer open, with a toast explaining there are no
                // tabs; a type other than 1 or 2 shows no toast.
                if (activeType == 1 && activityCategories.isEmpty()) {
                    ToastUtils.show(webView, "暂无德育活动选项卡");
                }
                if (activeType == 2 && courseList.isEmpty()) {
                    ToastUtils.show(webView, "暂无学科活动选项卡");
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerClosed = true;
            }
        };
        // The toggle serves as the drawer listener, so every open and close updates drawerClosed.
        drawerLayout.setDrawerListener(drawerToggle);
        menuList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        menuAdapter = new NormalAdapter<ActiveMenuModel>(menuItems, R.layout.item_right_menu_layout) {
            @Override
            protected void onBindItem(BaseViewHolder viewHolder, int position) {
                RightMenuTextView tv = viewHolder.findView(R.id.tvItem);
                tv.setText(dataList.get(position).getName());
                tv.setCheck(dataList.get(position).isSelected());
            }
        };
        menuList.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Set before loadUrl, which reads subclassId to build the new URL.
                subclassId = menuItems.get(position).getId();
                loadUrl();
                // Clearing every item first leaves exactly one item selected.
                clearMenuSelection();
                menuItems.get(position).setIsSelected(true);
                menuAdapter.notifyDataSetChanged();
                // The delay lets the newly selected row show its state before the drawer closes.
                menuList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(rightLayout);
                    }
                }, 500);
            }
        });
    }

    private void clearMenuSelection() {
        if (menuItems == null || menuItems.size() == 0)
            return;
        for (int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i).setIsSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !drawerClosed) {
            drawerLayout.closeDrawer(rightLayout);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; the screen is left only when the drawer is already
        // closed.
        if (!drawerClosed) {
            drawerLayout.closeDrawer(rightLayout);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the web view before the base teardown, then resets the selection flags on the
        // menu items.
        webView.destroy();
        super.onDestroy();
        clearMenuSelection();
    }
}
