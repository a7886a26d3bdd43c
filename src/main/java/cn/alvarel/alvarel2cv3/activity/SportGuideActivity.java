/*
 * Entry screen of the sport guide: it sets the title and, when the start button is tapped, opens
 * the plan-generation screen through its subclass.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 运动指导Activity
 */

@EActivity(R.layout.activity_studentsport)
public class SportGuideActivity extends BaseToolbarActivity {

    @ViewById(R.id.studentsport_startbun)
    Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @AfterViews
    public void init() {
        setTitleText("运动指导");

    }
    @Click({R.id.studentsport_startbun})
    void onStartClick(View v) {
        switch (v.getId()) {
            case R.id.studentsport_startbun://生成周计划
                SportGenerateActivity_.intent(this).start();
                break;
        }
    }
}
