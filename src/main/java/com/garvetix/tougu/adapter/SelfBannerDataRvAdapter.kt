/*
 * Binds SelfRecord rows of a feed. Records without a banner show a news block with title, release
 * time, column name, an optional image and flag marks. Records with a banner hide that block.
 * Column-label taps go to OnColumnClickListener, and row taps open the record's url in
 * AppWebActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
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

class SelfBannerDataRvAdapter(
    context: Context,
    private var onColumnClickListener: OnColumnClickListener? = null
) : BaseRvAdapter<SelfRecord>(context, R.layout.home_data_item) {
    override fun convert(holder: ItemView?, item: SelfRecord, position: Int, itemCount: Int) {
        // The divider is hidden only on the first row.
        holder?.getView<View>(R.id.lineView)
            ?.setVisibility(if (position == 0) View.GONE else View.VISIBLE)
        if (item.banner == null) {
            holder?.getView<View>(R.id.ll_news)?.apply {
                visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.tv_title)?.apply {
                this as TextView
                text = item.title ?: ""
            }
            holder?.getView<View>(R.id.tv_date)?.apply {
                this as TextView
                text = item.releaseTime ?: ""
            }
            holder?.getView<View>(R.id.tv_column)?.apply {
                this as TextView
                text = item.columnName ?: ""
            }
            var img = holder?.getView(R.id.home_data_item_img) as AppImageView?
            if ((item.columnFlag and 0x1) == 0x1) {
                holder?.getView<View>(R.id.iv_vip)?.apply {
                    visibility = View.VISIBLE
                }
            } else {
                holder?.getView<View>(R.id.iv_vip)?.apply {
                    visibility = View.GONE
                }
            }
            // isEmpty is true for null or "", so the image view is hidden and a recycled row shows
            // no old picture. Failed loads show img_load_fail.
            if (!TextUtils.isEmpty(item.img)) {
                img?.visibility = View.VISIBLE
                Glide.with(mContext!!).load(item.img ?: "")
                    .error(R.mipmap.img_load_fail)
                    .into(img as ImageView)
            } else {
                img?.setVisibility(View.GONE)
            }
            // Passes the whole record to the listener, not just its column name.
            holder?.getView<View>(R.id.tv_column)?.setOnAntiShakeClickListener {
                onColumnClickListener?.columnData(item)
            }
            holder?.itemView?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    // A null url is passed as an empty string.
                    AppWebActivity.toAppWeb(mContext,item.url?:"")
                }

            })
            holder?.getView<View>(R.id.topImg)
                ?.setVisibility(if ((item.columnFlag and 0x2) == 0x2) View.VISIBLE else View.GONE)
        } else {
            // Banner rows hide only the news block and clear the row click, so a recycled row no
            // longer opens a previous record's url.
            holder?.getView<View>(R.id.ll_news)?.apply {
                visibility = View.GONE
            }
            holder?.itemView?.setOnClickListener(null)
        }

    }

    interface OnColumnClickListener {
        fun columnData(data: SelfRecord)
    }

}
