/*
 * Shows one student's growth record: a header with avatar, name, school and class, four tabbed
 * pages for the current school year, a per-semester leave summary, and a right drawer listing
 * school years to switch between. onCreate reads the student and grade ids from the stored
 * personal info, and initViews then sizes the drawer, starts the grade-option and leave requests,
 * and builds the pages from those ids. The grade-option callback fills grades and, in onAfter,
 * wires the drawer and its list. The leave callback stores leaveRecord and redraws the summary.
 * Picking a year replaces gradeId, rebuilds every page with it and reloads the leave figures.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.NormalAdapter;
import cn.alvarel.alvarel2cv3.adapter.listener.ItemClickListener;
import cn.alvarel.alvarel2cv3.adapter.holder.BaseViewHolder;
import cn.alvarel.alvarel2cv3.fragment.GrowthPracticeFragment_;
import cn.alvarel.alvarel2cv3.fragment.GrowthWebFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.GradeOptonModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.RecordLeaveModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.RightMenuTextView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 成长档案学生详情
 */

@EActivity(R.layout.activity_growth_detail)
public class GrowthDetailActivity extends BaseToolbarActivity {

    /**
     * Drawer list adapter over grades; it is created in setupDrawer, so it stays null until the
     * grade-option request reaches onAfter.
     */
    private NormalAdapter<GradeOptonModel.ListBean> menuAdapter;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Pages for the ViewPager, in the same order as modules, so index i takes its tab title from
     * modules.get(i); resetFragments empties and refills this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Fixed tab list filled once by initModules; it must be filled before initFragments, whose
     * loop runs over its size.
     */
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();
    /**
     * School-year options for the drawer. The same list instance is handed to menuAdapter, so it
     * is cleared and refilled in place, never replaced.
     */
    private List<GradeOptonModel.ListBean> grades = new ArrayList<>();
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Both ids are set in onCreate and go into every page's query; gradeId is overwritten when a
     * year is picked in the drawer.
     */
    private int studentId, gradeId;//年级学生ID
    /**
     * Mirrors the drawer state through the toggle callbacks; onRightMenuClick and onBackPressed
     * read it to choose between opening and closing.
     */
    private boolean drawerClosed = true;//右侧边栏默认关闭状态
    private PersonalModel personal;
    /**
     * Data of the last leave response; null until the first leave response arrives.
     */
    private RecordLeaveModel leaveRecord;
    /**
     * The original children of leaveLayout, saved on the first clear so restoreLeaveLayout can put
     * the semester rows back after a message has replaced them.
     */
    private List<View> leaveViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the generated subclass sets the content view, so the ids below are ready
        // when initViews builds the page URLs.
        personal = Utils.getPersonalInfo(this);
        studentId = personal.getDetails().getStudent_id();
        gradeId = personal.getDetails().getGrade_id();
    }

    @AfterViews
    void initViews() {

        // The right drawer takes one third of the screen width; for example, a width of 1080 gives
        // 360.
        rightMenuLayout.getLayoutParams().width = Utils.getScreenWidth(this) / 3;

        setupRightMenuText();

        // Starts the request only; the drawer list is wired later from this request's onAfter
        // callback.
        loadGradeOptions();

        loadLeaveRecords();

        // initModules must come before initFragments, because the page loop runs over modules.
        initModules();

        initFragments();

        fillUserInfo();
    }

    private void fillUserInfo() {

        if (personal == null)
            return;

        // Sex is turned into a string by appending an empty string; the last argument, 20, is
        // passed straight through to the avatar helper.
        Utils.setAvatarImage(ivAlbum.getContext(), personal.getDetails().getName(), personal.getDetails().getSex() + "", ivAlbum, personal.getDetails().getAvatar(), 20);

        //获取学号
        String studentNO = Utils.getStudentInfo(this) != null ?
                Utils.getStudentInfo(this).getStudent_no() :
                "";

        // Number and name are joined with no separator; for example, "2021" and a name give "2021"
        // followed directly by the name.
        String name = studentNO + personal.getDetails().getName();

        // Adds the possessive character and the parent title derived from the identity value.
        nameView.setText(name.concat("的")
                .concat(Utils.getParentTitle(personal.getDetails().getIdentity())));
        schoolNameView.setText(personal.getSchool_name());
        classNameView.setText(
                personal.getDetails().getGrade_name().concat(personal.getDetails().getClass_name())
        );
    }

    /**
     * 模块名称(这里不会发生改变)
     */
    private void initModules() {
        // Ids 1 to 4 in tab order; initFragments chooses each page by list position, not by these
        // ids.
        modules.add(new ModuleModel.ListEntity(1, "学业水平"));
        modules.add(new ModuleModel.ListEntity(2, "体质健康"));
        modules.add(new ModuleModel.ListEntity(3, "综合评价"));
        modules.add(new ModuleModel.ListEntity(4, "综合实践"));
    }

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.viewpager)
    ViewPager viewPager;
    @ViewById(R.id.ivAlbum)
    SimpleDraweeView ivAlbum;
    @ViewById(R.id.tvName)
    TextView nameView;
    @ViewById(R.id.tvSchoolName)
    TextView schoolNameView;
    @ViewById(R.id.tvClassName)
    TextView classNameView;
    @ViewById(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @ViewById(android.support.v4.R.id.right)
    RelativeLayout rightMenuLayout;
    @ViewById(R.id.rightListMenu)
    RecyclerView rightMenuList;
    @ViewById(R.id.llOneLayout)
    RelativeLayout oneLayout;
    @ViewById(R.id.llTwoLayout)
    RelativeLayout twoLayout;
    @ViewById(R.id.tvOneLeaveNum)
    TextView oneLeaveNum;//第一学期请假汇总
    @ViewById(R.id.tvTwoLeaveNum)
    TextView twoLeaveNum;//第二学期请假汇总
    @ViewById(R.id.tvOneSemester)
    TextView oneSemester;//第一学期
    @ViewById(R.id.tvTwoSemester)
    TextView twoSemester;//第二学期
    @ViewById(R.id.llLeaveLayout)
    LinearLayout leaveLayout;

    /**
     * Builds one page per module by index. Positions 0 to 2 are web pages whose URLs carry the
     * current studentId and gradeId, and position 3 is a practice page. It appends to fragments,
     * so a rebuild must clear that list first.
     */
    public void initFragments() {
        for (int i = 0; i < modules.size(); i++) {
            if (i == 0) {//学业水平
                // %1$s takes studentId and %2$s takes gradeId; for example, 5 and 12 give
                // student_id=5&grade_id=12.
                Fragment fragment = GrowthWebFragment_.newInstance(String.format("http://growth.example/app/archives/app_archives/exams?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
                fragments.add(fragment);
            } else if (i == 1) {//体质健康
                Fragment fragment = GrowthWebFragment_.newInstance(String.format("http://growth.example/app/archives/app_archives/physicals?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
                fragments.add(fragment);
            } else if (i == 2) {//综合评价
                Fragment fragment = GrowthWebFragment_.newInstance(String.format("http://growth.example/app/archives/app_archives/evaluates?student_id=%1$s&grade_id=%2$s", studentId, gradeId));
                fragments.add(fragment);
            } else if (i == 3) {//综合实践
                // Here the grade id is passed first and the student id second, each as a string.
                Fragment fragment = GrowthPracticeFragment_.newInstance(String.valueOf(gradeId), String.valueOf(studentId));
                fragments.add(fragment);
            }
        }
        // Runs on every build, so each rebuild installs a new adapter over the refilled list.
        setupViewPager();
    }

    /**
     * 初始化ViewPager,并设置Tabs
     */
    private void setupViewPager() {
        // The limit equals the page count (4), so every page stays alive and switching tabs does
        // not rebuild the web pages.
        viewPager.setOffscreenPageLimit(fragments.size());
        // A new adapter on each call is what makes a year change take effect, because
        // resetFragments only drops the old reference.
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, modules);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        tabStrip.setCurrentItem(0);
    }

    /**
     * Holds the activity's own fragments and modules lists by reference, so titles and pages stay
     * paired by index.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;
        private List<ModuleModel.ListEntity> modules;

        public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<ModuleModel.ListEntity> modules) {
            super(fm);
            this.fragments = fragmentList;
            this.modules = modules;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return modules.get(position).getModule_name();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        /**
         * POSITION_NONE marks every page as stale on a data change, so existing pages are removed
         * and recreated through getItem.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

    }

    /**
     * 右侧边栏按钮
     */
    private void setupRightMenuText() {
        // Shows the toolbar's right-hand button with a string resource as its text, at size 16 and
        // drawn with fake bold.
        rightMenu.setVisibility(View.VISIBLE);
        rightMenu.setClickable(true);
        rightMenu.setText(getString(R.string.icon_physical_right_menu));
        rightMenu.setTextSize(16);
        rightMenu.getPaint().setFakeBoldText(true);
    }

    /**
     * Picks one of three displays. A null or empty list gives one message, and all-zero counts
     * give another. Otherwise the semester rows are filled from items 0 and 1. leaveRecord must be
     * non-null on entry.
     */
    private void showLeaveSummary() {
        if (leaveRecord.getList() == null || leaveRecord.getList().size() == 0) {
            // Clearing first means repeated calls show a single message instead of stacking them.
            clearLeaveLayout();
            TextView noText = new TextView(this);
            noText.setText("数据异常");
            noText.setTextSize(16);
            noText.setTextColor(Color.parseColor("#9B9B9B"));
            noText.setPadding(0, 50, 0, 50);
            leaveLayout.addView(noText);
            return;
        }
        // Counts the semesters with no leave. Counts [0, 0] give total 2, equal to the size, so
        // the no-leave message shows; counts [0, 3] fall through to the rows.
        int total = 0;
        for (int i = 0; i < leaveRecord.getList().size(); i++) {
            if (leaveRecord.getList().get(i).getCount() == 0) {
                total++;
            }
        }
        if (total == leaveRecord.getList().size()) {
            clearLeaveLayout();
            TextView noText = new TextView(this);
            noText.setText("这一学年都没有请假哦！");
            noText.setTextSize(16);
            noText.setTextColor(Color.parseColor("#9B9B9B"));
            noText.setPadding(0, 50, 0, 50);
            leaveLayout.addView(noText);
            return;
        }

        // Index 0 fills the first semester and index 1, when present, the second. A zero count is
        // shown as "- -".
        restoreLeaveLayout();
        oneSemester.setText(leaveRecord.getList().get(0).getSem_name());//第一学期
        oneLeaveNum.setText(leaveRecord.getList().get(0).getCount() == 0 ? "- -" : String.valueOf(leaveRecord.getList().get(0).getCount()));//第一学期请假汇总

        boolean hasSecond = leaveRecord.getList().size() > 1;
        // Set to GONE when there is only one semester, so a second row left over from an earlier
        // year does not remain.
        twoLayout.setVisibility(hasSecond ? View.VISIBLE : View.GONE);
        if (hasSecond) {
            twoSemester.setText(leaveRecord.getList().get(1).getSem_name());//第二学期
            twoLeaveNum.setText(leaveRecord.getList().get(1).getCount() == 0 ? "- -" : String.valueOf(leaveRecord.getList().get(1).getCount()));//第二学期请假汇总
        }
    }

    /**
     * The snapshot is taken only while leaveViews is empty, that is on the first clear, when
     * leaveLayout still holds its inflated rows. Later clears just drop whatever is shown.
     */
    private void clearLeaveLayout() {
        if (leaveViews.isEmpty()) {
            for (int i = 0; i < leaveLayout.getChildCount(); i++) {
                leaveViews.add(leaveLayout.getChildAt(i));
            }
        }
        leaveLayout.removeAllViews();
    }

    /**
     * Does nothing if the layout was never cleared, since the inflated rows are then still in
     * place; otherwise it swaps any message back out for the saved rows.
     */
    private void restoreLeaveLayout() {
        if (leaveViews.isEmpty())
            return;
        leaveLayout.removeAllViews();
        for (View view : leaveViews) {
            leaveLayout.addView(view);
        }
    }

    /* *************************** 学生当前学年选择 Start  ************************ */
    private void loadGradeOptions() {
        // Asks for this student's school-year options; each request in this activity sends the
        // same k12av header.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "record/grade_option")
                .with(this)
                .addParams("student_id", String.valueOf(studentId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<GradeOptonModel>>() {
                    @Override
                    public void onSuccess(BaseModel<GradeOptonModel> t) {
                        handleGradeOptions(t);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        // The drawer is wired here, after the response is handled; if no years
                        // arrive, grades stays empty and opening the drawer shows a toast.
                        setupDrawer();
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        ToastUtils.show(tabStrip, ws_ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {

                    }
                });
    }

    /**
     * Clears grades first so a repeated response does not add duplicates. An empty or null list
     * leaves grades empty; otherwise the first year becomes the title and is marked selected.
     */
    private void handleGradeOptions(BaseModel<GradeOptonModel> response) {
        if (!grades.isEmpty()) {
            grades.clear();
        }
        if (response.getData().getList() == null || response.getData().getList().size() == 0) {
            return;
        }
        setTitleText(response.getData().getList().get(0).getName());//标题修改
        response.getData().getList().get(0).setSelected(true);//首次进来默认选中第一条数据
        grades.addAll(response.getData().getList());
    }
    /* *************************** 学生当前学年选择 End  ************************ */

    /* *************************** 加载请假记录 Start  ************************ */
    private void loadLeaveRecords() {
        // Sends the current gradeId, so after a year change this fetches that year's figures.
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "record/leave")
                .with(GrowthDetailActivity.this)
                .addParams("student_id", String.valueOf(studentId))
                .addParams("grade_id", String.valueOf(gradeId))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<RecordLeaveModel>>() {
                    @Override
                    public void onSuccess(BaseModel<RecordLeaveModel> t) {
                        handleLeaveRecords(t);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFail(ws_ret ws_ret) {
                        ToastUtils.show(tabStrip, ws_ret.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret ws_ret) {

                    }
                });
    }

    /**
     * A null response leaves the previous summary on screen.
     */
    private void handleLeaveRecords(BaseModel<RecordLeaveModel> response) {
        if (response == null)
            return;
        leaveRecord = response.getData();
        showLeaveSummary();
    }
    /* *************************** 加载请假记录 End  ************************ */

    /* *************************** 加载右侧栏目录 Start  ************************ */

    /**
     * 设置DrawLayout
     */
    private void setupDrawer() {
        // Both description strings are app_name. The overrides only track the open or closed state
        // and warn when there are no years to pick.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerClosed = false;
                if (grades.isEmpty()) {
                    ToastUtils.show(tabStrip, "暂无年级选项卡");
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
        // Each row's text and check mark come from grades, so selection follows each item's
        // selected flag.
        menuAdapter = new NormalAdapter<GradeOptonModel.ListBean>(grades, R.layout.item_right_menu_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                RightMenuTextView menuText = (RightMenuTextView) holder.findView(R.id.tvItem);
                menuText.setText(grades.get(position).getName());
                menuText.setCheck(grades.get(position).isSelected());
            }
        };
        rightMenuList.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
               /* 修改Activity标题 */
                setTitleText(grades.get(position).getName());

                // Must be set before resetFragments and loadLeaveRecords, because the new pages
                // build their URLs from gradeId and the leave figures are asked for by it.
                gradeId = grades.get(position).getGrade_id();

                /* 重置ViewPager下的Fragment */
                resetFragments();
                loadLeaveRecords();

                // Clearing every flag and then setting one leaves exactly one row checked.
                clearGradeSelection();

                /* 修改选中状态 */
                grades.get(position).setSelected(true);

                menuAdapter.notifyDataSetChanged();

                // The 500 ms delay keeps the drawer open briefly after the tap, with the updated
                // check mark visible, before it closes.
                rightMenuList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.closeDrawer(rightMenuLayout);
                    }
                }, 500);
            }
        });
    }

    private void clearGradeSelection() {
        if (grades == null || grades.size() == 0)
            return;
        for (int i = 0; i < grades.size(); i++) {
            grades.get(i).setSelected(false);
        }
    }

    @Override
    public void onRightMenuClick() {
        // drawerLayout is null until the views are bound; drawerClosed decides whether to open or
        // close.
        if (drawerLayout != null) {
            if (drawerClosed) {
                drawerLayout.openDrawer(rightMenuLayout);
            } else {
                drawerLayout.closeDrawer(rightMenuLayout);
            }
        }
    }

    /**
     * 当选择的学年发生变化时，重置Fragment
     */
    private void resetFragments() {
        // Detaches the current page views, drops the adapter reference and empties fragments.
        // initFragments then starts from index 0 with the new gradeId, and setupViewPager installs
        // a fresh adapter.
        if (viewPager.getChildCount() > 0) {
            viewPager.removeAllViewsInLayout();
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (!fragments.isEmpty()) {
            fragments.clear();
        }
        initFragments();
    }
    /* *************************** 加载右侧栏目录 End  ************************ */

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a press with the drawer closed leaves the
        // activity.
        if (!drawerClosed) {
            drawerLayout.closeDrawer(rightMenuLayout);
        } else {
            super.onBackPressed();
        }
    }
}
