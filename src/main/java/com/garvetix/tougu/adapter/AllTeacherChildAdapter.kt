/*
 * Binds each Live item to a row of the item_all_teacher_child layout. It loads the item's cover,
 * shows an animated or static badge chosen by liveStatus, and on click opens a video or chat
 * screen chosen by colunmType.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.Live
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.chat.LiveChatActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

class AllTeacherChildAdapter(context: Context) : BaseRvAdapter<Live>(
    context,
    R.layout.item_all_teacher_child
){

    override fun convert(
        holder: ItemView?,
        item: Live,
        position: Int,
        itemCount: Int
    ) {

        // Passes a radius of 5 and img_load_fail as the fallback image to SimpleLoader.loadRadius.
        SimpleLoader.loadRadius(holder?.getView(R.id.iv_cover) as ImageView,item.columnCover,
            5,R.mipmap.img_load_fail)

        // Only status 1 gets the GIF badge; every other value, unknown ones included, gets the
        // static play icon and "观看".
        if (item.liveStatus == 1){     //直播中

            // mContext!! throws if the adapter holds no context.
            GlideApp.with(mContext!!).asGif().load(R.drawable.video_home).centerCrop().into(holder?.getView(R.id.iv_live_type) as ImageView)
            holder?.getView<TextView>(R.id.tv_live_type)?.text = "直播中"
        }else{
            GlideApp.with(mContext!!).load(R.mipmap.live_video_play).into(holder?.getView(R.id.iv_live_type) as ImageView)
            holder?.getView<TextView>(R.id.tv_live_type)?.text = "观看"
        }

        // Reset on each bind so a recycled row opens its current item. Type 10 opens video with
        // extra argument 0, type 20 opens chat, and any other type does nothing.
        holder?.itemView.setOnAntiShakeClickListener {
            if (item.colunmType == 10){
                LiveVideoActivity.toLiveVideo(holder?.itemView!!.context,item.columnId.toString(),0)
            }else if (item.colunmType == 20){
                LiveChatActivity.toLiveChat(holder?.itemView!!.context,item.columnId.toString())
            }
        }

    }

}
