/*
 * ProgressBar set to indeterminate in both constructors, so it spins continuously instead of
 * showing a progress value.
 */
package com.garvetix.applibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The turning "loading" indicator.
 */
public class SpinView extends ProgressBar {
    public SpinView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
