// Stand-in for MagicIndicator's BadgePagerTitleView (net.lucode.hackware:MagicIndicator): wraps a title view and shows a badge view beside its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private boolean mAutoCancelBadge = true;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onSelected(index, totalCount);
        if (mAutoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView == innerPagerTitleView) return;
        if (mInnerPagerTitleView instanceof View) removeView((View) mInnerPagerTitleView);
        mInnerPagerTitleView = innerPagerTitleView;
        if (innerPagerTitleView instanceof View) {
            addView((View) innerPagerTitleView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setBadgeView(View badgeView) {
        if (mBadgeView == badgeView) return;
        if (mBadgeView != null) removeView(mBadgeView);
        mBadgeView = badgeView;
        if (badgeView != null) {
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXBadgeRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    /** Places the badge by its rules against the inner title's text (its content box when not a TextView). */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The library accepts more anchors (outer edges, centres) and reads content edges from an
        // inner view that reports them as an IMeasurablePagerTitleView. This stub instead measures
        // a TextView's text itself, otherwise takes the padded box, and moves the badge only for
        // CONTENT_RIGHT on x and CONTENT_TOP on y.
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null || !(mInnerPagerTitleView instanceof View)) return;
        View inner = (View) mInnerPagerTitleView;
        int contentLeft = inner.getLeft() + inner.getPaddingLeft();
        int contentRight = inner.getRight() - inner.getPaddingRight();
        int contentTop = inner.getTop() + inner.getPaddingTop();
        if (inner instanceof TextView) {
            TextView text = (TextView) inner;
            Paint paint = text.getPaint();
            float textWidth = paint.measureText(String.valueOf(text.getText()));
            int center = (contentLeft + contentRight) / 2;
            contentRight = (int) (center + textWidth / 2);
            Paint.FontMetrics fm = paint.getFontMetrics();
            contentTop = (int) ((inner.getTop() + inner.getBottom()) / 2f - (fm.bottom - fm.top) / 2f);
        }
        int x = mBadgeView.getLeft();
        int y = mBadgeView.getTop();
        if (mXBadgeRule != null && mXBadgeRule.getAnchor() == BadgeAnchor.CONTENT_RIGHT) {
            x = contentRight + mXBadgeRule.getOffset();
        }
        if (mYBadgeRule != null && mYBadgeRule.getAnchor() == BadgeAnchor.CONTENT_TOP) {
            y = contentTop + mYBadgeRule.getOffset();
        }
        mBadgeView.layout(x, y, x + mBadgeView.getMeasuredWidth(), y + mBadgeView.getMeasuredHeight());
    }
}
