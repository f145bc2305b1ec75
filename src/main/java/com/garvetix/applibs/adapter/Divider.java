/*
 * Item decoration that reserves a gap to the right of and below each item in getItemOffsets, then
 * paints those same gaps in onDraw by asking getItemOffsets again for each attached child. Grids
 * use the span count, horizontal linear lists get only the right gap, and every other layout
 * manager, including none, gets only the bottom gap. Builder fields start at 0, so an unset height
 * or width gives no gap.
 */
package com.garvetix.applibs.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of one colour between the rows (height) and between the columns (width) of a list or grid;
 * none after the last row or column.
 */
public class Divider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height;
    private final int width;

    private Divider(Builder builder) {
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        height = builder.height;
        width = builder.width;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // A view with no adapter position (-1) returns with outRect as it was passed in.
        if (position < 0) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            int span = ((GridLayoutManager) lm).getSpanCount();
            // With span 3, positions 2, 5 and 8 end a row and get no right gap.
            boolean lastColumn = (position + 1) % span == 0;
            // The last row holds count % span items, or a full span when that is 0. With count 7
            // and span 3 the last row starts at position 6; with count 6 it is positions 3 to 5.
            boolean lastRow = position >= count - (count % span == 0 ? span : count % span);
            outRect.set(0, 0, lastColumn ? 0 : width, lastRow ? 0 : height);
        } else if (lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL) {
            outRect.set(0, 0, position == count - 1 ? 0 : width, 0);
        } else {
            outRect.set(0, 0, 0, position == count - 1 ? 0 : height);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // One Rect is reused for every child in a pass.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            getItemOffsets(offsets, child, parent, state);
            if (offsets.bottom > 0) {
                // The bottom strip is widened by the right gap, so the corner where a row gap
                // meets a column gap is filled too.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + offsets.right,
                        child.getBottom() + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + offsets.right,
                        child.getBottom(), paint);
            }
        }
    }

    public static class Builder {
        private int color;
        private int height;
        private int width;

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Divider build() {
            return new Divider(this);
        }
    }
}
