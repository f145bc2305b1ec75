// Stand-in for Android-PickerView's OnTimeSelectListener (com.bigkoo.pickerview): told the date chosen on submit, with the view the picker was shown for.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
