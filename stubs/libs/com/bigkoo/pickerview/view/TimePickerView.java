// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): wheels for the chosen date fields, kept within the range; submit reports the date.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mSelected = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type.length > i && options.type[i]) {
                final String label = options.labels[i] == null ? "" : options.labels[i];
                NumberPicker wheel = addWheel();
                wheel.setFormatter(value -> value + label);
                wheel.setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged());
                mPickers[i] = wheel;
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** Selects the given date, moved into the range when outside it. */
    public void setDate(Calendar date) {
        mSelected.setTimeInMillis(date.getTimeInMillis());
        clampToRange();
        refreshWheels();
    }

    private void onWheelChanged() {
        int year = valueOf(0, mSelected.get(Calendar.YEAR));
        int month = valueOf(1, mSelected.get(Calendar.MONTH) + 1) - 1;
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month, 1);
        int day = Math.min(valueOf(2, mSelected.get(Calendar.DAY_OF_MONTH)), first.getActualMaximum(Calendar.DAY_OF_MONTH));
        mSelected.set(year, month, day, valueOf(3, mSelected.get(Calendar.HOUR_OF_DAY)),
                valueOf(4, mSelected.get(Calendar.MINUTE)), valueOf(5, mSelected.get(Calendar.SECOND)));
        clampToRange();
        refreshWheels();
        if (mOptions.timeSelectChangeListener != null) mOptions.timeSelectChangeListener.onTimeSelectChanged(mSelected.getTime());
    }

    private int valueOf(int index, int fallback) {
        return mPickers[index] != null ? mPickers[index].getValue() : fallback;
    }

    private void clampToRange() {
        if (mOptions.startDate != null && mSelected.before(mOptions.startDate)) {
            mSelected.setTimeInMillis(mOptions.startDate.getTimeInMillis());
        }
        if (mOptions.endDate != null && mSelected.after(mOptions.endDate)) {
            mSelected.setTimeInMillis(mOptions.endDate.getTimeInMillis());
        }
    }

    private void refreshWheels() {
        int minYear = mOptions.startDate != null ? mOptions.startDate.get(Calendar.YEAR) : 1900;
        int maxYear = mOptions.endDate != null ? mOptions.endDate.get(Calendar.YEAR) : 2100;
        setWheel(0, minYear, maxYear, mSelected.get(Calendar.YEAR));
        setWheel(1, 1, 12, mSelected.get(Calendar.MONTH) + 1);
        setWheel(2, 1, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH), mSelected.get(Calendar.DAY_OF_MONTH));
        setWheel(3, 0, 23, mSelected.get(Calendar.HOUR_OF_DAY));
        setWheel(4, 0, 59, mSelected.get(Calendar.MINUTE));
        setWheel(5, 0, 59, mSelected.get(Calendar.SECOND));
    }

    private void setWheel(int index, int min, int max, int value) {
        NumberPicker wheel = mPickers[index];
        if (wheel == null) return;
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    @Override
    protected void returnData() {
        if (mOptions.timeSelectListener != null) mOptions.timeSelectListener.onTimeSelect(mSelected.getTime(), mClickView);
    }
}
