/*
 * Inflates a layout into this ConstraintLayout and fills its cover image, title and time text
 * through setters that look up the child views by id on each call.
 */
package com.garvetix.tougu.weiget.course

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.garvetix.applibs.glides.RoundedCornersTransform
import com.garvetix.tougu.R

class TopVideoItemView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.course_live_item2, this)
    }

    fun setVideoImg(avatar: String?) {
        // A null URL leaves the image untouched; otherwise Glide crops the image to fill the view,
        // then rounds the corners with a radius taken from a dimension resource.
        avatar?.apply {
            Glide.with(findViewById<ImageView>(R.id.iv_bg))
                .load(avatar)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransform(resources.getDimensionPixelSize(R.dimen.dimen_5px), 0)
                )
                .into(findViewById(R.id.iv_bg))
        }
    }

    fun setVideoTitle(title: String) {
        findViewById<TextView>(R.id.tv_video_title).text = title
    }

    fun setVideoDate(date: String) {
        try {
            // Shows characters 5 through 10; a string shorter than 11 characters throws, the catch
            // ignores it, and the view keeps its earlier text.
            val videoDate = date.substring(5, 11)
            findViewById<TextView>(R.id.tv_video_time).text = videoDate
        } catch (e: java.lang.Exception) {
        }
    }
}
