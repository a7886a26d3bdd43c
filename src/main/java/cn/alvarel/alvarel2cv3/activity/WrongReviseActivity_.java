/*
 * Gives WrongReviseActivity a launch builder: intentBuilder(context) targets this subclass, which
 * adds no layout or view binding, so WrongReviseActivity sets up its own screen in onCreate.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class WrongReviseActivity_
    extends WrongReviseActivity
{

    public static WrongReviseActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new WrongReviseActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WrongReviseActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, WrongReviseActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can take a result, so from any other context the request code is
            // ignored and the screen is started plainly.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
