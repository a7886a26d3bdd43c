package cn.alvarel.alvarel2cv3.activity;

import org.androidannotations.annotations.EActivity;

/**
 * Self-marking (自批) of the subjective questions of exercise "exercise_id".
 */
@EActivity
public class LianXiZipiNotItemActivity extends ExerciseAnswerActivity {

    /**
     * Only the title differs from ExerciseAnswerActivity.
     */
    @Override
    protected String getScreenTitle() {
        return "自批";
    }
}
