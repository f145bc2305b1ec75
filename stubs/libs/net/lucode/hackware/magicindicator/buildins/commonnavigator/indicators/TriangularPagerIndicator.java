// Stand-in for MagicIndicator's TriangularPagerIndicator (net.lucode.hackware:MagicIndicator): a base line with a triangle under the selected title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class TriangularPagerIndicator extends PagerIndicatorView {
    private int mLineColor;
    private int mLineHeight;
    private final float mTriangleHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TriangularPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = (int) (3 * density);
        mTriangleHeight = 8 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(mLineColor);
        float bottom = getHeight();
        if (mLineHeight > 0) canvas.drawRect(0, bottom - mLineHeight, getWidth(), bottom, mPaint);
        RectF title = currentTitleBounds();
        if (title == null) return;
        float center = (title.left + title.right) / 2f;
        float base = bottom - mLineHeight;
        Path path = new Path();
        // The base here is twice the height; the library's TriangularPagerIndicator sizes width
        // and height separately, through setTriangleWidth and setTriangleHeight.
        path.moveTo(center - mTriangleHeight, base);
        path.lineTo(center, base - mTriangleHeight);
        path.lineTo(center + mTriangleHeight, base);
        path.close();
        canvas.drawPath(path, mPaint);
    }

    public void setLineColor(int lineColor) {
        mLineColor = lineColor;
        invalidate();
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
        invalidate();
    }
}
