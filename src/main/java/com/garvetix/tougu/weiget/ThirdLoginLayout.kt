/*
 * Inflates view_third_login and attaches its views directly to this LinearLayout, because the
 * inflate call passes this as the root.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.garvetix.tougu.R

class ThirdLoginLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_third_login, this)
        initLayout()
    }

    private fun initLayout() {
    }
}
