/*
 * Binds the views of the activity_socket_contact layout to fields of SocketContactActivity and
 * attaches its click handler; also provides an intent builder. onCreate swaps in this instance's
 * OnViewChangedNotifier, registers itself, runs the parent's onCreate, restores the previous
 * notifier and sets the layout. Each setContentView override fires onViewChanged, which looks up
 * thirteen views. It routes clicks on four of them to onClick2 and finally calls initViews. No
 * extras are read here.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.widget.IconTextView;

import com.cjj.MaterialRefreshLayout;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SocketContactActivity_ extends SocketContactActivity implements HasViews, OnViewChangedListener {
    /**
     * Owned by this instance; it holds the listener registered in onCreate and is told about every
     * layout change.
     */
    private final OnViewChangedNotifier annotationHelper = (new OnViewChangedNotifier());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the prior notifier, which is restored after super.onCreate so
        // only this helper gets the registration.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        registerHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Applied after the notifier is restored; the override below then binds all the fields.
        setContentView(R.layout.activity_socket_contact);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a declared type that does not match the view fails with
        // ClassCastException where the result is used.
        return (T) this.findViewById(id);
    }

    private void registerHelper(Bundle savedInstanceState) {
        // Nothing is read from savedInstanceState or the intent here; only the view listener is
        // registered.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change reassigns all thirteen fields, attaches new listeners and runs
        // initViews again.
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged((HasViews) this);
    }

    public static SocketContactActivity_.IntentBuilder intentBuilder(Context context) {
        return new SocketContactActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in the layout. For example, imAudio and imImage are
        // cast to IconTextView, and any other view type under those ids throws ClassCastException
        // here.
        this.refreshLayout = ((MaterialRefreshLayout) (hasViews.internalFindViewById(R.id.im_refresh)));
        this.chatListView = ((ListView) (hasViews.internalFindViewById(R.id.lvChatMsg)));
        this.audioButton = ((IconTextView) (hasViews.internalFindViewById(R.id.imAudio)));
        this.imageButton = ((IconTextView) (hasViews.internalFindViewById(R.id.imImage)));
        this.sendButton = ((TextView) (hasViews.internalFindViewById(R.id.chat_send_btn)));
        this.chatInput = ((EditText) (hasViews.internalFindViewById(R.id.imChatInput)));
        this.hideVoiceButton = ((ImageButton) (hasViews.internalFindViewById(R.id.btnHideVoice)));
        this.voiceLayout = ((RelativeLayout) (hasViews.internalFindViewById(R.id.im_voice)));
        this.voiceButton = ((ImageButton) (hasViews.internalFindViewById(R.id.voice_btn)));
        this.voiceMsgText = ((TextView) (hasViews.internalFindViewById(R.id.voice_msg)));
        this.voiceTimeText = ((TextView) (hasViews.internalFindViewById(R.id.voice_time)));
        this.rootView = ((RelativeLayout) (hasViews.internalFindViewById(R.id.rootView)));
        this.bottomLayout = ((LinearLayout) (hasViews.internalFindViewById(R.id.im_bottom)));
        // Only sendButton, audioButton, imageButton and hideVoiceButton get a listener; the other
        // nine fields, such as voiceButton and chatInput, receive none here. A null check skips
        // the listener for any view missing from the layout.
        if(this.sendButton != null) {
            this.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four listeners call the same handler and pass it the clicked view as its
                    // only argument.
                    SocketContactActivity_.this.onClick2(view);
                }
            });
        }
        if(this.audioButton != null) {
            this.audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocketContactActivity_.this.onClick2(view);
                }
            });
        }
        if(this.imageButton != null) {
            this.imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocketContactActivity_.this.onClick2(view);
                }
            });
        }
        if(this.hideVoiceButton != null) {
            this.hideVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocketContactActivity_.this.onClick2(view);
                }
            });
        }

        // Runs only after all thirteen fields are assigned and the listeners are attached.
        this.initViews();
    }

    /**
     * Has only a Context constructor, so fragment and supportFragment stay null and startForResult
     * uses the Activity path or a plain start.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<SocketContactActivity_.IntentBuilder> {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, SocketContactActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks a support fragment, then a platform fragment, then an Activity context, so
            // the result returns to whichever component started it.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), this.intent, requestCode, this.lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the request code
                // is dropped and the activity is only started.
                context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
