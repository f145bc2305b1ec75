/*
 * Fills each grid cell from a HomeBannerData with an icon, an optional tip image and a name, then
 * decides what a tap on the cell does. An item whose name matches the literal in the click check
 * opens AllServiceActivity. Otherwise an actionType of 5 goes to AppHelper.toTwings, and every
 * other item goes to OnFunctionClick, which HomeFuctionRvAdapter forwards to its own listener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.child.AllServiceActivity
import com.garvetix.tougu.utils.AppHelper

class HomeFunctionAdapter(context: Context, listener: OnFunctionClick) :
    BaselistAdapter<HomeBannerData>(context, R.layout.home_function_item) {

    private var listener: OnFunctionClick? = listener

    override fun convert(
        holder: BHelper?,
        item: HomeBannerData,
        position: Int,
        itemCount: Int
    ) {

        val iv = holder?.getV<AppImageView>(R.id.home_function_item_icon)
        val tip = holder?.getV<AppImageView>(R.id.home_function_hot)
        // An imgUrl of "1" shows the bundled icon_all as a background instead of loading an image,
        // and it always hides the tip.
        if (item.imgUrl=="1"){
            iv?.setBackgroundResource(R.mipmap.icon_all)
            tip?.visibility = View.GONE
        }else{
            SimpleLoader.loadImage(iv!!, item.imgUrl,R.mipmap.img_load_fail)
            // The tip is shown and loaded only when it is non-null. Hiding it otherwise also
            // clears a tip left behind from an earlier item bound to this cell.
            if (item.tip != null)  {
                tip?.visibility = View.VISIBLE
                SimpleLoader.loadImage(tip!!, item.tip.toString(),R.mipmap.img_load_fail)
            } else {
                tip?.visibility = View.GONE
            }
        }

        holder?.setText(R.id.home_function_item_tv, item.name)
        holder?.getV<RelativeLayout>(R.id.rl_item)?.setOnClickListener {
            // The name check runs first, so a matching item opens AllServiceActivity with 1
            // whatever its actionType.
            if (item.name=="全部"){
                AllServiceActivity.toSelf(mContext,1)
            }else {
                if (item.actionType == 5) {
                    AppHelper.toTwings(mContext, item)
                } else {
                    listener?.functionClick(item)
                }
            }
        }
    }

    interface OnFunctionClick{
        fun functionClick(data: HomeBannerData)
    }
}
