/*
 * Shows one exam paper's answers in two tabs, all questions and wrong questions only, and opens on
 * the second tab. Once the views are bound, initData reads exam_paper_id and course_name,
 * setupTabs pairs each title with a CheckAllFragment_ built for a different endpoint, and
 * bindPager attaches them to the pager. Titles and fragments are matched by index, so both lists
 * must be filled in the same order before bindPager.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutWrongAdapter;
import cn.alvarel.alvarel2cv3.fragment.CheckAllFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.WrongCourseModel;
import cn.alvarel.alvarel2cv3.widget.MultiStateView;
import cn.alvarel.alvarel2cv3.widget.SlideTripTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_wrongindex)
public class WrongKaoshiActivity extends BaseToolbarActivity {
    private TabLayoutWrongAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private String defaultTag = "c";
    private String mode = "c";
    private List<WrongCourseModel.ListEntity> tabTitles =
            new ArrayList<WrongCourseModel.ListEntity>();

    @ViewById(R.id.tabStrip) SlideTripTabLayout tabStrip;

    @ViewById(R.id.viewPager) ViewPager viewPager;

    @ViewById(R.id.multiStateView) MultiStateView stateView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private String examPaperId;
    private String courseName;

    @AfterViews void initData() {
        examPaperId = getIntent().getExtras().getString("exam_paper_id");
        courseName = getIntent().getExtras().getString("course_name");
        setupTabs();
    }

    private void setupTabs() {
        // Tab ids 0 and 1 follow the fragment order below; the titles read "view all" and "only
        // wrong questions".
        tabTitles.add(new WrongCourseModel.ListEntity(0, "查看全部"));
        tabTitles.add(new WrongCourseModel.ListEntity(1, "只看错题"));
        // The two fragments differ by endpoint and by the last argument: 1 with the paper-answer
        // endpoint and 2 with the error-book endpoint.
        fragments.add(CheckAllFragment_.newInstance(examPaperId,
                "exam_new/toc/student_paper_answer", 1));
        fragments.add(CheckAllFragment_.newInstance(examPaperId,
                "exam_new/toc/student_errorbook", 2));
        bindPager();
        setTitleText(courseName + "考试");
    }

    private void bindPager() {
        // The state view is switched to content before the pager is filled, in case it was left
        // showing another state.
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        pagerAdapter = new TabLayoutWrongAdapter(getFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the tab count, so both fragments stay alive instead of being rebuilt on
        // swipe.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        tabStrip.setVisibility(View.VISIBLE);
        tabStrip.setViewPager(viewPager);
        // Both the strip and the pager move to index 1, so the screen opens on the wrong-questions
        // tab.
        tabStrip.setCurrentItem(1);
        viewPager.setCurrentItem(1);
    }
}
