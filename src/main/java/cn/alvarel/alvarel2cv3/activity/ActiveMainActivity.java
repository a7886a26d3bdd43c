/*
 * Shows one activity as a set of swipeable tabs. The ids come either from the query string of the
 * link that opened the screen or from the Intent extras, and then the screen asks the server which
 * functions the activity displays. The success callback fills modules, buildTabs appends one
 * fragment per module in the same order, and setupViewPager hands both lists to the adapter, so
 * index i of fragments must match index i of modules. onCreate must run before initData, because
 * every tab URL embeds the user and student ids read there.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.ActiveCommFragment_;
import cn.alvarel.alvarel2cv3.fragment.ActiveTabFragment;
import cn.alvarel.alvarel2cv3.fragment.ActiveTabFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ActiveDisplayModel;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 活动首页
 * <p/>
 */
@EActivity(R.layout.activity_active_main)
public class ActiveMainActivity extends BaseToolbarActivity {

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private ActiveTabFragment tabFragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();
    private TabLayoutAdapter tabAdapter;
    /**
     * All ids default to 0, so a link that omits a parameter leaves that field at 0; navType is
     * overwritten for each tab while buildTabs runs.
     */
    private int activityId, classId, userId, studentId, commentIndexId, activityType, navType;
    private String typeName, detailUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids come from the stored personal info and are later embedded in every tab URL.
        userId = Utils.getPersonalInfo(this).getDetails().getStudent_uid();
        studentId = Utils.getPersonalInfo(this).getDetails().getStudent_id();
        tabFragment = new ActiveTabFragment();
    }

    @AfterViews
    void initData() {
        initToolbar();
        String scheme = this.getIntent().getScheme();
        String dataString = this.getIntent().getDataString();
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(dataString)) {//从跳转链接的查询参数中解析
            // lastIndexOf returns -1 when there is no "?", so substring(0) then parses the whole
            // string. Example: a link ending in "?activity_id=5&type=2" yields the query
            // "activity_id=5&type=2", which sets activityId to 5 and activityType to 2.
            int index = dataString.lastIndexOf("?");
            String active_url = dataString.substring(index + 1);
            String[] active_params = active_url.split("&");
            for (int i = 0; i < active_params.length; i++) {
                // A pair without "=" or with an empty value is skipped, and a value that is not a
                // number is ignored, so the field keeps its default.
                String[] arr = active_params[i].split("=");
                if (arr.length < 2) {
                    continue;
                }
                try {
                    if (arr[0].equals("comment_index_id")) {
                        commentIndexId = Integer.parseInt(arr[1]);
                    } else if (arr[0].equals("activity_id")) {
                        activityId = Integer.parseInt(arr[1]);
                    } else if (arr[0].equals("class_id")) {
                        classId = Integer.parseInt(arr[1]);
                    } else if (arr[0].equals("type")) {
                        activityType = Integer.parseInt(arr[1]);
                    }
                } catch (NumberFormatException e) {
                    LogUtils.logVerbose("invalid param " + active_params[i]);
                }
            }
            // In this branch the title is derived from the numeric type, the reverse of the extras
            // branch, which derives the type from the name.
            typeName = getTypeName(activityType);
            LogUtils.logVerbose("active_url = " + active_url + dataString);
        } else {//从 Intent extras 读取
            // This branch needs extras to be present; a missing int key reads as 0, and a missing
            // type_name leaves typeName null, which getTypeId cannot switch on.
            activityId = this.getIntent().getExtras().getInt("activity_id");
            classId = this.getIntent().getExtras().getInt("class_id");
            typeName = this.getIntent().getExtras().getString("type_name");
            commentIndexId = this.getIntent().getExtras().getInt("comment_index_id");
            activityType = getTypeId(typeName);
        }
        // The title is set before the request starts, so it shows even if loading the modules
        // fails.
        setTitleText(typeName);
        //加载模块
        loadModules();
    }


    private void initToolbar() {
        // The stock up arrow is hidden and the avatar view serves as the back button, so it goes
        // through onBackPressed and its interceptor check, while the close button finishes the
        // activity directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        userAvatar.setVisibility(View.VISIBLE);
        userAvatar.setBackgroundResource(R.mipmap.back);
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveMainActivity.this.onBackPressed();
            }
        });
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActiveMainActivity.this.finish();
            }
        });
    }


    /**
     * Maps a type name to its id; any name other than the two listed gives 1, and a null name
     * throws NullPointerException from the string switch.
     */
    private int getTypeId(String typeName) {
        switch (typeName) {
            case "德育活动":
                return 1;
            case "学科活动":
                return 2;
            default:
                return 1;
        }
    }

    /**
     * 填充导航
     */
    private void buildTabs() {
        // Each module becomes one fragment: ids 0, 1 and 2 set nav_type to the same number and
        // load the details page, while any other id uses nav_type 3 and the comment fragment,
        // which also receives commentIndexId. Example: module ids 0, 1, 5 produce nav_types 0, 1,
        // 3.
        for (ModuleModel.ListEntity module : modules) {
            if (module.getModule_id() == 0) {
                navType = 0;
                // The URL is formatted again for each tab, so each one carries its own nav_type
                // together with the shared ids.
                detailUrl = String.format("http://c.activity-portal.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s", activityId, classId, userId, studentId, activityType, commentIndexId, navType);
                fragments.add(ActiveTabFragment_.newInstance(detailUrl));
            } else if (module.getModule_id() == 1) {
                navType = 1;
                detailUrl = String.format("http://c.activity-portal.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s", activityId, classId, userId, studentId, activityType, commentIndexId, navType);
                fragments.add(ActiveTabFragment_.newInstance(detailUrl));
            } else if (module.getModule_id() == 2) {
                navType = 2;
                detailUrl = String.format("http://c.activity-portal.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s", activityId, classId, userId, studentId, activityType, commentIndexId, navType);
                fragments.add(ActiveTabFragment_.newInstance(detailUrl));
            } else {
                navType = 3;
                detailUrl = String.format("http://c.activity-portal.example/app/activity/app_activity_details?mobile_type=1&activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s&comment_index_id=%6$s&nav_type=%7$s", activityId, classId, userId, studentId, activityType, commentIndexId, navType);
                fragments.add(ActiveCommFragment_.newInstance(detailUrl, commentIndexId));
            }
        }

        setupViewPager();
    }

    /**
     * 加载模块
     */
    private void loadModules() {
        // The request sends only activity_id plus a fixed header; on failure only a toast is shown
        // and no tabs are built.
        OkHttpRequestFactory
                .buildRawRequest(this, "/mockjsdata/", "activity/student_function_display")
                .with(this)
                .addParams("activity_id", String.valueOf(activityId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        // The raw response is cast unchecked to the expected model type.
                        addModules((BaseModel<ActiveDisplayModel>) response);
                    }

                    @Override
                    public void onFail(ws_ret failRet) {
                        ToastUtils.showMessage(viewPager, failRet.getMsg());
                    }

                    public void addModules(BaseModel<ActiveDisplayModel> resModule) {
                        // A detail module with id 0 always goes first, so the detail page is tab 0
                        // even when the server lists nothing.
                        modules.add(new ModuleModel.ListEntity(0, "活动详情"));
                        for (int i = 0; i < resModule.getData().getList().size(); i ++) {
                            // Only functions whose display flag is 1 become tabs, in the server's
                            // order. Example: ids 1, 4, 5 with flags 1, 0, 1 add modules 1 and 5.
                            if (resModule.getData().getList().get(i).getDisplay() == 1) {
                                modules.add(new ModuleModel.ListEntity(resModule.getData().getList().get(i).getId(), resModule.getData().getList().get(i).getFunction_name()));
                            }
                        }

                        buildTabs();
                    }
                });
    }

    /**
     * 处理导航
     */
    private void setupViewPager() {
        // Switches the state view to its content state before the pager is filled.
        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        tabAdapter = new TabLayoutAdapter(getFragmentManager(), fragments, modules);
        viewPager.setAdapter(tabAdapter);
        // The limit equals the tab count, so once created, every page is kept rather than rebuilt
        // on swipes.
        viewPager.setOffscreenPageLimit(modules.size());
        tabStrip.setVisibility(View.VISIBLE);
        // Starts on tab 0, the detail page.
        tabStrip.setViewPager(viewPager, 0);
    }

    /**
     * Consulted on every back press; it is null until setBackInterceptor is called.
     */
    public BackInterceptor backInterceptor;

    public interface BackInterceptor {

        boolean allowBack();
    }

    public void setBackInterceptor(BackInterceptor backInterceptor) {
        this.backInterceptor = backInterceptor;
    }

    @Override
    public void onBackPressed() {

        // Back proceeds only when an interceptor is set and its allowBack returns true; with none
        // set, back presses, including the avatar button, do nothing.
        if (backInterceptor != null && backInterceptor.allowBack()) {
            super.onBackPressed();
        }
    }


    /**
     * Reverse of getTypeId for ids 1 and 2; any other value, including the 0 left by a link
     * without a type, gives an empty title.
     */
    private String getTypeName(int type) {
        switch (type) {
            case 1:
                return "德育活动";
            case 2:
                return "学科活动";
            default:
                return "";
        }
    }
}
