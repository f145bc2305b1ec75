/*
 * Binds function entries to icon tiles. The two constructors differ only in their layout:
 * item_home, or item_stock_fast when a stockFastLayoutMarker string is passed, though that
 * string's value is never read. An entry whose imgUrl equals "1" gets the local icon_all image and
 * no badge, and a tap on it shows a toast. Every other entry loads its remote icon, shows a badge
 * loaded from tip when tip is non-null, and sends taps to functionClick.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData

/**
 *  Description: 底部功能列表
 */
class HomeBottomAdapter : BaseRvAdapter<HomeBannerData> {
    private var listener: OnItemClickListener? = null
    private var type = 0

    constructor(context: Context, listener: OnItemClickListener, type: Int = 0) : super(
        context,
        R.layout.item_home
    ) {
        this.listener = listener
        this.type = type
    }

    constructor(
        context: Context,
        listener: OnItemClickListener,
        type: Int = 0,
        stockFastLayoutMarker: String
    ) : super(context, R.layout.item_stock_fast) {
        this.listener = listener
        this.type = type
    }

    override fun convert(holder: ItemView?, item: HomeBannerData, position: Int, itemCount: Int) {
        val imgView = holder?.getView<AppImageView>(R.id.home_function_item_icon)
        val hotImg = holder?.getView<AppImageView>(R.id.home_function_hot)

        // The "1" case never loads a remote image, so the badge must be hidden here as well as in
        // the else branch.
        if (item.imgUrl == "1") {
            imgView?.setBackgroundResource(R.mipmap.icon_all)
            hotImg?.visibility = View.GONE
        } else {
            // imgView!! throws if the holder has no home_function_item_icon view.
            SimpleLoader.loadImage(imgView!!, item.imgUrl, R.mipmap.img_load_fail)
            // tip is used through toString, so any non-null tip is loaded as an image source.
            if (item.tip != null) {
                hotImg?.visibility = View.VISIBLE
                SimpleLoader.loadImage(hotImg!!, item.tip.toString(), R.mipmap.img_load_fail)
            } else {
                // The badge is hidden on both paths so that a recycled tile does not keep the
                // badge from a previous entry.
                hotImg?.visibility = View.GONE
            }
        }
        holder?.setText(R.id.home_function_item_tv, item.name)
        holder?.getView<RelativeLayout>(R.id.rl_item)?.setOnClickListener {
            // This is the same imgUrl check as at bind time, so the "1" tile never reaches the
            // listener.
            if (item.imgUrl == "1") { // 更多功能
                Toast.makeText(mContext, "更多功能，敬请期待", Toast.LENGTH_SHORT).show()
            } else {
                listener?.functionClick(item)
            }
        }
    }

    interface OnItemClickListener {
        /**
         * 首页功能点击事件
         * @param data
         */
        fun functionClick(data: HomeBannerData)
    }
}
