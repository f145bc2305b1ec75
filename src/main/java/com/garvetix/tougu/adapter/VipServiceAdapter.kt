/*
 * Lists VipService products as rows with a rounded cover, the product name, and a status label
 * chosen from svrStatus. Each bind first resets the title colour to grey and hides the date line.
 * The status branch may then override both, which matters because rows are recycled. Tapping a row
 * opens a service detail page in the in-app web screen, built from BaseHttpUrls.urlInfo and the
 * row's svrId.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.VipService
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class VipServiceAdapter(
    context: Context,
) : BaseRvAdapter<VipService>(
    context, R.layout.item_vip_service
) {
    override fun convert(holder: ItemView?, item: VipService, position: Int, itemCount: Int) {
        val image = holder?.getView<ImageView>(R.id.iv_img)
        holder?.getView<TextView>(R.id.tv_title)?.text = item.productName ?: ""
        // These defaults are set before the when. A row reused from an in-service item therefore
        // loses the red title and the remaining-days line.
        holder?.getView<TextView>(R.id.tv_title)
            ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        holder?.getView<TextView>(R.id.tv_date)?.visibility = View.GONE
        // The labels map -2 to not opened, -1 to pending, 0 and 10 to in service, 20 to expired
        // and 30 to ended. Any other code leaves tv_service_status with its previous text.
        when (item.svrStatus) {
            -2 -> {//未开通
                holder?.getView<TextView>(R.id.tv_service_status)?.text = "未开通"
            }

            -1 -> {//待开通
                holder?.getView<TextView>(R.id.tv_service_status)?.text = "待开通"
            }

            0, 10 -> {//服务中
                // In service is the only branch that turns the title red and shows the date line.
                // For example, lastDays 12 is shown as 剩余天数 12.
                holder?.getView<TextView>(R.id.tv_title)
                    ?.setTextColor(mContext!!.resources.getColor(R.color.color_ED461A))
                holder?.getView<TextView>(R.id.tv_date)?.visibility = View.GONE
                holder?.getView<TextView>(R.id.tv_service_status)?.text = "服务中"
                holder?.getView<TextView>(R.id.tv_date)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_date)?.text = "剩余天数 ${item.lastDays}"
            }

            20 -> {//已过期
                holder?.getView<TextView>(R.id.tv_service_status)?.text = "已过期"
            }

            30 -> {//已结束
                holder?.getView<TextView>(R.id.tv_service_status)?.text = "已结束"
            }
        }
        // image is asserted non-null. A null productHeadImgUrl is passed as an empty string, with
        // radius 5 and img_load_fail as the fallback.
        SimpleLoader.loadRadius(
            image!!, item.productHeadImgUrl ?: "", 5, R.mipmap.img_load_fail
        )
        holder?.itemView?.setOnClickListener {
            // For svrId 42, the web screen receives urlInfo followed by
            // app/vite/index.html#/serviceDetail?serviceId=42&showNav=1.
            AppWebActivity.toAppWeb(
                mContext!!,
                "${BaseHttpUrls.urlInfo}app/vite/index.html#/serviceDetail?serviceId=${item.svrId}&showNav=1"
            )
        }
    }
}
