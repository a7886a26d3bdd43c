/*
 * Subclass of SportGuideActivity that binds startButton, routes its clicks to onStartClick and
 * then runs init. onCreate registers this instance with its own notifier while super.onCreate
 * runs, then sets the layout. Every setContentView variant triggers onViewChanged, so the binding
 * and init repeat whenever the content view is replaced.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.alvarel.alvarel2cv3.liangxi.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SportGuideActivity_
    extends SportGuideActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the registration and restored before the layout is
        // set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_studentsport);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startButton = (Button) hasViews.internalFindViewById(R.id.studentsport_startbun);
        // The null check lets a layout without the button still reach init.
        if (startButton!= null) {
            startButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onStartClick(view);
                }

            }
            );
        }
        // init runs after the click listener is attached.
        init();
    }

}
