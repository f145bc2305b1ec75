/*
 * Glide transformation that center-crops a bitmap to the requested size, then passes the result to
 * DetailAdvisorFragment's blurBitmap with 25F and half of each output dimension. equals, hashCode
 * and the disk cache key depend only on the class ID, so every instance shares cached results
 * whatever its context.
 */
package com.garvetix.tougu.utils.glide

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garvetix.tougu.ui.media.advisor.DetailAdvisorFragment
import java.security.MessageDigest

@Deprecated("暂无使用")
class GlideBlurTransformation(private val context: Context) : CenterCrop() {

	override fun equals(other: Any?): Boolean = other is GlideBlurTransformation

	override fun hashCode(): Int = ID.hashCode()

	override fun updateDiskCacheKey(messageDigest: MessageDigest) {
		messageDigest.update(ID_BYTES)
	}

	companion object {
		private const val ID = "com.garvetix.tougu.utils.glide.GlideBlurTransformation"
		private val ID_BYTES = ID.toByteArray(Charsets.UTF_8)
	}

	override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
		val transform = super.transform(pool, toTransform, outWidth, outHeight)
		// For a 400x300 request blurBitmap receives 200 and 150 as its last two arguments.
		return DetailAdvisorFragment().blurBitmap(context, transform, 25F, (outWidth * 0.5).toInt(), (outHeight * 0.5).toInt())
	}
}
