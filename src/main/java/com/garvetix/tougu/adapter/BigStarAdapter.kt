/*
 * Binds each DaKaData as a column card showing its title, its intro, the next live start text and
 * a nested horizontal list of its videos. The constructor's type picks which control the card
 * shows: the collect icon for 0 or the attention text for 1. Tapping the card opens
 * LiveVideoActivity for the column. Tapping the attention text hands the item to the
 * OnSubChangeListener passed to the constructor.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.DaKaData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.live.LiveVideoActivity

class BigStarAdapter(context: Context, private var type: Int, private var listener: OnSubChangeListener) :
    BaseRvAdapter<DaKaData>(
        context, R.layout.item_big_star
    ) {
    override fun convert(
        holder: ItemView?,
        item: DaKaData,
        position: Int,
        itemCount: Int
    ) {
        // Type 0 shows only the collect icon and type 1 shows only the attention text. Any other
        // value hides both.
        holder?.getView<ImageView>(R.id.img_collect)?.visibility = if (type == 0) View.VISIBLE else View.GONE
        holder?.getView<TextView>(R.id.tv_attentions)?.visibility = if (type == 1) View.VISIBLE else View.GONE
        holder?.getView<TextView>(R.id.tv_title)?.text =item.columnName
        holder?.getView<TextView>(R.id.tv_dis)?.text = item.columnIntro
        // The start line shows only when a next live exists and liveStatus is not 1. Otherwise it
        // is hidden.
        if (item.nextLive != null && item.liveStatus != 1){
            holder?.getView<TextView>(R.id.tv_start)?.visibility = View.VISIBLE
            // The length check keeps substring(5, 16) from throwing. For a 19-character dateFrom,
            // it keeps the 11 characters at indexes 5 to 15, so the first five are dropped.
            if ((item.nextLive?.dateFrom?.length ?: 0)>=16){
                holder?.getView<TextView>(R.id.tv_start)?.text = item.nextLive?.dateFrom?.substring(5, 16) + "开始直播，"
            }
        }else{
            holder?.getView<TextView>(R.id.tv_start)?.visibility = View.GONE
        }
        holder?.getView<RecyclerView>(R.id.rv_live)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        // A new child adapter is built on every bind, and it gets the column's id and live status.
        // mContext!! throws if the context is null.
        val adapter = BigStarChildAdapter(mContext!!,item.columnId.toString(),item.liveStatus)
        holder?.getView<RecyclerView>(R.id.rv_live)?.adapter = adapter
        // The card's video list feeds the child adapter, and the full refresh then draws it.
        adapter.setList(item.videos)
        adapter.notifyDataSetChanged()
        //各个控件点击事件
        holder?.getView<RelativeLayout>(R.id.rv_content).setOnAntiShakeClickListener {
            //进入专栏直播页
            LiveVideoActivity.toLiveVideo(mContext,item.columnId.toString())
        }
        holder?.getView<TextView>(R.id.tv_attentions)?.setOnAntiShakeClickListener {
            listener?.click(item)
        }
    }

    interface OnSubChangeListener{
        fun click(data: DaKaData)

    }

}
