/*
 * Holds builder state in fields: getInstance returns a new builder on each call, the setters store
 * radius, colour, offsets and a bitmask of sides, and into() gives the view a ShadowDrawable that
 * reads those fields. The drawable copies radius, offsets and colour into its paint once, when
 * built, so setter calls after into() do not change the shadow it paints. The inset rectangle is
 * worked out again on each bounds change, and draw() fills it white with the shadow layer.
 */
package com.garvetix.tougu.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Gives a view a white background that casts a soft shadow on the chosen sides:
 * getInstance().setShadowRadius(..).setShadowColor(..).setOffsetX/Y(..).setShadowSide(ALL).into(view).
 */
public class ShadowHelper {

    /**
     * Side flags are single bits, joined with | and tested with & in onBoundsChange; for example
     * LEFT | BOTTOM is 1 | 8 = 9.
     */
    public static final int LEFT = 1;
    public static final int TOP = 1 << 1;
    public static final int RIGHT = 1 << 2;
    public static final int BOTTOM = 1 << 3;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    /**
     * Stays 0 until setShadowRadius is called, so each chosen side is then inset by its offset
     * alone.
     */
    private float shadowRadius;
    private int shadowColor = Color.parseColor("#33000000");
    private float offsetX;
    private float offsetY;
    private int shadowSide = ALL;

    public static ShadowHelper getInstance() {
        return new ShadowHelper();
    }

    public ShadowHelper setShadowRadius(float radius) {
        shadowRadius = radius;
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so a bad
     * colour fails here, not at draw time.
     */
    public ShadowHelper setShadowColor(String color) {
        shadowColor = Color.parseColor(color);
        return this;
    }

    public ShadowHelper setOffsetX(float x) {
        offsetX = x;
        return this;
    }

    public ShadowHelper setOffsetY(float y) {
        offsetY = y;
        return this;
    }

    public ShadowHelper setShadowSide(int side) {
        shadowSide = side;
        return this;
    }

    public void into(View view) {
        // A shadow layer is drawn in software only.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable());
    }

    private class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        ShadowDrawable() {
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // For example, with radius 10, offsetX 2, offsetY 4 and ALL, the white rect is inset 8
            // left, 6 top, 12 right and 14 bottom, so the shifted shadow still fits inside the
            // bounds.
            super.onBoundsChange(bounds);
            // The white area leaves room for the shadow on each chosen side.
            rect.set(bounds.left + ((shadowSide & LEFT) != 0 ? shadowRadius - offsetX : 0),
                    bounds.top + ((shadowSide & TOP) != 0 ? shadowRadius - offsetY : 0),
                    bounds.right - ((shadowSide & RIGHT) != 0 ? shadowRadius + offsetX : 0),
                    bounds.bottom - ((shadowSide & BOTTOM) != 0 ? shadowRadius + offsetY : 0));
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRect(rect, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The shadow's edges and the insets around the white rect are partly or fully
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
