/*
 * Shows short messages from the context of the given view. All the show variants produce the same
 * short toast. showSnackbar attaches a short Snackbar to the view instead.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

/**
 * Short messages shown over the screen that holds the given view.
 */
public class ToastUtils {

    public static void show(View view, String message) {
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(View view, String message) {
        show(view, message);
    }

    public static void showToast(View view, String message) {
        show(view, message);
    }

    public static void showError(View view, String message) {
        show(view, message);
    }

    public static void showWarning(View view, String message) {
        show(view, message);
    }

    public static void showHint(View view, String message) {
        show(view, message);
    }

    public static void showSnackbar(View view, String message) {
        // Snackbar.make searches upward from the view for a parent to attach to.
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
