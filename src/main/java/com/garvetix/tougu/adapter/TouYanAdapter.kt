/*
 * Binds each SelfRecord into a home_data_item row: the title, release time and column name as
 * text, a VIP badge, and an optional cover image loaded through Glide. Every field falls back to
 * an empty string or a hidden view, so a recycled row does not keep data from an earlier row.
 * Tapping the column name opens the topic screen for that column. Tapping anywhere else on the row
 * opens the record's url in the in-app web screen.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity

/**
 * 投研内容  专栏
 */
class TouYanAdapter(
    context: Context, onColumnClickListener: OnColumnClickListener? = null
) : BaseRvAdapter<SelfRecord>(
    context, R.layout.home_data_item
) {
    private var onColumnClickListener = onColumnClickListener

    override fun convert(holder: ItemView?, item: SelfRecord, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_title)?.text = item.title ?: ""
        holder?.getView<TextView>(R.id.tv_date)?.text = item.releaseTime ?: ""
        holder?.getView<TextView>(R.id.home_data_item_type)?.text = item.columnName

        val imgs = holder?.getView<AppImageView>(R.id.home_data_item_img)
        // The badge shows only when columnFlag is exactly 1. Any other value, including null, sets
        // it to GONE.
        if (item.columnFlag == 1) holder?.getView<ImageView>(R.id.iv_vip)?.visibility = View.VISIBLE else holder?.getView<ImageView>(
            R.id.iv_vip
        )?.visibility = View.GONE

        // A non-null img, even an empty one, keeps the image visible and lets Glide fall back to
        // img_load_fail. A null img collapses the view.
        if (item.img != null) {
            imgs?.visibility = View.VISIBLE
            Glide.with(mContext!!).load(item.img ?: "").error(R.mipmap.img_load_fail).into(imgs!!)
        } else imgs?.visibility = View.GONE

        holder?.getView<TextView>(R.id.home_data_item_type)?.setOnAntiShakeClickListener {
            // A missing columnId is sent as 0. Otherwise it is converted with toInt, and a missing
            // name is sent as an empty string.
            TopicInfoActivity.toTopicInfo(
                mContext, if (item.columnId != null) item.columnId!!.toInt() else 0, item.columnName ?: ""
            )
        }

        holder?.itemView?.setOnClickListener {
            AppWebActivity.toAppWeb(mContext, item.url ?: "")
        }

    }

    interface OnColumnClickListener {
        fun columnData(data: SelfRecord)
    }


}
