// Stand-in for MagicIndicator's WrapPagerIndicator (net.lucode.hackware:MagicIndicator): a filled rounded box around the selected title's content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class WrapPagerIndicator extends PagerIndicatorView {
    private int mFillColor;
    private int mHorizontalPadding;
    private int mVerticalPadding;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WrapPagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF title = currentTitleBounds();
        if (title == null) return;
        float centerY = (title.top + title.bottom) / 2f;
        float halfHeight = (title.bottom - title.top) / 4f;
        mPaint.setColor(mFillColor);
        // The box is inset by the horizontal padding from the title's edges and is half the
        // title's height plus vertical padding; the library's WrapPagerIndicator pads outward
        // around the title's measured text.
        RectF box = new RectF(title.left + mHorizontalPadding, centerY - halfHeight - mVerticalPadding,
                title.right - mHorizontalPadding, centerY + halfHeight + mVerticalPadding);
        canvas.drawRoundRect(box, mRoundRadius, mRoundRadius, mPaint);
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    public int getHorizontalPadding() {
        return mHorizontalPadding;
    }

    public void setHorizontalPadding(int horizontalPadding) {
        mHorizontalPadding = horizontalPadding;
        invalidate();
    }

    public int getVerticalPadding() {
        return mVerticalPadding;
    }

    public void setVerticalPadding(int verticalPadding) {
        mVerticalPadding = verticalPadding;
        invalidate();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }
}
