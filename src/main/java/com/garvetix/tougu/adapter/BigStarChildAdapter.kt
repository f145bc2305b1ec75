/*
 * Shows a column's videos as horizontal tiles. When the column is live, the first tile gets a live
 * label and an animated GIF, and every other tile shows its videoTime and a static play icon.
 * Tapping any tile opens LiveVideoActivity with the column id and the tile's position.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.Video2
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

class BigStarChildAdapter(context: Context,columnId: String, private var liveStatus: Int) :
    BaseRvAdapter<Video2>(
        context, R.layout.item_home_vip_live
    ) {
    /**
     * Holds the constructor's columnId. It is set in init and used in each tile's click handler.
     */
    private var columnId:String = ""
    override fun convert(holder: ItemView?, item: Video2, position: Int, itemCount: Int) {
        SimpleLoader.loadRadius(holder?.getView(R.id.iv_img)!!,item.videoCover ?: "",5,R.mipmap.img_load_fail)
        // Only position 0 of a live column (liveStatus 1) takes this branch. Position 2, or any
        // tile of a column that isn't live, goes to the else branch.
        if (liveStatus == 1 && position == 0){
            holder?.getView<TextView>(R.id.tv_live)?.text = "直播中"
            Glide.with(mContext!!).asGif().load(R.drawable.video_home)
                .into(holder!!.getView<ImageView>(R.id.iv_gif)!!)
        }else{
            holder?.getView<TextView>(R.id.tv_live)?.text =item.videoTime
            Glide.with(mContext!!).load(R.mipmap.video_play_icon)
                .into(holder!!.getView<ImageView>(R.id.iv_gif)!!)
        }
        holder?.itemView?.setOnAntiShakeClickListener {
            // The click handler captures the position it was bound with, so the activity receives
            // the index of the tapped tile.
            LiveVideoActivity.toLiveVideo(mContext,columnId,position)
        }
    }

    interface OnItemChildClick{
        fun click(type:Int, data: CourseDetailDesc,position:Int)
    }

    init {
        this.columnId = columnId
    }
}
