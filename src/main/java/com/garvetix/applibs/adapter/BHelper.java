/*
 * Holds one row of a list adapter. The constructor inflates the row layout without attaching it
 * and stores itself as the row's tag. getV finds each child view by id once and keeps it in a
 * SparseArray, and the setters go through getV and return this so calls can be chained. mPosition
 * is only what the creator or setMPosition last put there.
 */
package com.garvetix.applibs.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder of a {@link BaselistAdapter}: the row view keeps it as its tag, so a recycled row
 * finds its views again without looking them up.
 */
public class BHelper {
    private final SparseArray<View> views = new SparseArray<>();
    public final View itemView;
    private int mPosition;

    private BHelper(Context context, ViewGroup parent, int layoutId, int position) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        itemView.setTag(this);
        mPosition = position;
    }

    public static <T extends View> BHelper createViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        return new BHelper(context, parent, layoutId, position);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getV(int viewId) {
        View view = views.get(viewId);
        // A view missing from the layout is stored as null, so it is looked up again on each call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: a wrong T fails only where the caller assigns the result.
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getItemView() {
        return (T) itemView;
    }

    public int getMPosition() {
        return mPosition;
    }

    public void setMPosition(int position) {
        mPosition = position;
    }

    public BHelper setText(int viewId, CharSequence text) {
        TextView tv = getV(viewId);
        tv.setText(text);
        return this;
    }

    public BHelper setTextColor(int viewId, int color) {
        TextView tv = getV(viewId);
        tv.setTextColor(color);
        return this;
    }

    /** Visible, or gone. */
    public BHelper setVisible(int viewId, boolean visible) {
        getV(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
