package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.adapter.TabLayoutWrongAdapter;
import cn.alvarel.alvarel2cv3.fragment.CheckAllFragment_;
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
 * Wrong questions of one exercise ("type_id" 0: the exercise with its marks and corrections) or of
 * one exam paper ("type_id" 1: all answers and wrong answers only, the second tab first).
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
        String id = String.valueOf(getIntent().getIntExtra("exercise_id", 0));
        setTitleText(getIntent().getStringExtra("title"));

        List<WrongCourseModel.ListEntity> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        if (getIntent().getIntExtra("type_id", 0) == 1) {
            titles.add(new WrongCourseModel.ListEntity(0, "查看全部"));
            fragments.add(CheckAllFragment_.newInstance(id, "exam_new/toc/student_paper_answer", 1));
            titles.add(new WrongCourseModel.ListEntity(1, "只看错题"));
            fragments.add(CheckAllFragment_.newInstance(id, "exam_new/toc/student_errorbook", 2));
        } else {
            titles.add(new WrongCourseModel.ListEntity(0, "错题订正"));
            fragments.add(ExerciseSubjectFragment_.newInstance(0, id));
        }

        viewPager.setAdapter(new TabLayoutWrongAdapter(getFragmentManager(), fragments, titles));
        viewPager.setOffscreenPageLimit(fragments.size());
        if (fragments.size() > 1) {
            tabStrip.setVisibility(View.VISIBLE);
            tabStrip.setViewPager(viewPager);
            tabStrip.setCurrentItem(1);
            viewPager.setCurrentItem(1);
        }
    }
}
