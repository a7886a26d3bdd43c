/*
 * Hosts the exercise answer fragment under a title taken from the overridable getScreenTitle. It
 * stays registered on the default EventBus from onCreate until onDestroy, so the relay in
 * receiverEventBus runs only while the screen exists.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.fragment.ExerciseSubjectFragment_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The questions of exercise "exercise_id" with the answers; the fragment picks its mode (answers,
 * self-marking, correction) from the exercise's state. A submission there (100301) asks the
 * exercise screen behind to reload (10007).
 */
@EActivity
public class ExerciseAnswerActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setTitleText(getScreenTitle());
        if (savedInstanceState == null) {
            // The int extra defaults to 0 and is turned into a string, so a missing id is sent as
            // "0". The leading 0 fills the same slot that ExerciseDetailActivity fills with
            // answerMode.
            getFragmentManager().beginTransaction()
                    .add(R.id.root_layout, ExerciseSubjectFragment_.newInstance(0, String.valueOf(getIntent().getIntExtra("exercise_id", 0))))
                    .commit();
        }
    }

    protected String getScreenTitle() {
        return "查看答案";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        // Any other code is ignored here. The posted 10007 also reaches this subscriber, which
        // ignores it, so the relay does not loop.
        if (event.getCode() == 100301) {
            EventBus.getDefault().post(new MessageEvent(10007));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so the bus keeps no reference to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
