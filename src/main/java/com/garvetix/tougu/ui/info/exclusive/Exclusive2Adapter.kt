/*
 * Binds SelfRecord rows for a RecyclerView in one of three ways. A record with a banner list
 * becomes an image carousel. Otherwise the VIP layout shows a colored time-and-title line plus a
 * digest or HTML body, and the regular layout shows title, date, column tag, an optional VIP badge
 * and a thumbnail. The row layout is chosen once in the constructor from isVip, but convert reads
 * isVip on every bind, so the two must agree. Tapping a non-banner row opens its url in
 * AppWebActivity, and tapping the column tag passes the record to OnColumnClickListener.
 */
package com.garvetix.tougu.ui.info.exclusive

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.vo.BaseActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeBannerAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.comm.web.AppWebActivity

class Exclusive2Adapter(context: Context, private var onColumnClickListener: OnColumnClickListener? = null, var isVip: Boolean = false) :
    BaseRvAdapter<SelfRecord>(context, if (isVip) R.layout.item_exclusive_infovip else R.layout.home_data_item2) {

    override fun convert(holder: ItemView?, item: SelfRecord, position: Int, itemCount: Int) {
        if (item.banner == null) {
            if (isVip) {
                // With releaseTime "09:30" and title "Gold" this gives "09:30 Gold": the first
                // span colors indices 0 to 5 red, and the second colors 5 to 10, including the
                // space. A null releaseTime leaves a leading space and an empty red span.
                val span = "${item.releaseTime ?: ""} ${item.title}"
                val builder = SpannableStringBuilder(span)
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#F5222D")), 0, item.releaseTime?.length ?: 0,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.setSpan(ForegroundColorSpan(Color.parseColor("#d9000000")), item.releaseTime?.length ?: 0,
                    builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                holder?.getView<TextView>(R.id.titleTxt)?.text = builder
                val decTxt = holder?.getView<TextView>(R.id.descTxt)

                if (TextUtils.isEmpty(item.digest)) {
                    // Images in the HTML content are replaced by empty drawables
                    val content = item.content
                    val spanned = Html.fromHtml(content, {
                        LevelListDrawable()
                    }, null)
                    // trimEnd drops the trailing line breaks that Html.fromHtml adds after block
                    // tags such as paragraphs, so they don't use up the six-line limit.
                    decTxt?.text = spanned.trimEnd()
                    decTxt?.maxLines = 6
                } else {
                    // A digest is shown in full. maxLines is set in both branches because recycled
                    // views keep the previous row's value.
                    decTxt?.text = item.digest
                    decTxt?.maxLines = Integer.MAX_VALUE
                }
            } else {
                // The divider is hidden on the first row only.
                holder?.getView<View>(R.id.lineView)?.visibility =if (position==0) View.GONE else View.VISIBLE
                // The regular layout holds both the news block and the banner, so each bind sets
                // both visibilities explicitly for recycled views.
                holder?.getView<Banner<*, *>>(R.id.banner_news)!!.visibility = View.GONE
                holder?.getView<LinearLayout>(R.id.ll_news)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_title)?.text = item.title ?: ""
                holder?.getView<TextView>(R.id.tv_date)?.text = item.releaseTime ?: ""
                holder?.getView<TextView>(R.id.tv_tag)?.text = item.columnName
                val view = holder?.getView<AppImageView>(R.id.home_data_item_img)

                if (item.columnFlag == 1) {
                    holder?.getView<ImageView>(R.id.iv_vip)?.visibility = View.VISIBLE
                } else {
                    holder?.getView<ImageView>(R.id.iv_vip)?.visibility = View.GONE
                }

                // A null or empty img hides the thumbnail. Otherwise Glide loads it and shows
                // img_load_fail on error.
                if (item.img.orEmpty().isNotEmpty()) {
                    view?.visibility = View.VISIBLE
                    Glide.with(mContext!!)
                        .load(item.img ?: "")
                        .error(R.mipmap.img_load_fail)
                        .into((view as ImageView))
                } else {
                    view?.visibility = View.GONE
                }

                holder?.getView<TextView>(R.id.tv_tag)?.setOnAntiShakeClickListener {
                    onColumnClickListener?.columnData(item)
                }
            }
            holder?.itemView?.setOnClickListener {
                AppWebActivity.toAppWeb(mContext, item.url ?: "")
            }
        } else {
            holder?.getView<LinearLayout>(R.id.ll_news)?.visibility = View.GONE
            holder?.getView<Banner<*, *>>(R.id.banner_news)!!.visibility = View.VISIBLE
            val data = item.banner!!
            val adapter: HomeBannerAdapter = HomeBannerAdapter(data, 2)
            // mContext must be a BaseActivity, because it is cast to LifecycleOwner to tie the
            // carousel to that activity's lifecycle. Any other context throws ClassCastException
            // here.
            val banner = holder?.getView<Banner<HomeBannerData, HomeBannerAdapter>>(R.id.banner_news)!!.addBannerLifecycleObserver(mContext as BaseActivity as LifecycleOwner).setAdapter(
                adapter)
            banner.setIndicator(CircleIndicator(mContext))
        }
    }

    /**
     * Receives the record whose column tag was tapped in the regular layout.
     */
    interface OnColumnClickListener {
        fun columnData(data: SelfRecord)
    }
}
