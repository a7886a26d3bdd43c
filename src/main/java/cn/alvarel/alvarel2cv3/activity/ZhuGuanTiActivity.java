package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EActivity;

/**
 * The subjective questions ("is_subject" "1") of an exercise, with their marks when
 * "is_show_analy" is set.
 */
@EActivity(R.layout.fragment_exercise_subject)
public class ZhuGuanTiActivity extends LianXiObjAnalyActivity {

    @Override
    protected boolean isShowAnswer() {
        // Marks stay hidden unless the extra is present and true.
        return getIntent().getBooleanExtra("is_show_analy", false);
    }
}
