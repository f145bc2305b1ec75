/*
 * Turns live-stream entries into carousel pages. Each page shows a rounded cover, a status label
 * with an animated or still icon, and a "current/total" counter. Tapping a page logs an analytics
 * event and then opens a video or chat screen, chosen by the entry's column type. BannerHolder
 * looks up the four views once when a page is inflated, and onBindView fills them on every bind.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

class HomeLiveBannerAdapter : BannerAdapter<VideoLiveMsg, HomeLiveBannerAdapter.BannerHolder>(ArrayList()) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        return BannerHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_home_live, parent, false))
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int, payloads: List<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * holder is forced non-null, but item may be null. A null item loads an empty cover URL, takes
     * the non-live branch because null is not 1, and its click matches no route.
     */
    override fun onBindView(holder: BannerHolder?, item: VideoLiveMsg?, position: Int, size: Int) {
        SimpleLoader.loadRadius(holder!!.iv_img,
                item?.coverImg?:"",
                holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen_5px), R.mipmap.img_load_fail)

        // Only liveStatus 1 gets the live label and the animated GIF icon. Every other value gets
        // the plain play icon.
        if (item?.liveStatus == 1) {
            holder.tv_live.text = "直播中"
            GlideApp.with(holder.itemView.context).asGif().load(R.drawable.video_home).into(holder.iv_gif)
        } else {
            holder.tv_live.text = "观看"
            GlideApp.with(holder.itemView.context).load(R.mipmap.video_play_icon).into(holder.iv_gif)
        }

        // position is zero-based, so the first of three pages reads "1/3".
        holder.tv_page.text = "${position + 1}/${size}"
        // The analytics event fires on every tap. colunmType 10 opens the video screen with a
        // trailing 0, 20 opens the chat screen, and any other value only logs the event.
        holder.itemView.setOnAntiShakeClickListener {
            UMHelper.onEvent(holder.itemView.context, "click_index_zhibo")
            when(item?.colunmType){
                10->LiveVideoActivity.toLiveVideo(holder.itemView.context,item!!.columnId.toString(),0)
                20->LiveChatActivity.toLiveChat(holder.itemView.context,item?.columnId.toString())
            }
        }
    }

    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_live: TextView = itemView.findViewById(R.id.tv_live)
        var tv_page: TextView = itemView.findViewById(R.id.tv_page)
        var iv_gif: ImageView = itemView.findViewById(R.id.iv_gif)
        var iv_img: ImageView = itemView.findViewById(R.id.iv_img)
    }

}
