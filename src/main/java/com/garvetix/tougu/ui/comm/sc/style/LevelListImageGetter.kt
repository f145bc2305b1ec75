/*
 * Html.ImageGetter that returns a new empty LevelListDrawable for every image, whatever the
 * source.
 */
package com.garvetix.tougu.ui.comm.sc.style

import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html

class LevelListImageGetter : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable {
        return LevelListDrawable()
    }
}
