/*
 * Shows the corrections page for one exercise, or forwards an exam paper to another screen.
 * initData reads exercise_id and type_id: type_id 1 starts WrongKaoshiActivity_ with the id and
 * course name and closes this screen. Any other type_id sets the title and puts one
 * ExerciseSubjectFragment_ page into the ViewPager.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutWrongAdapter;
import cn.alvarel.alvarel2cv3.fragment.ExerciseSubjectFragment_;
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
 * Wrong questions of one exercise ("type_id" 0: the exercise with its marks and corrections); one
 * exam paper ("type_id" 1) opens in WrongKaoshiActivity.
 */
@EActivity(R.layout.activity_wrongindex)
public class ErrorLianXiReviseActivity extends BaseToolbarActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tabStrip)
    SlideTripTabLayout tabStrip;
    @ViewById(R.id.multiStateView)
    MultiStateView stateView;

    @AfterViews
    void initData() {
        // exercise_id is read as an int with default 0, so a missing extra becomes the string "0".
        String id = String.valueOf(getIntent().getIntExtra("exercise_id", 0));
        // Only type_id 1 redirects; 0 or any other value falls through to the pager.
        if (getIntent().getIntExtra("type_id", 0) == 1) {
            startActivity(new Intent(this, WrongKaoshiActivity_.class).putExtra("exam_paper_id", id)
                    .putExtra("course_name", getIntent().getStringExtra("course_name")));
            // finish and return stop the rest of initData, so no pager is built for an exam paper.
            finish();
            return;
        }
        setTitleText(getIntent().getStringExtra("title"));

        List<WrongCourseModel.ListEntity> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // One title and one fragment; the fragment gets type 0 and the exercise id.
        titles.add(new WrongCourseModel.ListEntity(0, "错题订正"));
        fragments.add(ExerciseSubjectFragment_.newInstance(0, id));

        viewPager.setAdapter(new TabLayoutWrongAdapter(getFragmentManager(), fragments, titles));
        // The limit equals the single page, 1.
        viewPager.setOffscreenPageLimit(fragments.size());
    }
}
