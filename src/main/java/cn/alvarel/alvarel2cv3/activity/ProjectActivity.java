/*
 * Shows one exercise list page per course passed in through the intent, under a swipeable tab
 * strip, with the toolbar titled by the 'function_name' extra. initViews reads both extras after
 * views are bound; buildTabs builds the tab titles and fragments, and setupViewPager then hands
 * them to the adapter and links the strip.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.ExerciseListFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_project_main)
public class ProjectActivity extends BaseToolbarActivity {

    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewPager)
    ViewPager viewPager;

    private TabLayoutAdapter tabAdapter;
    private List<FeatureMenuModel.StudiesBean.CourseBean> courses;
    private String functionName;
    private List<Fragment> fragments = new ArrayList<>();
    private List<ModuleModel.ListEntity> modules = new ArrayList<>();

    @AfterViews
    public void initViews() {
        courses = (List<FeatureMenuModel.StudiesBean.CourseBean>) getIntent().getSerializableExtra("course_list");
        functionName = getIntent().getExtras().getString("function_name");
        setTitleText(functionName);
        buildTabs();
    }

    public void buildTabs() {
        // Adds one tab entry (course id and name) and one fragment per course in the same order,
        // so index i of modules and of fragments describe the same course.
        for (int i = 0; i < courses.size(); i++) {
            modules.add(new ModuleModel.ListEntity(courses.get(i).getCourse_id(), courses.get(i).getCourse_name()));
            fragments.add(ExerciseListFragment_.newInstance(courses.get(i)));
        }
        setupViewPager();
    }

    private void setupViewPager() {
        // The limit equals the page count, so with 4 courses every page stays created while
        // swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabAdapter = new TabLayoutAdapter(getFragmentManager(), fragments, modules);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
    }
}
