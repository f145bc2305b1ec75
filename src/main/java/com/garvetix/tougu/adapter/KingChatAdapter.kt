/*
 * Binds KingMessageData chat messages to rows built from one item layout, using an image holder
 * for view type 2 and a text holder otherwise. convert switches between picture and text content
 * by item.type and fills the shared author, time and stock fields. Taps on the stock name go
 * either to KingInKingActivity or to the JumpPageListener given at construction.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingInKingActivity

class KingChatAdapter(context: Context, jumpPageListener: JumpPageListener) : BaseRvAdapter<KingMessageData>(context, R.layout.item_king_message){
    private var jumpPageListener: JumpPageListener? = jumpPageListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val view = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        // view type 2 is an image message, everything else is text
        if (viewType == 2){
            return KingImageLiveChatHolder(view)
        }else{
            return KingTextLiveChatHolder(view)
        }
    }
    override fun convert(holder: ItemView?, item: KingMessageData, position: Int, itemCount: Int) {
        // Both branches set visibility on all three views because holders are recycled. A row
        // reused from the other message type would otherwise keep stale visibility.
        if (item.type == 2){
            holder?.getView<ImageView>(R.id.iv_picture)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_content)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_teacher_id)?.visibility = View.GONE
            // The !! throws if the holder has no iv_picture view. img_load_fail is the fallback
            // drawable passed to the loader.
            SimpleLoader.loadImage(holder?.getView<ImageView>(R.id.iv_picture)!!, item.img, R.mipmap.img_load_fail)
            holder?.getView<ImageView>(R.id.iv_picture)?.setOnClickListener(View.OnClickListener {
                // Opens this message's single image as a preview starting at index 0.
                PhotoPreActivity.previewPhoto(mContext,item.img,0)
            })

        }else{
            holder?.getView<ImageView>(R.id.iv_picture)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_content)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_teacher_id)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_content)?.text = item.word
            holder?.getView<TextView>(R.id.tv_teacher_id)?.text = "执业编号：${item.icNumber}, 观点仅供教学参考，不作为投资依据，据此操作风险自担"
        }

        SimpleLoader.loadImage(holder?.getView<ImageView>(R.id.iv_teacher_head)!!,item.icAvatar,R.mipmap.user_info_head)
        holder?.getView<TextView>(R.id.tv_name)?.text = item.icName
        holder?.getView<TextView>(R.id.tv_teacher_level)?.text = item.icLabel
        holder?.getView<TextView>(R.id.tv_time)?.text = item.createTimeStr
        holder?.getView<TextView>(R.id.tv_stock_name)?.text = item.stockName
        holder?.getView<TextView>(R.id.tv_stock_name)?.setOnAntiShakeClickListener {
            // State 2 opens KingInKingActivity with the stock id converted to a string. State 1
            // delegates to the listener with labelName. Any other state makes the tap do nothing.
            if (item.state == 2){
                KingInKingActivity.toUserAction(mContext,2,item.stockId.toString())
            }else if (item.state == 1){
                jumpPageListener?.jumpPage(item.labelName)
            }
        }

    }
}
