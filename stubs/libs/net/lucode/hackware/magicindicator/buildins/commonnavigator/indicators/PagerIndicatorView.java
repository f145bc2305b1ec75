// Part of the MagicIndicator stand-in (net.lucode.hackware:MagicIndicator): common state of the indicator views (title bounds, page and offset).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

abstract class PagerIndicatorView extends View implements IPagerIndicator {
    private List<View> mTitles = new ArrayList<>();
    private int mPosition;
    private float mOffset;
    Interpolator mStartInterpolator = new LinearInterpolator();
    Interpolator mEndInterpolator = new LinearInterpolator();

    PagerIndicatorView(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        mOffset = 0f;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
        invalidate();
    }

    /** Bounds of the title under the mark, moving toward the next title as the pager scrolls; null before layout. */
    RectF currentTitleBounds() {
        if (mTitles.isEmpty() || mPosition < 0) return null;
        View cur = mTitles.get(Math.min(mPosition, mTitles.size() - 1));
        View next = mTitles.get(Math.min(mPosition + 1, mTitles.size() - 1));
        if (cur.getWidth() == 0) return null;
        float left = cur.getLeft() + (next.getLeft() - cur.getLeft()) * mStartInterpolator.getInterpolation(mOffset);
        float right = cur.getRight() + (next.getRight() - cur.getRight()) * mEndInterpolator.getInterpolation(mOffset);
        return new RectF(left, cur.getTop(), right, cur.getBottom());
    }

    public Interpolator getStartInterpolator() {
        return mStartInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return mEndInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
