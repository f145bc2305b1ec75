/*
 * Feeds HomeBannerData items to the banner library's adapter. onCreateHolder inflates a rounded
 * image item and keeps its ImageView in BannerViewHolder. onBindView then loads the item's image
 * into it with a 4dp corner radius and sends taps to AppHelper.toTwings with that item.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil

/**
 * 首页轮播图
 */
class HomeBannerAdapter(
    data: List<HomeBannerData?>,
    var type: Int = 1
) : BannerAdapter<HomeBannerData, HomeBannerAdapter.BannerViewHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner_radius_img, parent, false)
        val imageView = itemView.findViewById<View>(R.id.imgImg) as ImageView
        return BannerViewHolder(itemView, imageView)
    }

    override fun onBindView(
        holder: BannerViewHolder?,
        item: HomeBannerData?,
        position: Int,
        size: Int
    ) {
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        holder?.imageView?.scaleType = ImageView.ScaleType.FIT_XY
        // The load runs only when the holder and its view context exist, and item?.imgUrl!! throws
        // if the item or its imgUrl is null.
        if (holder?.imageView?.context != null) {
            SimpleLoader.loadRadius(
                holder.imageView, item?.imgUrl!!,
                DisplayUtil.dpToPxInt(4), R.mipmap.img_load_fail
            )
        }
        // The click listener captures this bind's item, and each later bind replaces it.
        holder?.imageView?.setOnClickListener {
            AppHelper.toTwings(it.context, item)
        }
    }

    class BannerViewHolder(viewItem: View, view: ImageView) : RecyclerView.ViewHolder(viewItem) {
        var itemView: View = viewItem
        var imageView: ImageView = view
    }
}
