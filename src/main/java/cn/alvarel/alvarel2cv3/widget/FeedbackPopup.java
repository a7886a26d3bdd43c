/*
 * Displays a feedback input popup centered over an activity at four fifths of the screen width,
 * dimming the activity window while it is open. show lowers the window alpha to 0.5 and starts a
 * scale-up animation; the dismiss listener restores alpha to 1 and runs a scale-down. The commit
 * button passes the trimmed text to the registered OnFeedbackListener and the cancel button
 * dismisses the popup; committing does not dismiss it, so closing after a submit is left to the
 * caller, for example through getPopupWindow.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;

public class FeedbackPopup implements View.OnClickListener {

    private Activity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private EditText editText;
    private Button cancelButton, commitButton;

    private AnimatorSet showAnimator, hideAnimator;
    /**
     * Duration in milliseconds shared by the show and hide animations.
     */
    private long animDuration = 300;

    /**
     * 提交按钮的监听
     */
    public OnFeedbackListener listener;

    public interface OnFeedbackListener {
        void onFeedbackSubmit(String feedContent);
    }


    /**
     * 设置提交监听
     */
    public void setOnFeedbackListener(OnFeedbackListener listener) {
        this.listener = listener;
    }


    /**
     * 得到意见反馈页面对象
     */
    public FeedbackPopup(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.pop_dao_xue_feedback, null);
        // Width is four fifths of the screen: with a 1080 px screen, 1080 * 4 / 5 = 864 px; height
        // wraps the layout. The last argument makes the popup focusable so the EditText can take
        // input.
        popupWindow = new PopupWindow(contentView, Utils.getScreenWidth(activity) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Together these let the soft keyboard open for the EditText and resize the popup rather
        // than cover it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new DismissListener());

        editText = (EditText) contentView.findViewById(R.id.pop_edit_feed);
        cancelButton = (Button) contentView.findViewById(R.id.pop_btn_cancel);
        commitButton = (Button) contentView.findViewById(R.id.pop_btn_commit);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /**
                 * 改变按钮的样式
                 * **/
                if (s.toString().length() >= 1) {
                    // Checks the raw length, so whitespace alone switches to the active style even
                    // though commit ignores it: "  " has length 2 but trims to empty.
                    commitButton.setBackgroundResource(R.drawable.pop_feed_commit_after);
                } else {
                    commitButton.setBackgroundResource(R.drawable.pop_feed_commit_before);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Animators are created last because they target contentView, which must already be
        // inflated.
        initAnimators();
    }

    public void show() {
        // Dims the activity behind the popup; DismissListener sets it back to 1.
        setWindowAlpha(0.5f);


        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // Posted so the scale-up starts after the popup has been added and its view attached.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                showAnimator.start();
            }
        });

    }


    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pop_btn_cancel:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.pop_btn_commit:
                /**
                 * 判断并且把值传过去
                 */
                String s = editText.getText().toString().trim();

                // Empty or whitespace-only input is dropped, and with no listener nothing happens;
                // the popup stays open either way.
                if (listener != null && !TextUtils.isEmpty(s)) {
                    listener.onFeedbackSubmit(s);
                }
                break;
        }

    }

    class DismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Runs for every dismissal, including the cancel button path, so the dimming is undone
            // however the popup closes.
            setWindowAlpha(1);
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    // The scale-down runs on contentView after the window has already been
                    // dismissed.
                    hideAnimator.start();
                }
            });
        }
    }

    /**
     * Changes the whole activity window's alpha, not the popup's: 0.5 while shown and 1 after
     * dismiss.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().setAttributes(layoutParams);
    }

    private void initAnimators() {
        createShowAnimator();
        createHideAnimator();
    }

    private void createHideAnimator() {

        hideAnimator = new AnimatorSet();
        // Scales both axes from 1 to 0 together; DecelerateInterpolator(2) slows sharply near the
        // end.
        ObjectAnimator transX = ObjectAnimator.ofFloat(contentView, "scaleX", 1, 0);
        ObjectAnimator transY = ObjectAnimator.ofFloat(contentView, "scaleY", 1, 0);

        hideAnimator.play(transX).with(transY);
        hideAnimator.setInterpolator(new DecelerateInterpolator(2));
        hideAnimator.setDuration(animDuration);
    }

    private void createShowAnimator() {
        showAnimator = new AnimatorSet();
        // Mirror of the hide animation: both axes scale from 0 to 1 at once.
        ObjectAnimator transX = ObjectAnimator.ofFloat(contentView, "scaleX", 0, 1);
        ObjectAnimator transY = ObjectAnimator.ofFloat(contentView, "scaleY", 0, 1);

        showAnimator.play(transX).with(transY);
        showAnimator.setInterpolator(new DecelerateInterpolator(2));
        showAnimator.setDuration(animDuration);

    }


}
