/*
 * Binds one announcement row: title, publish time, an optional image, and a click that opens the
 * announcement's locally stored PDF.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.chart.bean.StockAnnouncement
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pdf.PdfActivity

class StockAnnouncementAdapter(context: Context) : BaseRvAdapter<StockAnnouncement>(context, R.layout.item_stock_announcement) {
    private var headerViewType = 0//头部类型
    private var viewType = 1//默认为1

    override fun convert(holder: ItemView?, item: StockAnnouncement, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_title)?.text = item.annTitle
        holder?.getView<TextView>(R.id.tv_timer)?.text = item.annPublishTime
        val imageView = holder?.getView<AppImageView>(R.id.home_data_item_img)
        // The image view is hidden when there is no image URL and shown again otherwise, because
        // recycled rows keep the previous row's visibility.
        if (item.imgUrl != null) {
            imageView?.visibility = View.VISIBLE
            SimpleLoader.loadImage(imageView!!, item.imgUrl ?: "", R.mipmap.img_load_fail);
        } else {
            imageView?.visibility = View.GONE
        }
        holder?.itemView?.setOnClickListener {
            // Passes the local PDF path and the title with .pdf appended as the second and third
            // arguments.
            PdfActivity.toUserAction(mContext, item.pdfLocalPath, item.annTitle+".pdf")
        }
    }
}
