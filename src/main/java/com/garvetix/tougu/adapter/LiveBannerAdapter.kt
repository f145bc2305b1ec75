/*
 * Feeds a banner carousel of home live rooms. The banner library builds each page from
 * item_home_live_banner in onCreateHolder, then fills it in onBindView. onBindView loads the cover
 * image and an animated GIF, sets the texts, and wires two clicks that open either the advisor
 * page or the live video for that room.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeLiveData
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

/**
 * Starts with an empty list, so pages appear only after data is handed to the base BannerAdapter.
 */
class LiveBannerAdapter : BannerAdapter<HomeLiveData, LiveBannerAdapter.BannerHolder>(ArrayList()) {
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        return BannerHolder(LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_home_live_banner, parent, false))
    }

    override fun onBindViewHolder(
        holder: BannerHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only delegates to the base class, which routes binding to onBindView.
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindView(
        holder: BannerHolder?,
        item: HomeLiveData?,
        position: Int,
        size: Int
    ) {
        // holder and item are force-unwrapped, so both must be non-null or binding throws. The
        // same bundled GIF is shown on every page regardless of the item.
        GlideApp.with(holder?.iv_gift!!.context).asGif().load(R.drawable.video_home).centerCrop().into(holder.iv_gift)
        // Falls back to img_load_fail when the background image cannot be shown.
        SimpleLoader.loadImage(holder.iv_live,item!!.backgroundImg,R.mipmap.img_load_fail)
        // Null text fields become empty strings so a recycled page never keeps text from a
        // previous item.
        holder.tv_title.text = item.roomName?:""
        holder.tv_content.text = item.introduction?:""
        holder.tv_group.text = item.name?:""
        holder.ll_goto_teacher.setOnClickListener {
            // A missing roomId is passed as an empty string here, while the live-video click below
            // passes "0".
            AdvisorDetailActivity.toLiveInfo(holder.ll_goto_teacher.context,item.icId,item.roomId?:"")
        }
        holder.ll_item.setOnClickListener {
            // The context comes from another view in the same item, so it is the same context as
            // ll_item's.
            LiveVideoActivity.toLiveVideo(holder.ll_goto_live.context,item.roomId?:"0")
        }
    }
    /**
     * Looks up every child view once per holder so rebinding does not repeat findViewById.
     */
    class BannerHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var iv_live: AppImageView = itemView.findViewById(R.id.iv_live)
        var tv_title: TextView = itemView.findViewById(R.id.tv_title)
        var tv_group: TextView = itemView.findViewById(R.id.tv_group)
        var tv_content: TextView = itemView.findViewById(R.id.tv_content)
        var ll_goto_live: LinearLayout = itemView.findViewById(R.id.ll_goto_live)
        var ll_goto_teacher: LinearLayout = itemView.findViewById(R.id.ll_goto_teacher)
        var ll_item: LinearLayout = itemView.findViewById(R.id.ll_item)
        var iv_gift: ImageView = itemView.findViewById(R.id.iv_gift)
    }
}
