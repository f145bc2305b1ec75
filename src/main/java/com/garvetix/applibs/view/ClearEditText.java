/*
 * Keeps the end compound-drawable slot in step with focus and text. A text watcher and
 * onFocusChanged both call updateClearIcon, which puts the icon in that slot only while the field
 * is focused and not empty. onTouchEvent treats an ACTION_UP inside the icon's strip as a clear
 * tap.
 */
package com.garvetix.applibs.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Text field with a clear button at its end, shown while it has focus and holds text; tapping
 * the button empties it.
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * Held here while it is out of the end slot; it comes from the XML end drawable if one is set.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of the relative array is the end drawable.
        clearDrawable = getCompoundDrawablesRelative()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // The icon is a square 1.2 times the text size, so 16 px text gives 19 px (19.2
        // truncated). Bounds are needed because setCompoundDrawablesRelative uses the drawable's
        // own bounds.
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state; without focus the icon is hidden.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawablesRelative();
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // The start, top and bottom drawables are passed back unchanged.
        setCompoundDrawablesRelative(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checked only while the icon is shown, so a tap on the hidden strip stays an ordinary
        // tap.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // In left-to-right layouts with width 600, paddingEnd 20 and a 24 px icon, the edge is
            // 556 and taps at x 556 or more clear. In right-to-left layouts it mirrors to x no
            // more than paddingLeft plus the icon width.
            int edge = rtl ? getPaddingLeft() + clearDrawable.getBounds().width()
                    : getWidth() - getPaddingEnd() - clearDrawable.getBounds().width();
            if (rtl ? event.getX() <= edge : event.getX() >= edge) {
                setText("");
                // Returning true keeps the EditText from handling this up event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
