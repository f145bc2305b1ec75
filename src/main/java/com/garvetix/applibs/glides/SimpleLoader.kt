package com.garvetix.applibs.glides

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.security.MessageDigest

/**
 * Loads images into ImageViews with Glide (a null view loads nothing); errorRes (0: none) shows while loading and when the
 * image can't be had.
 */
object SimpleLoader {

    fun loadImage(view: ImageView?, url: String?, errorRes: Int) {
        loadImage(view, url, false, errorRes)
    }

    /** isCircle: cropped to a circle (avatars). */
    fun loadImage(view: ImageView?, url: String?, isCircle: Boolean, errorRes: Int) {
        if (view == null) return
        var request = Glide.with(view).load(url).placeholder(errorRes).error(errorRes)
        if (isCircle) request = request.circleCrop()
        request.into(view)
    }

    /** Corners rounded by radius px. */
    fun loadRadius(view: ImageView?, url: String?, radius: Int, errorRes: Int) {
        if (view == null) return
        Glide.with(view).load(url).placeholder(errorRes).error(errorRes)
            .transform(RoundBitmapTranformation(radius)).into(view)
    }

    /** Cropped to fill the view, then corners rounded by radius px. */
    fun loadRadiusCenter(view: ImageView?, url: String?, radius: Int, errorRes: Int) {
        if (view == null) return
        Glide.with(view).load(url).placeholder(errorRes).error(errorRes)
            .transform(CenterCrop(), RoundBitmapTranformation(radius)).into(view)
    }

    fun loadLocalImage(view: ImageView?, resId: Int, errorRes: Int) {
        if (view == null) return
        Glide.with(view).load(resId).error(errorRes).into(view)
    }

    /** Blurred: the image is shrunk by radius and stretched back. */
    fun loadBlur(view: ImageView?, url: String?, radius: Int, errorRes: Int) {
        if (view == null) return
        Glide.with(view).load(url).placeholder(errorRes).error(errorRes)
            .transform(BlurTransform(radius)).into(view)
    }

    private class BlurTransform(private val radius: Int) : BitmapTransformation() {
        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            val scale = radius.coerceAtLeast(1)
            val small = Bitmap.createScaledBitmap(toTransform, (toTransform.width / scale).coerceAtLeast(1),
                (toTransform.height / scale).coerceAtLeast(1), true)
            return Bitmap.createScaledBitmap(small, toTransform.width, toTransform.height, true)
        }

        override fun equals(other: Any?): Boolean = other is BlurTransform && other.radius == radius

        override fun hashCode(): Int = radius

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            messageDigest.update("SimpleLoader.BlurTransform$radius".toByteArray())
        }
    }
}
