/*
 * A Glide bitmap transformation that center-crops an image to the target size and then blurs it at
 * half that size. Every instance compares equal and shares one hash and one disk-cache key, all
 * taken from the class-name ID. Glide therefore caches and reuses results as if they came from a
 * single transformation.
 */
package com.garvetix.tougu.ui.live

import android.content.Context
import android.graphics.Bitmap
import java.security.MessageDigest

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class GlideBlurTransformation(private val context: Context) : CenterCrop() {

    override fun equals(other: Any?): Boolean = other is GlideBlurTransformation

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    companion object {
        private const val ID = "com.garvetix.tougu.ui.live.GlideBlurTransformation"
        private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
    }


    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        //使用centerCrop，对图片进行裁剪
        val bitmap = super.transform(pool, toTransform, outWidth, outHeight)
        // The blur itself comes from LiveDetailFragment.blurBitmap with radius 25. For example, a
        // 400x300 target is blurred at 200x150.
        return LiveDetailFragment().blurBitmap(context, bitmap, 25f, (outWidth * 0.5).toInt(), (outHeight * 0.5).toInt())
    }
}
