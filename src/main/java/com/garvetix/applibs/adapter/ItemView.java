/*
 * ViewHolder for BaseRvAdapter rows. getView looks a child view up by id the first time and keeps
 * it in a SparseArray after that. Each setter goes through getView and returns this so calls can
 * be chained. The resource-based setters resolve colours and dimensions through the row view's
 * context.
 */
package com.garvetix.applibs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder of a {@link BaseRvAdapter}: finds views by id once and keeps them; the setters take
 * the view's id.
 */
public class ItemView extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public ItemView(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A null entry, including one for an id the layout lacks, means another findViewById on
        // the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ItemView setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /** Visible, or gone. */
    public ItemView setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** View.VISIBLE, INVISIBLE or GONE. */
    public ItemView setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public ItemView setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /** The text colour from a colour resource. */
    public ItemView setTextColorRes(int viewId, int colorRes) {
        // ContextCompat.getColor reads the colour with the context's theme where the platform
        // supports it.
        return setTextColor(viewId, ContextCompat.getColor(getContext(), colorRes));
    }

    /** The text colour from a colour resource. */
    public ItemView setTextColorId(int viewId, int colorRes) {
        return setTextColorRes(viewId, colorRes);
    }

    public ItemView setTextSizeRes(int viewId, int dimenRes) {
        TextView tv = getView(viewId);
        // getDimension already returns pixels scaled for the screen, so the size is set in px to
        // avoid scaling it twice. A 14sp dimension at density 2 and font scale 1 comes back as 28
        // and is shown as 28px.
        tv.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(dimenRes));
        return this;
    }

    public ItemView setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public ItemView setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public ItemView setImageResource(int viewId, int imageResId) {
        // The id must name an ImageView, or the assignment throws ClassCastException.
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public ItemView setChecked(int viewId, boolean checked) {
        View view = getView(viewId);
        // A view that is not Checkable is left as it is, with no error.
        if (view instanceof Checkable) ((Checkable) view).setChecked(checked);
        return this;
    }

    public ItemView setTypeface(Typeface typeface, int... viewIds) {
        // Each id gets the same typeface; passing no ids changes nothing, and every id must name a
        // TextView.
        for (int viewId : viewIds) {
            TextView tv = getView(viewId);
            tv.setTypeface(typeface);
        }
        return this;
    }

    public ItemView setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
