/*
 * Rounds a bitmap's corners as a Glide transformation. transform forwards to roundCrop, which
 * paints a rounded rectangle of the given radius into a same-sized ARGB_8888 bitmap taken from the
 * pool. It then draws the source through SRC_IN so only pixels inside that shape remain.
 */
package com.garvetix.applibs.glides

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundBitmapTranformation : BitmapTransformation {
    private val radius: Int

    constructor(radius: Int) {
        this.radius = radius
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        return roundCrop(pool, toTransform)
    }

    /**
     * The result keeps the source size, and outWidth and outHeight play no part. For example, a
     * 200x100 source with radius 16 stays 200x100, with each corner cut on a 16-pixel arc.
     */
    private fun roundCrop(pool: BitmapPool, toTransform: Bitmap): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool[width, height, Bitmap.Config.ARGB_8888]
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val canvas = Canvas(bitmap)
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        // SRC_IN keeps source pixels only where the shape was drawn and takes the shape's alpha,
        // so the shape must be painted before the image.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(toTransform, 0f, 0f, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
    }

}
