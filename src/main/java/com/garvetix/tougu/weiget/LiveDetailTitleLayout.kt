/*
 * Title bar whose white background fades in as the caller reports scroll distance through
 * changeAlpha, with the title text appearing once fully opaque. The back button finishes the
 * hosting CustomActivity.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class LiveDetailTitleLayout(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {
    private var maxChangeHeight = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_detail_title, this)
        initLayout()
    }

    private fun initLayout() {
        maxChangeHeight = resources.getDimension(R.dimen.dimen_160px)
        findViewById<AppImageView>(R.id.live_detail_title_back).setOnClickListener {
            (context as CustomActivity).finish()
        }
        // An empty listener makes the bar consume taps, so they don't reach views beneath it.
        setOnClickListener { }
    }

    fun changeAlpha(dy: Float) {
        // For example, with dy at half of maxChangeHeight the alpha is 127. At exactly 255 the
        // name stays hidden; only values above 255 show it.
        val alpha: Int = (dy * 255 / maxChangeHeight).toInt()
        if (alpha > 255) {
            findViewById<TextView>(R.id.live_detail_title_name).visibility = View.VISIBLE
            setBackgroundColor(Color.argb(255, 255, 255, 255))
        } else {
            findViewById<TextView>(R.id.live_detail_title_name).visibility = View.GONE
            setBackgroundColor(Color.argb(alpha, 255, 255, 255))
        }
    }
}
