/*
 * Wraps an AlertDialog.Builder with chainable setters, then builds the dialog once, either in
 * create or lazily in show, and keeps it so dismiss and getDialog reach the same instance. Setter
 * calls made after the dialog is built no longer affect it, because show reuses the existing
 * dialog. show also tints both buttons with one color resource.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.alvarel.alvarel2cv3.liangxi.R;

/**
 * 对话框帮助类
 */
public class DialogHelper {

    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /***
     * 从上下文中构建对话框帮助类对象
     *
     * @param context 上下文对象 *
     * @return 对话框帮助类实例 */
    public static DialogHelper from(Context context) {
        return new DialogHelper(context);
    }

    public DialogHelper(Context context) {
        this.context = context;
        // Each helper owns its own builder, so every call to from gives an independent dialog.
        builder = new AlertDialog.Builder(this.context);
    }

    /**
     * 设置是否可取消
     *
     * @param cancelable
     * @return
     */
    public DialogHelper setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置对话框标题
     *
     * @param title
     * @return
     */
    public DialogHelper setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * 设置对话框消息
     *
     * @param message
     * @return
     */
    public DialogHelper setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    /**
     * 设置右边按钮的文字和事件
     *
     * @param text
     * @param listener
     * @return
     */
    public DialogHelper setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * 设置左边按钮的文字和事件
     *
     * @param text
     * @param listener
     * @return
     */
    public DialogHelper setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /**
     * 设置关闭按钮文字
     *
     * @param text
     * @return
     */
    public DialogHelper setDismissButton(String text) {
        // Uses the negative slot, so this and setNegativeButton replace each other and whichever
        // is called last wins.
        builder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dialog is set by create or show before the button can be clicked, so it is not
                // null here.
                DialogHelper.this.dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 创建对话框
     *
     * @return
     */
    public DialogHelper create() {
        dialog = builder.create();
        return this;
    }

    /**
     * 取消对话框
     */
    public void dismiss() {
        // Dismissing before create or show does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public void show() {
        if (dialog == null) {
            dialog = builder.create();
        }
        dialog.show();
        // Runs on every show, so both buttons get the exercise_timeout color even when the dialog
        // was built earlier by create.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context
                .getResources().getColor(R.color.exercise_timeout));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context
                .getResources().getColor(R.color.exercise_timeout));
    }


    public AlertDialog getDialog() {
        return dialog;
    }


}
