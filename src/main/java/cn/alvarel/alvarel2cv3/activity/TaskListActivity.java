/*
 * Builds one tab for each course passed in the "course_list" extra, each page a TaskListFragment
 * for that course, and titles the screen from "function_name". initData runs after the views are
 * bound and links the ViewPager to the tab strip.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.TaskListFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.FeatureMenuModel;
import cn.alvarel.alvarel2cv3.response.ModuleModel;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Student tasks: one TaskListFragment tab per course in "course_list", titled "function_name".
 */
@EActivity(R.layout.activity_ketang)
public class TaskListActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    @AfterViews
    void initData() {
        // The extra must hold a list of CourseBean, and the cast is unchecked; a missing extra
        // leaves courses null, so the loop throws.
        List<FeatureMenuModel.StudiesBean.CourseBean> courses = (List<FeatureMenuModel.StudiesBean.CourseBean>) getIntent().getSerializableExtra("course_list");
        setTitleText(getIntent().getStringExtra("function_name"));

        List<Fragment> fragments = new ArrayList<>();
        List<ModuleModel.ListEntity> modules = new ArrayList<>();
        // Modules and fragments are appended in step, so tab i is labelled from course i's id and
        // name and shows course i's fragment.
        for (FeatureMenuModel.StudiesBean.CourseBean course : courses) {
            modules.add(new ModuleModel.ListEntity(course.getCourse_id(), course.getCourse_name()));
            fragments.add(TaskListFragment_.newInstance(course));
        }
        // The limit equals the page count so every course page stays alive while swiping; with 3
        // courses the limit is 3.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new TabLayoutAdapter(getFragmentManager(), fragments, modules));
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
    }
}
