// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku): measures (styled) danmaku text and draws its parts.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    /** paintWidth/paintHeight = the text's size plus padding on each side. */
    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        // Measures one line only; the library lays spanned text out in a StaticLayout, where line
        // breaks add height.
        float width = paint.measureText(text, 0, text.length());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float height = fm.descent - fm.ascent;
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = height + 2 * danmaku.padding;
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float lineWidth, float top, Paint paint) {
        if (lineText != null) canvas.drawText(lineText, lineWidth, top, paint);
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
