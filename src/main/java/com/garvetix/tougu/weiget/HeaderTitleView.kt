/*
 * Pager title view for a MagicIndicator common navigator that shows a name beside an avatar.
 * setData fills both. The navigator's onSelected and onDeselected calls toggle a border drawable
 * on the avatar and bold text on the name. onLeave and onEnter are empty, so nothing animates
 * while the pager scrolls between titles.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.tougu.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class HeaderTitleView(context: Context) : LinearLayout(context), IPagerTitleView {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_talker_title, this)
    }

    /**
     * avatar goes to HeaderView.setHeader, which skips loading when it is null.
     */
    fun setData(name:String,avatar:String){
        findViewById<TextView>(R.id.tv_talker_name).text = name
        findViewById<HeaderView>(R.id.head_image).setHeader(avatar)
    }


    override fun onSelected(index: Int, totalCount: Int) {
        findViewById<HeaderView>(R.id.head_image).setBackgroundResource(R.drawable.image_border_bg)
        findViewById<TextView>(R.id.tv_talker_name).typeface=Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        // A colour resource replaces the border drawable, removing the selection frame.
        findViewById<HeaderView>(R.id.head_image).setBackgroundResource(R.color.white_null)
        findViewById<TextView>(R.id.tv_talker_name).typeface=Typeface.DEFAULT
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    /**
     * Only calls LinearLayout's measuring, so sizing is the same as without this override.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

    }

}
