/*
 * Supplies cards to a carousel from the youth banner library, starting from an empty list that the
 * banner fills later. Each GuangData card shows the adviser's rounded avatar and name from invest,
 * the first of its images, and its content text. Tapping a card opens AdvisorDetailActivity for
 * that adviser. BannerHolder looks up the four views once per inflated layout, so binding only has
 * to set data.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity

class VipBannerAdapter : BannerAdapter<GuangData, VipBannerAdapter.BannerHolder>(ArrayList()) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.item_vip_banner, parent, false)

        return BannerHolder(view)
    }

    override fun onBindViewHolder(
        holder: BannerHolder, position: Int, payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindView(holder: BannerHolder?, item: GuangData?, position: Int, size: Int) {

        // item and item.invest are asserted with !!, so both must be non-null. A card without
        // invest throws NullPointerException here. The avatar is drawn with a radius of 5 and
        // falls back to img_load_fail.
        SimpleLoader.loadRadius(
            holder?.iv_head!!, item!!.invest!!.avatar, 5, R.mipmap.img_load_fail
        )
        // Only the first image is shown. With a null or empty list, iv_img is left as it was.
        if (item.images != null && !item.images.isNullOrEmpty()) {
            SimpleLoader.loadImage(
                holder?.iv_img!!, item.images.get(0), R.mipmap.img_load_fail
            )
        }
        holder?.tv_name?.text = item.invest!!.name
        holder?.tv_des?.text = item.content ?: ""
        holder?.itemView.setOnAntiShakeClickListener {
            // The adviser is identified by the string form of invest.icId, passed along with the
            // fixed second argument.
            AdvisorDetailActivity.toLiveInfo(
                holder?.itemView?.context, item.invest!!.icId.toString(), "857"
            )
        }
    }

    /**
     * Resolves tv_des, tv_name, iv_head and iv_img once in init, so onBindView never searches the
     * layout.
     */
    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_img: ImageView
        var iv_head: ImageView
        var tv_des: TextView
        var tv_name: TextView

        init {
            tv_des = itemView.findViewById(R.id.tv_des)
            tv_name = itemView.findViewById(R.id.tv_name)
            iv_head = itemView.findViewById(R.id.iv_head)
            iv_img = itemView.findViewById(R.id.iv_img)
        }
    }
}
