// Stand-in for the R class of RongCloud IMKit (io.rong.imkit): the one id the app uses points at the app's own id.
package io.rong.imkit;

public final class R {
    public static final class id {
        public static final int tv_title = com.garvetix.tougu.R.id.tv_title;
    }
}
