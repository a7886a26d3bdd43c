/*
 * Shows a course's wrong-question books as tabs and chooses which books appear from a server
 * status list. initData reads the course and function details from the intent and calls
 * loadModules, which posts a fixed list of module ids. If the entry with function id 48 has status
 * 1, setupModules turns each other enabled entry into a tab and a fragment; otherwise the empty
 * state is shown. A review button in the toolbar opens WrongReviseActivity_ and is shown or hidden
 * as the selected tab changes. tabEntries and fragments are filled together, and the pager pairs
 * titles with fragments by index.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutWrongAdapter;
import cn.alvarel.alvarel2cv3.fragment.WrongKaoShiFragment_;
import cn.alvarel.alvarel2cv3.fragment.WrongLianXiFragment_;
import cn.alvarel.alvarel2cv3.fragment.WrongQuestionFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.WrongCourseModel;
import cn.alvarel.alvarel2cv3.response.WrongModulesModel;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrongindex)
public class WrongQuestionActivity extends BaseToolbarActivity {
    private TabLayoutWrongAdapter pagerAdapter;
    /**
     * Kept as a string, the form passed to every fragment and to the review screen.
     */
    private String courseId;
    private String courseName;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<WrongCourseModel.ListEntity> tabEntries =
            new ArrayList<WrongCourseModel.ListEntity>();
    /**
     * Status entries from the server. setupModules reads them after the function 48 entry is
     * removed, so tab ids are positions in this shortened list.
     */
    private List<WrongModulesModel.ListEntity> modules =
            new ArrayList<WrongModulesModel.ListEntity>();

    @ViewById(R.id.tabStrip) SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewPager) ViewPager viewPager;

    @ViewById(R.id.multiStateView) MultiStateView stateView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String functionName;

    @AfterViews void initData() {
        courseId = getIntent().getExtras().getString("course_id");
        courseName = getIntent().getExtras().getString("course_name");
        functionName = getIntent().getExtras().getString("function_name");
        loadModules();
    }

    public void loadModules() {
        // The request carries a fixed ids string and a k12av header; the response is read as a
        // BaseModel of WrongModulesModel.
        OkHttpRequestFactory.buildRawRequest(this, "6/",
                "school/modules/status")
                .with(this)
                .addParams("ids", "0-48,14-10,1-11,13-24,1-30")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack() {
                    @Override public void onSuccess(Object model) {
                        handleModules((BaseModel<WrongModulesModel>) model);
                    }

                    @Override public void onFail(ws_ret ret) {
                        // A failed request shows the error state, and no tabs are built.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    void handleModules(BaseModel<WrongModulesModel> model) {
                        // Entries are appended to modules, which starts empty.
                        modules.addAll(model.getData().getList());
                        if (modules == null || modules.size() == 0) {
                            showEmpty();
                        } else {
                            for (WrongModulesModel.ListEntity module : modules) {
                                // Function 48 acts as a master switch. Status 1 removes it and
                                // builds the tabs, and any other status shows the empty state. If
                                // no entry has id 48, neither happens and the view state is left
                                // unchanged.
                                if (module.getFunction_id() == 48) {
                                    if (module.getStatus() == 1) {
                                        modules.remove(module);
                                        // setupModules runs on the list with the switch entry
                                        // removed, so that entry never becomes a tab and the
                                        // entries after it shift down by one position.
                                        setupModules();
                                        // the list was modified, so iteration cannot continue
                                        break;
                                    } else {
                                        showEmpty();
                                    }
                                }
                            }
                        }
                    }

                    @Override public void onNoData(ws_ret ret) {
                        showEmpty();
                    }
                });
    }

    /**
     * Used for an empty list, a disabled switch and a no-data response; it also hides the review
     * button.
     */
    private void showEmpty() {
        setTitleText(courseName);
        rightMenu.setVisibility(View.GONE);
        stateView.setEmptyIcon(getString(R.string.icon_error_ben));
        stateView.setEmptyMsg("暂无错题本");
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
    }

    private void setupModules() {
        // Example: after removal, entries [10 on, 11 off, 24 on] give a practice tab with id 0 and
        // a classroom tab with id 2. The id follows the module position, not the tab index, and
        // tab order follows server order.
        for (int position = 0; position < modules.size(); position++) {
            WrongModulesModel.ListEntity module = modules.get(position);
            // Only enabled entries become tabs; an unknown function id is ignored even when its
            // entry is enabled.
            if (module.getStatus() == 1) {
                switch (module.getFunction_id()) {
                    case 24://课堂错题本
                        tabEntries.add(new WrongCourseModel.ListEntity(position, "课堂错题本"));
                        fragments.add(
                                WrongQuestionFragment_.newInstance(courseId, functionName, courseName));
                        break;
                    case 10: //练习错题本
                        tabEntries.add(new WrongCourseModel.ListEntity(position, "练习错题本"));
                        // The review button appears as soon as a practice tab exists, before any
                        // page change is reported.
                        updateReviewButton(courseName, courseId, true);
                        fragments.add(
                                WrongLianXiFragment_.newInstance(courseId, functionName, courseName));
                        break;
                    case 11: //考试错题本
                        tabEntries.add(new WrongCourseModel.ListEntity(position, "考试错题本"));
                        // Exam and quiz books use the same fragment and differ only by the type
                        // string: 1 here and 2 for quizzes.
                        fragments.add(WrongKaoShiFragment_.newInstance(courseId, "1", functionName, courseName));
                        break;
                    case 30://测验错题本
                        tabEntries.add(new WrongCourseModel.ListEntity(position, "测验错题本"));
                        fragments.add(WrongKaoShiFragment_.newInstance(courseId, "2", functionName, courseName));
                        break;
                    default:
                        break;
                }
            }
        }
        // The pager is bound after the loop so the adapter sees every tab; if no entry matched, it
        // is bound with no tabs.
        bindPager();
        setTitleText(functionName + " " + courseName);

        // The button reads "review"; the size is in TextView's default unit, scaled pixels.
        rightMenu.setText("复习");
        rightMenu.setTextSize(18);
        // The listener reapplies the title and sets the review button's visibility on each page
        // change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override public void onPageSelected(int position) {
                setTitleText(functionName + " " + courseName);
                // the review button is shown only on the first tab
                updateReviewButton(courseName, courseId, position == 0);
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Forces the content state before filling the pager, so an earlier empty or error state does
     * not cover the tabs.
     */
    private void bindPager() {
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        pagerAdapter = new TabLayoutWrongAdapter(getFragmentManager(), fragments, tabEntries);
        viewPager.setAdapter(pagerAdapter);
        // All tabs are kept in memory, so switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(tabEntries.size());
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager, 0);
    }

    /**
     * Visibility and clickability are set together. The click listener is replaced on every call
     * and captures the course passed here, so the latest call decides where review leads.
     */
    public void updateReviewButton(final String courseName, final String courseId,
                                   boolean isShow) {
        if (isShow) {
            rightMenu.setVisibility(View.VISIBLE);
            rightMenu.setClickable(true);
        } else {
            rightMenu.setVisibility(View.GONE);
            rightMenu.setClickable(false);
        }
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                WrongReviseActivity_.intentBuilder(WrongQuestionActivity.this)
                        .extra("course_id", courseId)
                        .extra("course_name", courseName)
                        .start();
            }
        });
    }
}
