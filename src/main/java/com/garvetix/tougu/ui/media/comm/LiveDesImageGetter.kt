/*
 * Supplies images for Html.fromHtml by returning an empty LevelListDrawable at once and filling it
 * when ImageLoader finishes downloading. On completion the bitmap is scaled by screen density,
 * capped to the inner width of the fragment's tv_des and given a height that keeps its aspect
 * ratio. The text is then reassigned so the TextView lays out the new size. The work depends on
 * the fragment still having its activity and view, and any exception during it is swallowed.
 */
package com.garvetix.tougu.ui.media.comm

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.View
import android.widget.TextView

import com.garvetix.tougu.R

import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener

internal class LiveDesImageGetter(private var fragment: LiveDesFragment) : Html.ImageGetter{

    override fun getDrawable(source: String?): Drawable {
        // Until level 1 is added, the drawable has no child and zero bounds, so the image takes no
        // space in the text.
        val drawable = LevelListDrawable()
        val imageLoader = ImageLoader.getInstance()
        imageLoader.loadImage(source, object : ImageLoadingListener {
            override fun onLoadingStarted(s: String?, view: View?) {

            }

            override fun onLoadingFailed(s: String?, view: View?, failReason: FailReason?) {

            }

            override fun onLoadingComplete(s: String?, view: View?, bitmap: Bitmap?) {
                if (bitmap != null) {
                try {
                    // Loading runs asynchronously, so the activity may already be gone when this
                    // callback arrives.
                    if (!fragment.requireActivity().isDestroyed) {
                        val bitmapDrawable = BitmapDrawable(fragment.resources, bitmap)
                        drawable.addLevel(1, 1, bitmapDrawable)
                        val density = fragment.resources.displayMetrics.density
                        val imageWidth = Math.round(bitmap.width * density)
                        val imageHeight = Math.round(bitmap.height * density)
                        var realWidth = fragment.requireView().findViewById<TextView>(R.id.tv_des).width - fragment.requireView().findViewById<TextView>(R.id.tv_des).paddingLeft-fragment.requireView().findViewById<TextView>(R.id.tv_des).paddingRight
                        // Never wider than the text area once it is laid out; height keeps the
                        // image's aspect ratio
                        if (realWidth <= 0 || realWidth >= imageWidth) {
                            realWidth = imageWidth
                        }
                        // For a 300×200 bitmap at density 2, the image is 600×400. If tv_des is
                        // 500 wide with 10 padding on each side, realWidth is 480, so realHeight
                        // is 400*480/600 = 320.
                        val realHeight = imageHeight * realWidth / imageWidth
                        drawable.setBounds(0, 0, realWidth, realHeight)
                        // Level 1 selects the bitmap added above.
                        drawable.level = 1
                        // Setting the same text again makes the view lay out the loaded image
                        val content = fragment.requireView().findViewById<TextView>(R.id.tv_des).text
                        fragment.requireView().findViewById<TextView>(R.id.tv_des).text = content
                        fragment.requireView().findViewById<TextView>(R.id.tv_des).refreshDrawableState()
                    }
                }catch (e:Exception){

                }
                }
            }

            override fun onLoadingCancelled(s: String?, view: View?) {

            }

        })
        return drawable
    }
}
