/*
 * Image loading listener that puts a loaded bitmap into a LevelListDrawable and sizes it to fit
 * the TextView of an HtmlGlideImageGetter. Only onLoadingComplete acts. It logs and does nothing
 * when the bitmap is null or the getter's Activity is destroyed.
 */
package com.garvetix.tougu.utils.glide

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LevelListDrawable
import android.view.View
import com.garvetix.applibs.until.ZfLog
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener

class HtmlGlideImageLoadingListener(
        private val getter: HtmlGlideImageGetter,
        private val drawable: LevelListDrawable
) : ImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, result: Bitmap?) {
        if (result != null && !getter.isDestroy()) {
            val bitmapDrawable = BitmapDrawable(getter.context?.resources, result)
            drawable.addLevel(1, 1, bitmapDrawable)
            // Bitmap pixels are scaled by screen density, and the factor is 1 when no context is
            // available.
            val scale: Float = getter.context?.resources?.displayMetrics?.density ?: 1.0F
            val width = Math.round(result.width * scale)
            val height = Math.round(result.height * scale)
            // With density 2 a 300x200 bitmap becomes 600x400; a content width of 500 gives bounds
            // 500x333 by integer division, while a content width of 700 keeps 600x400.
            val maxWidth = (getter.textView!!.width - getter.textView!!
                    .paddingLeft - getter.textView!!.paddingRight).takeIf { it > 0 && it < width } ?: width
            drawable.setBounds(
                0,
                0,
                maxWidth,
                (maxWidth * height / width)
            )
            drawable.level = 1
            // re-set the text so the TextView picks up the new bounds
            val textView = getter.textView!!
            val text = textView.text
            textView.text = text
            textView.refreshDrawableState()
        } else {
            // result=true in this log means the bitmap was null.
            ZfLog.w(getter.TAG, "onLoadingComplete(),result=${result == null},isDestroy=${getter.isDestroy()}")
        }
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
    }
}
