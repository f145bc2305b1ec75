/*
 * A SmartRefreshLayout subclass that adds no behavior: both constructors pass straight to the
 * parent, and unlike RefreshLoadLayout it keeps no page index or listener.
 */
package com.garvetix.applibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * The pull-to-refresh / load-more layout of the video lists.
 */
public class VideoRefreshLoadLayout extends SmartRefreshLayout {

    public VideoRefreshLoadLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor when the view is declared in XML.
     */
    public VideoRefreshLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
