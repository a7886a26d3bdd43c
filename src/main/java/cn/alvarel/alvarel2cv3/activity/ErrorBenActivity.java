/*
 * Shows one lesson of the wrong-question book as two ErrorBenShowFragment_ pages under a tab
 * strip. Each page gets the type string, lesson_id and course_name. The course name becomes the
 * title, and setHeaderTitle lets other code replace it later. Both the strip and the pager are
 * moved to the second page after setup.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutWrongAdapter;
import cn.alvarel.alvarel2cv3.fragment.ErrorBenShowFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.WrongCourseModel;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * One classroom lesson of the wrong-question book in two tabs, all questions (type "1") and the
 * wrong ones only (type "2"); the second tab opens first.
 */
@EActivity(R.layout.activity_wrongindex)
public class ErrorBenActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    @AfterViews
    void initData() {
        // Both extras go to each fragment unchanged.
        String lessonId = getIntent().getStringExtra("lesson_id");
        String courseName = getIntent().getStringExtra("course_name");
        setTitleText(courseName);

        // titles and fragments are parallel: entry i is page i and its tab label.
        List<WrongCourseModel.ListEntity> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        titles.add(new WrongCourseModel.ListEntity(0, "查看全部"));
        // The type string "1" selects all questions and "2" only wrong ones, as the class comment
        // says.
        fragments.add(ErrorBenShowFragment_.newInstance("1", lessonId, courseName));
        titles.add(new WrongCourseModel.ListEntity(1, "只看错题"));
        fragments.add(ErrorBenShowFragment_.newInstance("2", lessonId, courseName));

        viewPager.setAdapter(new TabLayoutWrongAdapter(getFragmentManager(), fragments, titles));
        // A limit of 2 with two pages keeps both alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
        // The strip and the pager are both set to page 1 so the highlighted tab matches the page
        // shown.
        tabStrip.setCurrentItem(1);
        viewPager.setCurrentItem(1);
    }

    /**
     * Public so other code can replace the title first set from course_name.
     */
    public void setHeaderTitle(String title) {
        setTitleText(title);
    }
}
