/*
 * Keeps the photo paths in its own list and draws them through an inner adapter on a three-column
 * grid. The item count is the number of photos plus one trailing add cell, until nine photos
 * exist. Taps only report a position and the live list to the listeners. The grid doesn't change
 * its data on a tap; the owner calls setData or removeItem, and each of these refreshes the whole
 * adapter.
 */
package com.garvetix.applibs.ninephoto;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of up to nine picked photos, three a row, each with a delete button, followed by an "add"
 * cell while there is room. Taps are handed to the add and remove listeners; the owner then
 * changes the photos with setData / removeItem.
 */
public class NinePhotoLayout extends RecyclerView {
    /**
     * Cap on shown photos: setData truncates to it, and getItemCount drops the add cell once it is
     * reached.
     */
    private static final int MAX = 9;
    /**
     * The same list is returned by getData and passed to listeners, so changes made to it directly
     * appear only after the adapter is notified.
     */
    private final ArrayList<String> photos = new ArrayList<>();
    private NineAddItemListener addItemListener;
    private NineRemoveItemListener removeItemListener;

    public NinePhotoLayout(Context context) {
        this(context, null);
    }

    public NinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 3));
        // Turned off so a scrolling parent does the scrolling.
        setNestedScrollingEnabled(false);
        setAdapter(new PhotoAdapter());
    }

    public void setAddItemListener(NineAddItemListener listener) {
        addItemListener = listener;
    }

    public void setRemoveItemListener(NineRemoveItemListener listener) {
        removeItemListener = listener;
    }

    /** Shows these photo paths (at most nine) in place of the current ones. */
    public void setData(ArrayList<String> data) {
        photos.clear();
        // Copies at most the first nine paths: 12 given keeps 9, and 4 given keeps all 4. Later
        // changes to data don't reach the grid, and null just empties it.
        if (data != null) photos.addAll(data.subList(0, Math.min(MAX, data.size())));
        getAdapter().notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        return photos;
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, so a stale position from onDeleteItem does nothing.
        if (position < 0 || position >= photos.size()) return;
        photos.remove(position);
        getAdapter().notifyDataSetChanged();
    }

    private int dp(float value) {
        // Converts dp to pixels for this display, truncating any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Passing the width spec as the height makes each cell a square as wide as its
                    // column.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            int pad = dp(4);
            cell.setPadding(pad, pad, pad, pad);
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#EEEEEE"));
            // Child order matters: onBindViewHolder finds the image at 0, the text at 1 and the
            // delete button at 2 by index. -1 is MATCH_PARENT.
            cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            TextView text = new TextView(parent.getContext());
            text.setGravity(Gravity.CENTER);
            cell.addView(text, new FrameLayout.LayoutParams(-1, -1));
            TextView delete = new TextView(parent.getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            delete.setGravity(Gravity.CENTER);
            delete.setBackgroundColor(Color.parseColor("#99000000"));
            cell.addView(delete, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.END | Gravity.TOP));
            // Anonymous subclass because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView text = (TextView) cell.getChildAt(1);
            View delete = cell.getChildAt(2);
            // Positions below photos.size() are photos; the one position equal to the size is the
            // add cell, which exists only while there are fewer than nine photos.
            if (position < photos.size()) {
                String path = photos.get(position);
                Glide.with(image).load(path).into(image);
                // Resets what a recycled add cell may have set: the plus text, the hidden delete
                // button and the cell click.
                text.setText(null);
                delete.setVisibility(VISIBLE);
                delete.setOnClickListener(v -> {
                    // Reads the position at tap time, because removals shift items after binding;
                    // NO_POSITION (-1) fails the range check.
                    int p = holder.getBindingAdapterPosition();
                    if (removeItemListener != null && p >= 0 && p < photos.size()) {
                        removeItemListener.onDeleteItem(p, photos.get(p), photos);
                    }
                });
                cell.setOnClickListener(null);
            } else {
                // Cancels any load and drops a photo left by a recycled photo cell.
                Glide.with(image).clear(image);
                text.setText("+");
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                text.setTextColor(Color.parseColor("#999999"));
                delete.setVisibility(GONE);
                cell.setOnClickListener(v -> {
                    // photos.size() is the add cell's own position.
                    if (addItemListener != null) addItemListener.onAddItem(photos.size(), photos);
                });
            }
        }

        @Override
        public int getItemCount() {
            // With 3 photos there are 4 items (3 photos plus add); with 9 photos there are 9 items
            // and no add cell.
            return photos.size() < MAX ? photos.size() + 1 : MAX;
        }
    }

    public interface NineAddItemListener {
        /** The add cell at position was tapped; models are the photos shown. */
        void onAddItem(int position, ArrayList<String> models);
    }

    public interface NineRemoveItemListener {
        /** The delete button of photo model at position was tapped. */
        void onDeleteItem(int position, String model, ArrayList<String> models);
    }
}
