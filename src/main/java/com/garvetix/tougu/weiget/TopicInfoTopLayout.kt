/*
 * Inflates view_topicinfo_top into this ConstraintLayout and, during construction, asks
 * SimpleLoader.loadBlur to fill topicinfo__top_bg, passing an empty string, the number 20 and
 * R.mipmap.img_load_fail. The inflate has to come first because topicinfo__top_bg comes from that
 * layout.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R
import kotlinx.android.synthetic.main.view_topicinfo_top.view.*

class TopicInfoTopLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_topicinfo_top, this, true)
        initLayout()
    }

    private fun initLayout() {
        SimpleLoader.loadBlur(
                topicinfo__top_bg,
                "",
                20,
                R.mipmap.img_load_fail
        )
    }
}
