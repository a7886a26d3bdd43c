/*
 * Subclass with no view wiring; it only supplies a static intent builder whose intents target
 * ExamIndexActivity_.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class ExamIndexActivity_
    extends ExamIndexActivity
{

    public static ExamIndexActivity_.IntentBuilder_ intent(Context context) {
        return new ExamIndexActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ExamIndexActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ExamIndexActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A result comes back only when the builder's context is an Activity. Otherwise the
            // activity is simply started and requestCode is ignored.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
