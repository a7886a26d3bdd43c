/*
 * Titles the screen with the "course_name" extra plus " 复习" and, on first creation only, adds a
 * WrongLianXiFragment_ for the "course_id" extra to root_layout.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.fragment.WrongLianXiFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EActivity;

/**
 * Review (复习) of the practice wrong questions of course "course_id".
 */
@EActivity
public class WrongReviseActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String courseName = getIntent().getStringExtra("course_name");
        setTitleText(courseName + " 复习");
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in root_layout.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.root_layout, WrongLianXiFragment_.newInstance(getIntent().getStringExtra("course_id"), "复习", courseName))
                    .commit();
        }
    }
}
