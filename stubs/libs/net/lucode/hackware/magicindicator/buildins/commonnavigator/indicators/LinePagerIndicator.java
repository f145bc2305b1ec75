// Stand-in for MagicIndicator's LinePagerIndicator (net.lucode.hackware:MagicIndicator): a rounded line under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LinePagerIndicator extends PagerIndicatorView {
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;
    /** The line spans the title, inset by xOffset on each side. */
    public static final int MODE_MATCH_EDGE = 0;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mXOffset;
    private float mYOffset;
    private int mColor = 0xFF000000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
        mLineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF title = currentTitleBounds();
        if (title == null) return;
        float left;
        float right;
        if (mMode == MODE_EXACTLY) {
            float center = (title.left + title.right) / 2f;
            left = center - mLineWidth / 2f;
            right = center + mLineWidth / 2f;
        } else {
            left = title.left + mXOffset;
            right = title.right - mXOffset;
        }
        float bottom = getHeight() - mYOffset;
        mPaint.setColor(mColor);
        canvas.drawRoundRect(new RectF(left, bottom - mLineHeight, right, bottom), mRoundRadius, mRoundRadius, mPaint);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        // Any value is kept, and every mode but MODE_EXACTLY draws as match-edge; the library also
        // has MODE_WRAP_CONTENT (1) and throws IllegalArgumentException for other modes.
        mMode = mode;
        invalidate();
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        invalidate();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
        invalidate();
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
        invalidate();
    }

    /** The line's colour (callers set one colour). */
    public void setColors(int color) {
        // Takes one colour; the library's setColors takes several and blends between them as the
        // pager scrolls.
        mColor = color;
        invalidate();
    }
}
