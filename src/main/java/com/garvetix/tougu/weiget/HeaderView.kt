/*
 * Avatar view that insets its AppImageView by a borderWidth read from XML attributes, leaving a
 * band where a background such as HeaderTitleView's border shows, and loads the image through
 * SimpleLoader.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R

class HeaderView constructor(context: Context, attrs: AttributeSet?) :
  ConstraintLayout(context, attrs) {

    /**
     * Read once during inflation; changing it later would not move the margins.
     */
    private var borderWidth: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_header, this)
        initLayout(attrs)
    }

    private fun initLayout(attrs: AttributeSet?){
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderView)
        // index 0 of the HeaderView styleable holds the border width
        borderWidth=typedArray.getDimensionPixelSize(0, 0)
        findViewById<AppImageView>(R.id.iv_header).layoutParams.let {
            //必须要用layoutParams，而不能用FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            //FrameLayout.LayoutParams.WRAP_CONTENT)，否则它不会使用xml声明的LayoutParams属性，而是使用布局中的默认属性
            (it as ConstraintLayout.LayoutParams).setMargins(borderWidth, borderWidth, borderWidth, borderWidth)
            findViewById<AppImageView>(R.id.iv_header).layoutParams = it
        }
        // Recycled after the last read, as TypedArray requires.
        typedArray.recycle()
    }


    /**
     * A null url loads nothing and leaves the current image in place; R.mipmap.head_local is
     * passed to SimpleLoader with the URL.
     */
    fun setHeader(url:String?){
        url?.let {
            SimpleLoader.loadImage(findViewById<AppImageView>(R.id.iv_header),it,R.mipmap.head_local)
        }

    }
}
