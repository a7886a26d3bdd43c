/*
 * Bottom menu shown as a Fragment that a Builder creates, fills and adds over the activity's
 * content view. Its view is built in code: a dimmed full-screen layer with a bottom panel of
 * option buttons and a cancel button. Each close path sets isCancel before removing the fragment,
 * and onDestroyView reports that flag to the listener. The dismissed flag makes repeated show or
 * dismiss calls do nothing.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 从底部弹出的选项菜单
 */
public class ActionSheet extends Fragment {

    private String cancelButtonTitle;
    private String[] otherButtonTitles;
    private boolean cancelable;
    private ActionSheetListener listener;
    /**
     * True while the sheet is not added; show and dismiss check it so repeated calls are ignored.
     */
    private boolean dismissed = true;
    /**
     * Read in onDestroyView to tell the listener whether an option or a cancel closed the sheet;
     * it stays true for removals that no button caused.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context argument is not used; only the fragment manager is kept.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    private void show(FragmentManager manager, String tag) {
        if (!dismissed) {
            return;
        }
        dismissed = false;
        // commitAllowingStateLoss lets the sheet be added even after the activity has saved its
        // state, at the cost of the add being lost on restore.
        manager.beginTransaction().add(android.R.id.content, this, tag).commitAllowingStateLoss();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (otherButtonTitles == null) {
            // A sheet built without option titles removes itself and shows nothing, so a cancel
            // button is never shown alone.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return null;
        }
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Ten density-independent pixels, for example 20 px at density 2.0, used for the panel
        // padding and for the gap above the cancel button.
        int margin = (int) (10 * density);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.parseColor("#88000000"));
        // The dim layer is clickable so touches never reach the screen beneath. A tap on it closes
        // the sheet only when cancelable.
        root.setClickable(true);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    isCancel = true;
                    dismiss();
                }
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // A clickable panel consumes taps in its own gaps, so they do not fall through to the dim
        // layer and cancel the sheet.
        panel.setClickable(true);
        panel.setPadding(margin, margin, margin, margin);
        for (int i = 0; i < otherButtonTitles.length; i++) {
            final int index = i;
            Button button = createButton(context, otherButtonTitles[i], Color.parseColor("#007AFF"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isCancel is cleared before dismiss so the listener sees an option choice.
                    // The index is the option's position in the titles given to the Builder,
                    // starting at 0.
                    isCancel = false;
                    dismiss();
                    listener.onButtonClick(ActionSheet.this, index);
                }
            });
            // Options sit with no top gap and a 1 px bottom margin, so the dim layer shows through
            // as a thin divider.
            panel.addView(button, buttonParams(0));
        }
        Button cancelButton = createButton(context, cancelButtonTitle, Color.parseColor("#FF3B30"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCancel = true;
                dismiss();
            }
        });
        // The cancel button goes last, set apart from the options by the margin gap.
        panel.addView(cancelButton, buttonParams(margin));

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    private static Button createButton(Context context, String title, int textColor) {
        Button button = new Button(context);
        button.setText(title);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setBackgroundColor(Color.WHITE);
        button.setAllCaps(false);
        return button;
    }

    private static LinearLayout.LayoutParams buttonParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        params.bottomMargin = 1;
        return params;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listener != null) {
            // Reports after the view is torn down, whichever path removed the fragment.
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        private String[] otherButtonTitles;
        private boolean cancelable;
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.cancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Copies the collected settings into a new fragment and adds it at once under the tag
         * actionSheet; each call creates a fresh sheet.
         */
        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.cancelButtonTitle = cancelButtonTitle;
            actionSheet.otherButtonTitles = otherButtonTitles;
            actionSheet.cancelable = cancelable;
            actionSheet.listener = listener;
            actionSheet.show(fragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
