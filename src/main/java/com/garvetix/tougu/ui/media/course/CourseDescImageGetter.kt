/*
 * Supplies images for Html.fromHtml: getDrawable returns an empty LevelListDrawable at once and
 * ImageLoader fills it later. When the bitmap arrives it becomes level 1 and is sized to the
 * tv_course_introduction content width. The text is then reassigned so the image gets laid out.
 * Failed or cancelled loads leave the placeholder empty.
 */
package com.garvetix.tougu.ui.media.course

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.R
import io.rong.imageloader.core.ImageLoader
import io.rong.imageloader.core.assist.FailReason
import io.rong.imageloader.core.listener.ImageLoadingListener

class CourseDescImageGetter(private val fragment: DetailCourseDescFragment) : Html.ImageGetter {
    override fun getDrawable(source: String): Drawable? {
        // This is returned before loading finishes, so Html keeps this same object in its span,
        // and the bitmap must be added to it rather than replace it.
        val levelListDrawable = LevelListDrawable()
        ImageLoader.getInstance().
        loadImage(source, object : ImageLoadingListener {
            override fun onLoadingStarted(s: String, view: View?) {}
            override fun onLoadingFailed(s: String, view: View?, failReason: FailReason?) {}
            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Bitmap?) {
                // Skip when the fragment is detached or its view is gone, because requireActivity,
                // resources and view would fail.
                if (loadedImage != null && !fragment.isDetached() && fragment.isAdded() && fragment.view != null) {
                    val drawable = BitmapDrawable(
                        fragment.requireActivity().resources, loadedImage)
                    levelListDrawable.addLevel(1, 1, drawable)

                    // Bitmap pixels are scaled by screen density, so a 300x200 bitmap at density 2
                    // counts as 600x400.
                    val density = fragment.resources.displayMetrics.density
                    val width = Math.round(loadedImage.width * density)
                    val height = Math.round(loadedImage.height * density)

                    val textView = fragment.view!!.findViewById<TextView>(R.id.tv_course_introduction)
                    var targetWidth = textView.width - textView.paddingLeft - textView.paddingRight
                    // Never wider than the scaled bitmap; height keeps the aspect ratio
                    if (targetWidth <= 0 || targetWidth >= width) {
                        targetWidth = width
                    }
                    // Integer math: with 600x400 and a content width of 500, the height is
                    // 400*500/600 = 333.
                    val targetHeight = height * targetWidth / width
                    levelListDrawable.setBounds(0, 0, targetWidth, targetHeight)
                    levelListDrawable.level = 1
                    // Setting the same text again makes the TextView measure the span anew,
                    // because it was first laid out with the drawable's empty bounds.
                    textView.text = textView.text
                    textView.refreshDrawableState()
                } else {
                    ZfLog.w(fragment.getTAG(), "onLoadingComplete()"+ ",isAdded=" + fragment.isAdded() +
                            ",isDetached=" + fragment.isDetached())
                }
            }

            override fun onLoadingCancelled(s: String, view: View?) {}
        })
        return levelListDrawable
    }

}
