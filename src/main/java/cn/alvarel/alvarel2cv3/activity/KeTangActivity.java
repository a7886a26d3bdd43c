/*
 * Shows one tab per course passed in the launching intent, each tab holding a list fragment for
 * that course, under a toolbar titled with the intent's function name. initData reads the intent
 * extras, createFragmentTabs builds the tab labels and fragments in course order, and
 * setupViewPager hands both lists to one adapter and binds the tab strip to the pager. The three
 * view fields must already be bound when initData runs, because the tab setup uses the pager and
 * strip directly.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutAdapter;
import cn.alvarel.alvarel2cv3.fragment.KeTangListFragment_;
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
public class KeTangActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView multiStateView;

    private TabLayoutAdapter adapter;

    /**
     * Index-aligned with moduleList: entry i of both comes from course i, so the adapter pairs tab
     * label i with page i.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<FeatureMenuModel.StudiesBean.CourseBean> courseList;
    private List<ModuleModel.ListEntity> moduleList = new ArrayList<>();

    private String functionName;

    @AfterViews
    public void initData() {
        // Unchecked cast: the course_list extra must hold a serializable list of CourseBean items
        // or a ClassCastException follows when an element is read.
        courseList = (List<FeatureMenuModel.StudiesBean.CourseBean>) getIntent().getSerializableExtra("course_list");
        functionName = getIntent().getExtras().getString("function_name");
        setTitleText(functionName);
        createFragmentTabs();
    }

    public void createFragmentTabs() {
        // For three courses this adds three labels and three fragments; an empty list leaves the
        // pager with no pages.
        for (int i = 0; i < courseList.size(); i++) {
            moduleList.add(new ModuleModel.ListEntity(courseList.get(i).getCourse_id(),courseList.get(i).getCourse_name()));
            fragments.add(KeTangListFragment_.newInstance(courseList.get(i).getCourse_id(), courseList.get(i).getCourse_name()));
        }

        setupViewPager();
    }

    private void setupViewPager() {
        // A limit equal to the page count keeps every course fragment alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        adapter = new TabLayoutAdapter(getFragmentManager(), fragments, moduleList);
        viewPager.setAdapter(adapter);
        // The strip is attached only after the adapter is set, so the pager it binds to already
        // holds its pages.
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
    }


}
