/*
 * Image getter for Html.fromHtml that returns an empty LevelListDrawable at once and fills it when
 * Glide has loaded the source. The loaded image is fitted to the TextView's content width without
 * being enlarged, and the view's text is reassigned so the new bounds are laid out.
 * HtmlGlideImageLoadingListener reads context, textView, TAG and isDestroy. HtmlBitmapDrawable
 * draws httpBitmap at the origin when it is set and otherwise draws as a plain BitmapDrawable.
 */
package com.garvetix.tougu.utils.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R

class HtmlGlideImageGetter(
        context: Context,
        var textView: TextView?

) : Html.ImageGetter {
    val TAG: String = this.javaClass.simpleName
    var context: Context? = context

    /**
     * Only an Activity context can report being destroyed; any other context counts as alive.
     */
    fun isDestroy(): Boolean {
        return if (context is Activity) {
            (context as Activity).isDestroyed
        } else {
            false
        }
    }

    override fun getDrawable(source: String?): Drawable {
        val drawable = LevelListDrawable()
        // Loads are tied to the application context, so they are not cancelled when the hosting
        // screen goes away.
        Glide.with(Apps.instance())
            .asDrawable()
            .load(source)
            .error(R.mipmap.img_load_fail)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    var maxWidth = resource.intrinsicWidth
                    var height = resource.intrinsicHeight
                    // A 1080 px wide view with 40 px padding on each side gives 1000, so a
                    // 1500x900 image is drawn 1000x600, while an 800x480 image keeps its size; a
                    // width of 0 before layout also keeps the intrinsic size.
                    maxWidth = (textView!!.width - textView!!.paddingLeft - textView!!.paddingRight)
                        .takeIf { it > 0 && it < resource.intrinsicWidth } ?: resource.intrinsicWidth
                    height = maxWidth * height / resource.intrinsicWidth
                    drawable.setBounds(
                        0,
                        0,
                        maxWidth,
                        height
                    )
                    drawable.addLevel(1, 1, resource)
                    drawable.level = 1
                    textView?.invalidate()
                    textView?.text = textView?.text
                    textView?.refreshDrawableState()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    val error = errorDrawable ?: return
                    // The error image is drawn at its own intrinsic size.
                    drawable.setBounds(0, 0, error.intrinsicWidth, error.intrinsicHeight)
                    drawable.addLevel(1, 1, error)
                    drawable.level = 1
                    textView?.invalidate()
                    textView?.text = textView?.text
                    textView?.refreshDrawableState()
                }
            })
        return drawable
    }


    /**
     * draw paints httpBitmap at (0,0) with the inherited paint and ignores the drawable's bounds.
     */
    class HtmlBitmapDrawable : BitmapDrawable() {
        var httpBitmap: Bitmap? = null
        override fun draw(canvas: Canvas) {
            if (httpBitmap != null) {
                canvas.drawBitmap(httpBitmap!!, 0F, 0F, paint)
            } else {
                super.draw(canvas)
            }
        }
    }
}
