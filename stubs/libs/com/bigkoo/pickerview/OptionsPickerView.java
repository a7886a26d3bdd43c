// Stand-in for com.bigkoo.pickerview.OptionsPickerView (Android-PickerView 2.x, not served): picks one option of a list in a dialog.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker options;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
        options = addWheel();
    }

    public void setPicker(ArrayList<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        options.setDisplayedValues(null);
        options.setMinValue(0);
        options.setMaxValue(Math.max(0, labels.length - 1));
        options.setDisplayedValues(labels.length == 0 ? null : labels);
    }

    public void setSelectOptions(int option1) {
        options.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    void onConfirm() {
        if (listener != null) {
            listener.onOptionsSelect(options.getValue(), 0, 0);
        }
    }
}
