/*
 * Shows a confirm/cancel alert from one shared instance: callers chain setContent, setButtonTexts
 * and setOnConfirmListener, then call show, which builds a fresh dialog from the stored values
 * each time. Title, message, button texts and context stay set between shows, but each show uses
 * up the listener.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog {

    private String           message, title, positiveText, negativeText;
    private OnConfirmListener listener;
    private Context context;
    private AlertDialog.Builder builder;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ConfirmDialog instance;

    public static ConfirmDialog getInstance() {
        if (instance == null) {
            synchronized (ConfirmDialog.class) {
                if (instance == null) {
                    instance = new ConfirmDialog();
                }
            }
        }

        return instance;
    }

    public ConfirmDialog setContent(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
        return instance;
    }

    public ConfirmDialog setButtonTexts(String positiveText, String negativeText) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        return instance;
    }

    public ConfirmDialog setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
        return instance;
    }

    public void show() {
        // The listener is copied and cleared so it fires for this dialog only; a later show
        // without a new setOnConfirmListener gets a positive button that just closes the dialog.
        final OnConfirmListener confirmListener = listener;
        listener = null;
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        }).setNegativeButton(negativeText, null).show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }


}
