package cn.alvarel.alvarel2cv3.activity;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EActivity;

/**
 * The exercise menu entry: one ExerciseListFragment tab per course, as ProjectActivity shows them.
 */
@EActivity(R.layout.activity_project_main)
public class ExerciseIndexActivity extends ProjectActivity {
}
