/*
 * Shows teacher articles from Record items: title, release time, author and an optional image. A
 * tap opens the record's url in AppWebActivity. Items are typed Any but cast to Record, so any
 * other item type throws ClassCastException at bind time.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.Record
import com.garvetix.tougu.ui.comm.web.AppWebActivity

/**
 * 首页老师数据
 */
class HomeDataRvAdapter(context: Context) :
    BaseRvAdapter<Any>(context, R.layout.home_data_item) {
    private var viewType = 1
    private var headerViewType = 0

    override fun convert(holder: ItemView?, item: Any, position: Int, itemCount: Int) {
        val itemData = item as Record
        holder?.getView<TextView>(R.id.tv_title)?.text = itemData.title
        holder?.getView<TextView>(R.id.item_home_time)?.text = itemData.releaseTime
        // A null author leaves the text view showing nothing, because author?.toString() yields
        // null.
        holder?.getView<TextView>(R.id.item_home_name)?.text = itemData.author?.toString()
        val imgView = holder?.getView<AppImageView>(R.id.home_data_item_img)

        // The image view is shown or hidden on every bind, so a recycled row without img does not
        // keep an old picture.
        if (itemData.img != null) {
            imgView?.visibility = View.VISIBLE
            SimpleLoader.loadImage(imgView!!, itemData.img ?: "", R.mipmap.img_load_fail)
        } else {
            imgView?.visibility = View.GONE
        }

        holder?.itemView?.setOnClickListener {
            // The listener captures this row's Record, so the url opened is the one bound last.
            AppWebActivity.toAppWeb(mContext, itemData.url)
        }
    }
}
