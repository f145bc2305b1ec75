package com.garvetix.applibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Pull-to-refresh and load-more layout that counts pages: a refresh asks its
 * {@link RefreshLoadListener} for page 1, loading more for the next page, pagerCount items each.
 */
public class RefreshLoadLayout extends SmartRefreshLayout {
    public static final int PAGER_COUNT = 20;

    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    private int pageIndex = 1;
    private int pagerCount = PAGER_COUNT;
    private RefreshLoadListener listener;

    public RefreshLoadLayout(Context context) {
        super(context);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pages are asked of listener from now on. */
    public void setRefreshLoadListener(RefreshLoadListener listener) {
        this.listener = listener;
        setOnRefreshListener(layout -> refreshLoad());
        setOnLoadMoreListener(layout -> loadMore());
    }

    /** Asks for page 1 again. */
    public void refreshLoad() {
        pageIndex = 1;
        setNoMoreData(false);
        if (listener != null) listener.onRefreshLoad(pageIndex, pagerCount);
    }

    /** Asks for the page after the current one. */
    public void loadMore() {
        pageIndex++;
        if (listener != null) listener.onRefreshLoad(pageIndex, pagerCount);
    }

    public void finishRefreshLoad() {
        finishRefresh();
        finishLoadMore();
    }

    /** Whether loading more is on; with setEnableLoadMore, Kotlin callers use it as isEnableLoadMore. */
    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPagerCount() {
        return pagerCount;
    }

    public void setPagerCount(int pagerCount) {
        this.pagerCount = pagerCount;
    }
}
