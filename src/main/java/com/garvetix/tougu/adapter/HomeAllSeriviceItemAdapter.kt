/*
 * Fills grid cells from HomeBannerData with an icon, an optional tip image and a name, and routes
 * taps. The cell whose name matches the literal in the click handler opens AllServiceActivity with
 * 1. Every other cell is handed to the OnQuickEnterListener given at construction.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.child.AllServiceActivity

class HomeAllSeriviceItemAdapter(context: Context, private var onQuickEnterListener: OnQuickEnterListener) :
    BaselistAdapter<HomeBannerData>(context, R.layout.home_function_item) {

    override fun convert(
        holder: BHelper?,
        item: HomeBannerData,
        position: Int,
        itemCount: Int
    ) {

        val image: ImageView? = holder?.getV(R.id.home_function_item_icon) as ImageView?
        val icon: ImageView? = holder?.getV(R.id.home_function_hot) as ImageView?
        if (item.imgUrl == "1") {
            image?.setBackgroundResource(R.mipmap.weixin)
            icon?.visibility = View.GONE
        } else {
            // On this path both images are loaded with img_load_fail as the fallback drawable.
            SimpleLoader.loadImage(image!!, item.imgUrl, R.mipmap.img_load_fail)
            // The tip icon is shown only when tip is non-null, and it is loaded from tip's
            // toString() form.
            if (item.tip != null) {
                icon?.visibility = View.VISIBLE
                SimpleLoader.loadImage(icon!!,item.tip.toString(), R.mipmap.img_load_fail)
            }else{
                icon?.visibility = View.GONE
            }

        }
        val content: TextView? = holder?.getV(R.id.home_function_item_tv) as TextView?
        content?.setTextColor(Color.parseColor("#ff353535"))
        holder?.setText(R.id.home_function_item_tv, item.name)
        holder?.itemView?.setOnClickListener {
            if (item.name == "全部") {
                AllServiceActivity.toSelf(mContext, 1)
            }else {
                onQuickEnterListener.quickEnter(item)
            }
        }

    }

    interface OnQuickEnterListener {
        fun quickEnter(homeBannerData: HomeBannerData)
    }
}
