package com.garvetix.appmodule.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：a rounded track with a round thumb, coloured when on and grey when off.
 * setDefOff(true) shows it on; isDefOff() is true while it shows off, so a click handler that
 * sends isDefOff() asks for the other state. animationCheck() flips it with a slide and tells
 * the CheckBoxCall the new isDefOff().
 */
public class OnOffView extends View {

    private static final int ON_COLOR = Color.parseColor("#EF4032");
    private static final int OFF_COLOR = Color.parseColor("#D8D8D8");

    public interface CheckBoxCall {
        void check(boolean isCheck);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean on;
    /** Thumb position, 0 at the left (off) to 1 at the right (on). */
    private float thumbOffset;
    private ValueAnimator animator;
    private CheckBoxCall checkBoxCall;

    public OnOffView(Context context) {
        super(context);
    }

    public OnOffView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnOffView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefOff(boolean on) {
        if (animator != null) {
            animator.cancel();
        }
        this.on = on;
        thumbOffset = on ? 1f : 0f;
        invalidate();
    }

    public boolean isDefOff() {
        return !on;
    }

    public void setCheckBoxCall(CheckBoxCall checkBoxCall) {
        this.checkBoxCall = checkBoxCall;
    }

    public void animationCheck() {
        on = !on;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(thumbOffset, on ? 1f : 0f);
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            thumbOffset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
        if (checkBoxCall != null) {
            checkBoxCall.check(isDefOff());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (44 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = height / 2;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = getPaddingLeft() + radius + thumbOffset * (width - 2 * radius);
        canvas.drawCircle(cx, getPaddingTop() + radius, radius * 0.8f, paint);
    }
}
