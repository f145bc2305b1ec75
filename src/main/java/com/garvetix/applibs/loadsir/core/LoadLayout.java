/*
 * Wraps one content view together with a set of state pages, each kept under its own Callback
 * class, and switches which of them is visible. The constructor puts itself in the target's old
 * slot in the parent, adds the target as a full-size child, and records a SuccessCallback as the
 * current state. setupCallback registers the other pages. showCallback detaches the previous page,
 * hides every page root, and then either reveals the success view or adds and raises the requested
 * page. A page's view joins this layout only when it is first shown.
 */
package com.garvetix.applibs.loadsir.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garvetix.applibs.loadsir.callback.CallBackType;
import com.garvetix.applibs.loadsir.callback.Callback;
import com.garvetix.applibs.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the place of the wrapped view in its parent (same index and layout params) and holds it
 * with the state pages; one of them is visible at a time.
 */
public class LoadLayout extends FrameLayout {
    /**
     * LinkedHashMap keeps registration order, with one entry per class; a second page of the same
     * class overwrites the first.
     */
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnViewListener listener;
    private final View successView;
    /**
     * Starts as SuccessCallback, so the first switch to another class calls onDetach on the
     * success page.
     */
    private Class<? extends Callback> current;

    public LoadLayout(View target, Callback.OnViewListener listener) {
        super(target.getContext());
        this.listener = listener;
        this.successView = target;
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            // The target must leave its parent before this layout can take its index and params,
            // since a view can have only one parent.
            parent.removeView(target);
            parent.addView(this, index, lp);
        } else if (target.getLayoutParams() != null) {
            // With no parent, the wrapper adopts the target's params so it is sized as the target
            // would have been.
            setLayoutParams(target.getLayoutParams());
        }
        addView(target, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        SuccessCallback success = new SuccessCallback();
        callbacks.put(SuccessCallback.class, success);
        current = SuccessCallback.class;
    }

    /** Registers a state page; a page of the same class is replaced. */
    public void setupCallback(Callback callback) {
        Callback old = callbacks.get(callback.getClass());
        // The replaced page's view is removed so it doesn't stay behind as a child that no map
        // entry reaches.
        if (old != null && old.getRootView() != null) {
            removeView(old.getRootView());
        }
        callback.setOnViewListener(listener);
        callbacks.put(callback.getClass(), callback);
    }

    public Callback getCallback(Class<? extends Callback> callback) {
        return callbacks.get(callback);
    }

    public Class<? extends Callback> getCurrentCallback() {
        return current;
    }

    public View getSuccessView() {
        return successView;
    }

    /**
     * Shows the page of the given class for the given state; an unregistered class changes nothing.
     */
    public void showCallback(Class<? extends Callback> callbackClass, CallBackType type) {
        Callback target = callbacks.get(callbackClass);
        if (target == null) {
            return;
        }
        // onDetach runs only on a real switch; showing the same class again skips it but still
        // reaches onAttach below.
        if (current != null && current != callbackClass) {
            Callback old = callbacks.get(current);
            if (old != null) old.onDetach();
        }
        current = callbackClass;
        boolean success = target instanceof SuccessCallback;
        successView.setVisibility(success ? View.VISIBLE : View.GONE);
        // Hides every page root, including the target's own; it is turned back on below.
        for (Callback callback : callbacks.values()) {
            View root = callback.getRootView();
            if (root != null) root.setVisibility(View.GONE);
        }
        if (!success) {
            // Creates the page view on first use and adds it full size once; bringToFront places
            // it above the success view and the other pages.
            View root = target.getRootView(getContext(), this);
            if (root.getParent() == null) {
                addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            root.setVisibility(View.VISIBLE);
            root.bringToFront();
        }
        // onAttach runs after visibility is set, for the success page too, with the caller's type.
        target.onAttach(getContext(), type);
    }
}
