/*
 * Binds SelfRecord rows in one of two layouts. A record that has banner data shows only a banner
 * carousel. Any other record shows the news block with its title, expandable text, optional image,
 * VIP marker and click handlers. Each branch sets the visibility of both the news block and the
 * banner, because recycled rows keep whatever state the previous item left. Taps on the
 * change-info label go to an optional OnColumnClickListener, and taps on the row open
 * AppWebActivity with the record's url.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ctetin.expandabletextviewlibrary.ExpandableTextView
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.vo.BaseActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class FeedBackAdapter(
    context: Context,
    private var onColumnClickListener: OnColumnClickListener? = null
) : BaseRvAdapter<SelfRecord>(context, R.layout.item_feed) {

    override fun convert(holder: ItemView?, item: SelfRecord, position: Int, itemCount: Int) {
        // A non-null banner decides the layout, even if the other news fields are also filled.
        if (item.banner != null) {
            holder?.getView<LinearLayout>(R.id.ll_news)?.visibility = View.GONE
            val banner = holder?.getView<Banner<HomeBannerData, *>>(R.id.banner_news)
            banner!!.visibility = View.VISIBLE
            val mAdapter = HomeBannerAdapter(item.banner!!, 2)
            // The lifecycle observer needs an activity, so mContext must be a BaseActivity or this
            // cast throws. A new adapter and indicator are attached on every bind.
            holder?.getView<Banner<HomeBannerData, *>>(R.id.banner_news)!!.addBannerLifecycleObserver(mContext as BaseActivity).setAdapter(mAdapter).setIndicator(
                CircleIndicator(mContext)
            );
        } else {
            holder?.getView<LinearLayout>(R.id.ll_news)?.visibility = View.VISIBLE
            val banner = holder?.getView<Banner<HomeBannerData, *>>(R.id.banner_news)
            banner!!.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_title)?.setText(item.title ?: "")
            holder?.getView<ExpandableTextView>(R.id.tv_content)?.setContent(item.text ?: "")
            var imageViewData: AppImageView? = holder?.getView<AppImageView>(R.id.home_data_item_img)
            when {
                // Only a columnFlag of exactly 1 shows the VIP icon. Any other value, null
                // included, hides it.
                item.columnFlag == 1 -> {
                    holder?.getView<ImageView>(R.id.iv_vip)?.visibility = View.VISIBLE
                }
                else -> {
                    holder?.getView<ImageView>(R.id.iv_vip)?.visibility = View.GONE
                }
            }
            // Together these checks come down to "img is non-empty". An empty or missing image
            // hides the view rather than leaving the previous row's picture visible.
            if (item.img != null && !item.img.isNullOrEmpty()) {
                //设置图片
                imageViewData?.visibility = View.VISIBLE
                // Glide loads the URL into the image view and shows img_load_fail if loading
                // fails.
                Glide.with(mContext!!)
                    .load(item.img ?: "")
                    .error(R.mipmap.img_load_fail)
                    .into(imageViewData!!)
            } else {
                imageViewData?.visibility = View.GONE
            }

            // The listener is optional. When none was passed to the constructor, taps on this
            // label do nothing.
            holder?.getView<TextView>(R.id.tv_change_home_info)
                ?.setOnAntiShakeClickListener {
                    if (onColumnClickListener != null) {
                        onColumnClickListener?.columnData(item)
                    }
                }
            holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A null url is passed on as an empty string instead of null.
                    AppWebActivity.toAppWeb(mContext, item.url ?: "")
                }
            })
        }
    }

    /**
     * Implemented by the host so that it receives the tapped record from the change-info label.
     */
    interface OnColumnClickListener {
        fun columnData(data: SelfRecord?)
    }

}
