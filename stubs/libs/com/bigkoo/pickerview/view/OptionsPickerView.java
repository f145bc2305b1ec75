// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): one wheel of items; submit reports the chosen index.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker mWheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        mWheel = addWheel();
    }

    /** Shows the items (by their text) and selects the builder's option. */
    public void setPicker(List<T> items) {
        int count = items == null ? 0 : items.size();
        String[] names = new String[Math.max(count, 1)];
        for (int i = 0; i < count; i++) names[i] = String.valueOf(items.get(i));
        if (count == 0) names[0] = "";
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(names.length - 1);
        mWheel.setDisplayedValues(names);
        mWheel.setValue(Math.max(0, Math.min(mOptions.selectOption, names.length - 1)));
    }

    @Override
    protected void returnData() {
        if (mOptions.optionsSelectListener != null) {
            mOptions.optionsSelectListener.onOptionsSelect(mWheel.getValue(), 0, 0, mClickView);
        }
    }
}
