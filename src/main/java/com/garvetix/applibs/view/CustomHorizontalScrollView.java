/*
 * HorizontalScrollView that hands each onScrollChanged to one listener after the superclass has
 * run.
 */
package com.garvetix.applibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports each scroll to an {@link OnCustomScrollChangeListener}.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    private OnCustomScrollChangeListener listener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads View's method of the same name but takes this class's own interface. A new
     * listener replaces the old one, and null stops the reports.
     */
    public void setOnScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // l and t are the new scroll x and y; oldl and oldt are the previous ones.
        if (listener != null) listener.onCustomScrollChange(this, l, t, oldl, oldt);
    }

    public interface OnCustomScrollChangeListener {
        void onCustomScrollChange(CustomHorizontalScrollView view, int l, int t, int oldl, int oldt);
    }
}
