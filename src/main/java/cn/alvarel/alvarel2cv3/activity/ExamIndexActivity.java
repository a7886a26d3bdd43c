/*
 * Sets the toolbar title from the "function_name" extra. On first creation only, it adds into
 * root_layout an exam fragment built for module id 1 with that same name.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Fragment;
import android.os.Bundle;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.fragment.ExamMsgCenterFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.ModuleModel;

import org.androidannotations.annotations.EActivity;

/**
 * Exams and quizzes (module 1) of the student, titled "function_name".
 */
@EActivity
public class ExamIndexActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String functionName = getIntent().getStringExtra("function_name");
        setTitleText(functionName);
        // On re-creation the fragment manager restores the fragment it already holds. Adding one
        // again here would stack a second copy in root_layout.
        if (savedInstanceState == null) {
            Fragment fragment = ExamMsgCenterFragment_.newInstance(new ModuleModel.ListEntity(1, functionName));
            // The visibility hint is set before the commit, so the fragment starts out treated as
            // visible.
            fragment.setUserVisibleHint(true);
            getFragmentManager().beginTransaction().add(R.id.root_layout, fragment).commit();
        }
    }
}
