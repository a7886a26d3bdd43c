/*
 * Same screen as ExerciseAnswerActivity, changing only the toolbar title through getScreenTitle.
 */
package cn.alvarel.alvarel2cv3.activity;

import org.androidannotations.annotations.EActivity;

/**
 * Correction (订正) of exercise "exercise_id".
 */
@EActivity
public class LianXiDZActivity extends ExerciseAnswerActivity {

    @Override
    protected String getScreenTitle() {
        return "订正";
    }
}
