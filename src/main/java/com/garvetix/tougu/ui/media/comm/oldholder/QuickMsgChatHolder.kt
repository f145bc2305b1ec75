/*
 * Renders a quick-message chat item. setContentView builds a new view with createQuickView,
 * appends it to the supplied container, and fills its name text and optional icon from
 * itemData.msgContentQuick. Text size, text colour and padding are then set in code, so the
 * layout's own values for these are overridden. The text colour follows isDark().
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DisplayUtil

class QuickMsgChatHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView,isEnableDark) {

    /**
     * setContentView below does not read this field; it takes the colour choice from isDark().
     */
    var isEnableDark = false

    init {
        this.isEnableDark=isEnableDark
    }

    override fun setContentView(isLeft: Boolean,contentView: LinearLayout?, itemData: LiveMsgData,pagerType:Int,position:Int,msgId:Int,keyWord:String,pageIndex:Int) {
        val view= createQuickView()
        // Each call appends a newly created view, and nothing here removes earlier children of
        // contentView.
        contentView?.addView(view)
        val itemBg= view.findViewById<View>(R.id.itemBg)
        val icoImg= view.findViewById<ImageView>(R.id.icoImg)
        val nameTxt= view.findViewById<TextView>(R.id.nameTxt)
        nameTxt?.text=itemData.msgContentQuick?.text
        // The icon is shown only when imgUrl is non-empty and the layout has an icoImg. A failed
        // load shows img_load_fail. Otherwise the icon is set to GONE so it takes no space.
        if(!TextUtils.isEmpty(itemData.msgContentQuick?.imgUrl) && icoImg!=null){
            icoImg.visibility = View.VISIBLE
            Glide.with(context).load(itemData.msgContentQuick?.imgUrl).error(R.mipmap.img_load_fail).into(icoImg)
        }else{
            icoImg?.visibility = View.GONE
        }

        // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX rather than SP.
        val tWidth = context.resources.getDimension(R.dimen.dimen_21px)
        nameTxt.includeFontPadding = false
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, tWidth)
        nameTxt.setTextColor(context.resources.getColor(when (isDark()) {
            true -> {
                R.color.white
            }
            else -> {
                R.color.black_000000_85
            }
        }))
        // The inner background is removed and given 12dp horizontal and 8dp vertical padding,
        // converted to pixels by DisplayUtil.
        itemBg.setPadding(DisplayUtil.dpToPxInt(12),DisplayUtil.dpToPxInt(8),DisplayUtil.dpToPxInt(12),DisplayUtil.dpToPxInt(8))
        itemBg.background=null
        // Both branches set zero padding, so left-side and right-side messages both sit flush in
        // the container.
        when (isLeft) {
            true -> {
                contentView?.setPadding(0, 0, 0, 0)
            }
            else -> {
                contentView?.setPadding(0, 0, 0, 0)
            }
        }

    }




}
