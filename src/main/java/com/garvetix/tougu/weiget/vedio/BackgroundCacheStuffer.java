/*
 * Draws each danmaku comment over a padded, semi-transparent rounded background with no text
 * outline. measure sets the padding before the base measurement. drawBackground then sizes its
 * shapes from the measured text plus fixed dp margins, which dp2px converts using the context's
 * display density. getDefaultProxy exposes a proxy that blanks spanned text when a comment is
 * released.
 */
package com.garvetix.tougu.weiget.vedio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spanned;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

public class BackgroundCacheStuffer extends SpannedCacheStuffer {
    Context context;
    Paint  strokePaint=new Paint();
    Paint fillPaint = new Paint();

    // 释放资源时清空带样式的文本
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {
        @Override
        public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            if (danmaku.text instanceof Spanned) {
                danmaku.text = "";
            }
        }
    };

    public BackgroundCacheStuffer(Context context) {
        this.context = context;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint,
                        boolean fromWorkerThread) {
        // Padding is set before super.measure so the base measurement sees it; at density 2.0 this
        // is 14 px.
        danmaku.padding = dp2px(7);

        super.measure(danmaku, paint, fromWorkerThread);
    }

    public int dp2px(float dp) {// 根据手机的分辨率从 dp 的单位 转成为 px(像素)
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive input: 13 dp at density
        // 1.5 gives 19.5 + 0.5, so 20.
        return (int) (dp * scale + 0.5f);
    }

    public BaseCacheStuffer.Proxy getDefaultProxy() {
        return mCacheStufferAdapter;
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float lineWidth,
                           float top, Paint paint) {
        // 禁止描边
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setTextSize(dp2px(13));
        float paddtionLeft = dp2px(12);
        float paddtionTop = dp2px(4);
        float startX = left;
        float startY = top + paddtionTop;
        // The box spans the measured text plus 12 dp on each side horizontally and 4 dp above and
        // below; the outline starts 4 dp lower than the fill.
        float stopX = startX + danmaku.paintWidth + 2 * paddtionLeft;
        float stopY = top + danmaku.paintHeight + 2 * paddtionTop;

        canvas.drawRect(new RectF(startX, startY , stopX, stopY ),
                strokePaint);

        // The fill is drawn after the outline, so it paints over it where they overlap.
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(danmaku.userId == 0 ? Color.parseColor("#d92e20"):Color.parseColor("#000000"));
        // setAlpha after setColor replaces the colour's alpha: comments with userId 0 get red at
        // 128 of 255, others black at 77.
        fillPaint.setAlpha(danmaku.userId == 0 ?128:77);
        fillPaint.setAntiAlias(true);
        float width = danmaku.paintWidth + 2 * paddtionLeft;
        float height = danmaku.paintHeight + 2 * paddtionTop;
        float cornerRadius = dp2px(100);
        canvas.drawRoundRect(new RectF(left, top, left + width, top + height),
                cornerRadius, cornerRadius, fillPaint);
    }
}
