/*
 * Binds CourseData cards in a RecyclerView. Each card gets a rounded cover image, a status label
 * and an indicator chosen by liveStatus, and a tap registered through setOnAntiShakeClickListener.
 * The tap opens LiveChatActivity with the course's curriculumId as a string.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.chat.LiveChatActivity

class HomeLiveAdapter(context: Context) :
    BaseRvAdapter<CourseData>(context, R.layout.item_home_vip_live) {

    private var itemSelectListener: OnItemChildClick? = null

    override fun convert(holder: ItemView?, item: CourseData, position: Int, itemCount: Int) {
        val iv = holder?.getView<ImageView>(R.id.iv_img)
        // A null img is passed as an empty string. The radius is the literal 5, not a dimension
        // resource converted to pixels.
        SimpleLoader.loadRadius(
            iv!!,
            item.img ?: "",
            5,
            R.mipmap.img_load_fail
        )
        // A liveStatus of 1 sets the first label text and plays the video_home GIF through Glide's
        // asGif. Any other value sets the second label and a static video_play_icon. Both branches
        // write both views, so a recycled card never keeps the previous course's state.
        if (item.liveStatus == 1){
            holder?.getView<TextView>(R.id.tv_live)?.apply {
                text = "直播中"
            }
            Glide.with(mContext!!).asGif().load(R.drawable.video_home)
                .into(holder?.getView(R.id.iv_gif) as ImageView)
        }else{
            holder?.getView<TextView>(R.id.tv_live)?.apply {
                text = "观看"
            }
            Glide.with(mContext!!).load(R.mipmap.video_play_icon) .into(holder?.getView(R.id.iv_gif) as ImageView)
        }
        holder!!.itemView.setOnAntiShakeClickListener {
            LiveChatActivity.toLiveChat(mContext,item.curriculumId.toString())
        }
    }

    interface OnItemChildClick {
        fun click(type: Int, data: CourseDetailDesc,position: Int)
    }


}
