package com.garvetix.applibs.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One state page of a {@link com.garvetix.applibs.loadsir.core.LoadLayout}: its layout is inflated
 * once, then onAttach runs each time the page is shown with the state it shows.
 */
public abstract class Callback {

    /** The state this page was last shown for. */
    protected CallBackType type;

    /** The page that owns the state view; it answers what to show and handles reloads. */
    protected OnViewListener onViewListener;

    private View rootView;

    public abstract int getLayout();

    public void setOnViewListener(OnViewListener onViewListener) {
        this.onViewListener = onViewListener;
    }

    public View getRootView(Context context, ViewGroup parent) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, CallBackType callBackType) {
        type = callBackType;
    }

    public void onDetach() {
    }

    /**
     * Implemented by the page (fragment) that shows the state views.
     */
    public interface OnViewListener {
        int getPageType();

        Object getCallBackData();

        boolean isShowBnt();

        void onReload(View v, CallBackType type, int stat, boolean isBnt);
    }
}
