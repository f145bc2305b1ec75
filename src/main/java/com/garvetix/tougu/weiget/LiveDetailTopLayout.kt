/*
 * Inflates view_live_detail_top into this LinearLayout. initLayout adds nothing, so the view only
 * hosts that layout's contents.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.garvetix.tougu.R

class LiveDetailTopLayout(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_live_detail_top, this)
        initLayout()
    }

    private fun initLayout() {
    }
}
