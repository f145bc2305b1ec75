// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware:MagicIndicator): a row of title views from its adapter, with the indicator over it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mAttached;
    private int mSelectedIndex;
    private HorizontalScrollView mScrollView;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private IPagerIndicator mIndicator;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            CommonNavigator.this.notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) return;
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(mObserver);
        if (mAttached) build();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    /** Same value as isAdjustMode(); Kotlin callers use both property names. */
    public boolean getAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        if (mAdjustMode == adjustMode) return;
        mAdjustMode = adjustMode;
        if (mAttached) build();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAttached) build();
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    /** Makes one title view per adapter item; in adjust mode they share the width, else they scroll. */
    private void build() {
        removeAllViews();
        mTitles.clear();
        mIndicator = null;
        mScrollView = null;
        if (mAdapter == null) return;
        Context context = getContext();
        int count = mAdapter.getCount();
        FrameLayout frame = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        List<View> titleViews = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(context, i);
            mTitles.add(title);
            if (title instanceof View) {
                View view = (View) title;
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                row.addView(view, lp);
                titleViews.add(view);
            }
        }
        frame.addView(row, new LayoutParams(mAdjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mIndicator = mAdapter.getIndicator(context);
        if (mIndicator instanceof View) {
            // Added after the row, so the indicator draws over the titles; in the library the
            // indicator sits behind them unless setIndicatorOnTop(true) is called.
            frame.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mIndicator != null) mIndicator.onPositionDataProvide(titleViews);
        if (mAdjustMode) {
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(context);
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            if (mSelectedIndex >= count) mSelectedIndex = count - 1;
            if (mSelectedIndex < 0) mSelectedIndex = 0;
            for (int i = 0; i < count; i++) {
                if (i != mSelectedIndex) mTitles.get(i).onDeselected(i, count);
            }
            mTitles.get(mSelectedIndex).onSelected(mSelectedIndex, count);
            if (mIndicator != null) mIndicator.onPageSelected(mSelectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTitles.size();
        // Only the title at position and the next one are told, always with leftToRight true; the
        // library's CommonNavigator works out the scroll direction and, with followTouch set, also
        // scrolls the row during the drag.
        if (position >= 0 && position < count && positionOffset > 0f && position + 1 < count) {
            mTitles.get(position).onLeave(position, count, positionOffset, true);
            mTitles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        int previous = mSelectedIndex;
        mSelectedIndex = position;
        if (position < 0 || position >= count) return;
        if (previous != position && previous >= 0 && previous < count) {
            mTitles.get(previous).onDeselected(previous, count);
        }
        mTitles.get(position).onSelected(position, count);
        if (mIndicator != null) mIndicator.onPageSelected(position);
        if (mScrollView != null && mTitles.get(position) instanceof View) {
            View title = (View) mTitles.get(position);
            // Always centres the title; the library's CommonNavigator places it by
            // setScrollPivotX, which defaults to the centre, and can turn smooth scrolling off.
            mScrollView.smoothScrollTo(Math.max(0, title.getLeft() + title.getWidth() / 2 - mScrollView.getWidth() / 2), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
    }
}
