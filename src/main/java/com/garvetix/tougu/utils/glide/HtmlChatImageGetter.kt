/*
 * Supplies drawables for the images in HTML shown in a chat TextView and fills them asynchronously
 * through Glide. getDrawable records each source in imageList and returns a LevelListDrawable
 * sized 204x102 dp at once. When the load finishes, it adds the image as level 1, resizes the
 * bounds and reassigns the TextView's text so the layout is recomputed.
 */
package com.garvetix.tougu.utils.glide

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DisplayUtil

class HtmlChatImageGetter(var textView: TextView) : Html.ImageGetter {
    /**
     * Gains one entry per image tag each time HTML is parsed with this getter, so parsing the same
     * text again repeats entries.
     */
    var imageList = mutableListOf<String>()
    override fun getDrawable(source: String): Drawable? {
        imageList.add(source)
        // Level 0 holds no drawable, so nothing is drawn until level 1 is selected.
        val drawable = LevelListDrawable()
        drawable.setBounds(
            0, 0,
            DisplayUtil.dpToPxInt(204),
            DisplayUtil.dpToPxInt(102)
        )
        Glide.with(Apps.instance())
            .asDrawable()
            .load(source)
            .error(R.mipmap.img_load_fail)
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    val max = DisplayUtil.dpToPx(204)
                    // rateS is the factor that brings the intrinsic width to max, and the height
                    // is multiplied by the same factor to keep the aspect ratio.
                    val rateS = max / resource.intrinsicWidth
                    val width = (resource.intrinsicWidth * rateS).toInt()
                    val height = (resource.intrinsicHeight * rateS).toInt()
                    drawable.setBounds(
                        0,
                        0,
                        width,
                        height
                    )
                    drawable.addLevel(
                        1,
                        1,
                        resource
                    )
                    drawable.level = 1
                    textView.invalidate()
                    // Reassigning the text makes the TextView lay out its image spans again so the
                    // new bounds take effect, which invalidate alone does not do.
                    textView.text = textView.text
                    textView.refreshDrawableState()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // On failure the error image fills the 204x102 dp placeholder.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // A null errorDrawable returns early and leaves the empty placeholder.
                    drawable.addLevel(1, 1, errorDrawable ?: return)
                    drawable.level = 1
                    textView.invalidate()
                }
            })
        return drawable
    }

}
