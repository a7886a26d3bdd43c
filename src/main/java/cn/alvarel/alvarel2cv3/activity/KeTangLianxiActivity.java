/*
 * Shows one tab per course from the launching intent, each page a web fragment loading that
 * course's lesson exercises, under a toolbar titled with the intent's function name. It reuses the
 * activity_ketang layout with the same pager, tab strip and state view. initData reads the extras,
 * createWebTabs builds one label and one web fragment per course in the same order, and
 * setupViewPager gives both lists to one adapter before binding the strip to the pager. The view
 * fields must be bound before initData runs.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.KetangLianxiWebFragment_;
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

@EActivity(R.layout.activity_ketang)
public class KeTangLianxiActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private TabLayoutAdapter adapter;

    /**
     * Index-aligned with moduleList, so tab label i and web page i both come from course i.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<FeatureMenuModel.StudiesBean.CourseBean> courseList;
    private List<ModuleModel.ListEntity> moduleList = new ArrayList<>();

    private String functionName;

    @AfterViews
    public void initData() {
        // Unchecked cast; the course_list extra must be a serializable list of CourseBean items.
        courseList = (List<FeatureMenuModel.StudiesBean.CourseBean>) getIntent().getSerializableExtra("course_list");
        functionName = getIntent().getExtras().getString("function_name");
        setTitleText(functionName);
        createWebTabs();
    }

    public void createWebTabs() {
        // An empty course list yields a pager with no pages; two courses yield two labels and two
        // fragments.
        for (int i = 0; i < courseList.size(); i++) {
            moduleList.add(new ModuleModel.ListEntity(courseList.get(i).getCourse_id(),courseList.get(i).getCourse_name()));
            // The %1$s slot takes the course id as text, so a course id of 7 ends the address with
            // course_id=7.
            String url = String.format("http://school.example/app/exercise/app_lesson_exercise/index?course_id=%1$s", courseList.get(i).getCourse_id());
            fragments.add(KetangLianxiWebFragment_.newInstance(url));
        }

        setupViewPager();
    }


    private void setupViewPager() {
        // Keeping every page offscreen-alive means each web fragment stays loaded after its first
        // display instead of being recreated.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter = new TabLayoutAdapter(getFragmentManager(), fragments, moduleList);
        viewPager.setAdapter(adapter);
        // The strip is bound only after the adapter is set, so it attaches to a pager that already
        // has its pages.
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
    }

}
