/*
 * Binds each VipStock record into one recycled row of a RecyclerView list, built on BaseRvAdapter
 * with the item_vip_stock layout. convert fills in the prices, the stock name and code, the
 * adviser line, the tag chips, recent moments and advisory titles. It first resets every optional
 * view, so a recycled row never keeps another item's content. The adapter never changes item state
 * itself: expand and watch-list clicks are only reported through SetOnItemClickListener with a
 * numeric type, so any lasting change needs the listener to update the item and have the row bound
 * again. The constructor's type value decides whether the info and stock areas expand the row and
 * open the chart, or go through a login check into VipStockActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.data.VipStock
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.StockHelper

/**
 * The listener may be null, in which case clicks still measure the panel but report nothing. type
 * defaults to 1, and any other value switches the info and stock click handlers to the
 * VipStockActivity route.
 */
class VipStockAdapter(context: Context, private var listener: SetOnItemClickListener?, private var type: Int = 1) : BaseRvAdapter<VipStock>(context, R.layout.item_vip_stock) {


    /**
     * Receives every row event as a type code. 11 is sent on each bind. 0 is sent when the item is
     * expanded and 1 when it is not. 2 and 3 come from the watch-list button.
     */
    interface SetOnItemClickListener {
        /**
         * height is only filled by the expand-related clicks: it is the measured height of
         * ll_layout1, negated for type 0. For example, a 240 px panel gives -240 when the item is
         * expanded and 240 otherwise. Every other call leaves it at 0.
         */
        fun onItemClick(position: Int, type: Int, height: Int = 0)
    }

    /**
     * Every view is set on every call, including views that end up hidden, because holders are
     * reused and an untouched view would keep the previous item's data. Click listeners are also
     * reattached each time, so they capture the current item and position.
     */
    override fun convert(holder: ItemView?, item: VipStock, position: Int, itemCount: Int) {

        // The banner is shown only when addImg is non-null. It is loaded into the view's
        // background rather than its image source, so it is drawn to the view's bounds.
        val img = holder?.getView<ImageView>(R.id.iv_img)

        if(item.addImg != null){
            img?.visibility = View.VISIBLE
            img?.let { view ->
            GlideApp.with(mContext!!)
                .load(item.addImg ?: "")
                .error(R.mipmap.img_load_fail)
                .into(object : ViewTarget<ImageView, Drawable>(view) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        view.setBackgroundDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        view.setBackgroundDrawable(errorDrawable)
                    }
                })
            }
        }else{
            img?.visibility = View.GONE
        }


        val icon = holder?.getView<ImageView>(R.id.iv_new)
        // The new badge follows DateUtils.judgmentDate on createTime with 24 as the argument, and
        // is recomputed on each bind.
        icon?.visibility = if(DateUtils().judgmentDate(item.createTime,24)) View.VISIBLE else View.GONE


        val attentionPrice = holder?.getView<TextView>(R.id.tv_attentionPrice)
        // Prices are formatted with two decimals in the default locale; for example,
        // attentionPrice 9.5 gives "9.50附近". Target and risk prices get the same format without
        // the suffix.
        attentionPrice?.text = (java.lang.String.format("%.2f",item.attentionPrice)) + "附近"

        val targetPrice = holder?.getView<TextView>(R.id.tv_targetPrice)
        targetPrice?.text = (java.lang.String.format("%.2f",item.targetPrice))

        val riskPrice = holder?.getView<TextView>(R.id.tv_riskPrice)
        riskPrice?.text = (java.lang.String.format("%.2f",item.riskPrice))

        val positionTxt = holder?.getView<TextView>(R.id.tv_position)
        // Nullable text fields fall back to an empty string before toString, so a null is not
        // shown as "null". targetIncrease and technology are converted as they are.
        positionTxt?.text = (item.position ?: "").toString()

        val targetIncrease = holder?.getView<TextView>(R.id.tv_createTimeStr)
        targetIncrease?.text = (item.targetIncrease).toString()

        val follow = holder?.getView<TextView>(R.id.tv_follow)
        follow?.text = (item.follow ?: "").toString()

        val base = holder?.getView<TextView>(R.id.tv_base)
        base?.text = (item.base ?: "").toString()

        val technology = holder?.getView<TextView>(R.id.tv_technology)
        technology?.text = (item.technology).toString()

        val stockName = holder?.getView<TextView>(R.id.tv_stockName)
        stockName?.text = item.stockName

        val fortune_teller = holder?.getView<TextView>(R.id.tv_fortune_teller)
        fortune_teller?.text = item.icName + ", 执业编号：" + item.icNumber

        // Cuts the code at its last dot; for example, "600000.SH" becomes "600000" and "a.b.c"
        // becomes "a.b". A code without a dot is shown unchanged.
        var stockCode: String =  item.stock ?: ""
        if (stockCode.isNotEmpty()) {
            if (stockCode.contains(".")) {
                val i = stockCode.lastIndexOf(".")
                stockCode = stockCode.substring(0, i)
            }
        }

        val stockCodeText = holder?.getView<TextView>(R.id.tv_stockCode)
        stockCodeText?.text = stockCode

        val tv_fortune_8 = holder?.getView<TextView>(R.id.tv_fortune_8)
        tv_fortune_8?.text = "投资顾问  " + item.icName + "   执业编号：" + item.icNumber

        // The tag badge is looked up from the full code, suffix included, and is hidden when
        // StockHelper returns null or empty text.
        val stockTag = StockHelper.getStockTag(item.stock)
        if(TextUtils.isEmpty(stockTag)){
            holder?.setVisible(R.id.stock_tag,false)
        }else{
            holder?.setVisible(R.id.stock_tag,true)
            holder?.setText(R.id.stock_tag,stockTag)
        }

        // Expanded items show ll_layout1 and the divider and swap in the expanded backgrounds.
        // Collapsed items clear ll_des2's background with 0. In both branches the listener gets
        // type 11 for this position, so it is called on every bind, scrolling included.
        if(item.isExpand){
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.visibility = View.VISIBLE
            holder?.getView<ImageView>(R.id.iv_line)?.visibility = View.VISIBLE
            holder?.getView<ImageView>(R.id.iv_expand)?.setBackgroundResource(R.mipmap.king_down)
            holder?.getView<LinearLayout>(R.id.ll_all)?.setBackgroundResource(R.mipmap.expanding_up_bg)
            holder?.getView<LinearLayout>(R.id.ll_des2)?.setBackgroundResource(R.mipmap.expanding_down_bg)
            listener?.onItemClick(position,11)
        }else{
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.visibility = View.GONE
            holder?.getView<ImageView>(R.id.iv_line)?.visibility = View.GONE
            holder?.getView<ImageView>(R.id.iv_expand)?.setBackgroundResource(R.mipmap.expand_right)
            holder?.getView<LinearLayout>(R.id.ll_all)?.setBackgroundResource(R.mipmap.cell_bg)
            holder?.getView<LinearLayout>(R.id.ll_des2)?.setBackgroundResource(0)
            listener?.onItemClick(position,11)

        }


        //标签赋值
        if( item.addTag == null || item.addTag!!.isEmpty()){
            holder?.getView<TextView>(R.id.tv_add1)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.GONE
        }else{
            holder?.getView<TextView>(R.id.tv_add1)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add1)?.text = item.addTag!![0]
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.GONE
        }
        // The first chip is set in the branch above, and each further check fills the next chip
        // only when the list is long enough. For example, a list of 3 shows tv_add1 to tv_add3,
        // and entries past the fourth are ignored.
        if((item.addTag?.size ?: 0) > 1)
        {
            holder?.getView<TextView>(R.id.tv_add2)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add2)?.text = item.addTag!![1]
        }
        if((item.addTag?.size ?: 0) > 2)
        {
            holder?.getView<TextView>(R.id.tv_add3)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add3)?.text = item.addTag!![2]
        }
        if((item.addTag?.size ?: 0) > 3)
        {
            holder?.getView<TextView>(R.id.tv_add4)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_add4)?.text = item.addTag!![3]
        }

        //动态
        holder?.getView<LinearLayout>(R.id.ll_dongtai)?.visibility = View.GONE
        // The moments and advisory blocks start fully hidden and are shown again below only for
        // entries that exist. This clears leftovers from a recycled row.
        holder?.getView<LinearLayout>(R.id.ll_zhuxian)?.visibility = View.GONE
        holder?.getView<ImageView>(R.id.iv_zhuxian)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_label1)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_label2)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_label3)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_1)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_2)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_3)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_line_1)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_line_2)?.visibility = View.GONE
        holder?.getView<TextView>(R.id.tv_see2)?.visibility = View.GONE


        // Up to three moments are shown, each as createTime, a space, then content. The first 11
        // characters are drawn in a translucent black and the rest in the view's own color.
        if(item.poolMoments != null && item.poolMoments?.isNotEmpty()!!)
        {
            holder?.getView<LinearLayout>(R.id.ll_dongtai)?.visibility = View.VISIBLE
            val listMomentData = item.poolMoments

            if(listMomentData!!.size > 0){
                val momentText = listMomentData!![0].createTime + " " + listMomentData!![0].content
                val style1 = SpannableStringBuilder(momentText)
                val textColor = Color.parseColor("#66000000")
                style1.setSpan(ForegroundColorSpan(textColor), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.getView<TextView>(R.id.tv_1)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_1)?.text = style1
            }

            if(listMomentData!!.size > 1){
                val momentText = listMomentData!![1].createTime + " " + listMomentData!![1].content
                val style2 = SpannableStringBuilder(momentText)
                val textColor = Color.parseColor("#66000000")
                style2.setSpan(ForegroundColorSpan(textColor), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.getView<TextView>(R.id.tv_2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_2)?.text = style2

            }

            if(listMomentData!!.size > 2){
                val momentText = listMomentData!![2].createTime + " " + listMomentData!![2].content
                val style3 = SpannableStringBuilder(momentText)
                val textColor = Color.parseColor("#66000000")
                style3.setSpan(ForegroundColorSpan(textColor), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder?.getView<TextView>(R.id.tv_3)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_3)?.text = style3

            }
        }

        // Up to two advisory titles are shown, and tv_see2 appears only with the second one.
        // iv_zhuxian is set visible here and again for tags below, so it shows if either list has
        // entries.
        if(item.poolAdvisorys != null && item.poolAdvisorys?.isNotEmpty()!!)
        {
            holder?.getView<LinearLayout>(R.id.ll_zhuxian)?.visibility = View.VISIBLE
            holder?.getView<ImageView>(R.id.iv_zhuxian)?.visibility = View.VISIBLE
            val advisorys = item.poolAdvisorys

            if(advisorys!!.size > 0){

                holder?.getView<TextView>(R.id.tv_line_1)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_line_1)?.text = advisorys[0].advisoryTitle
            }
            if(advisorys!!.size > 1){
                holder?.getView<TextView>(R.id.tv_line_2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_see2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_line_2)?.text = advisorys[1].advisoryTitle
            }

        }

        // Uses the same addTag list as the chips above, but only the first three entries go into
        // tv_label1 to tv_label3.
        if(item.addTag != null && item.addTag!!.size > 0)
        {
            val tags = item.addTag
            holder?.getView<ImageView>(R.id.iv_zhuxian)?.visibility = View.VISIBLE
            if(tags!!.size > 0)
            {
                holder?.getView<TextView>(R.id.tv_label1)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_label1)?.text = tags!![0]
            }

            if(tags!!.size > 1)
            {
                holder?.getView<TextView>(R.id.tv_label2)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_label2)?.text = tags!![1]
            }

            if(tags!!.size > 2)
            {
                holder?.getView<TextView>(R.id.tv_label3)?.visibility = View.VISIBLE
                holder?.getView<TextView>(R.id.tv_label3)?.text = tags!![2]
            }
        }


        val addTime = holder?.getView<TextView>(R.id.tv_addtime)
        // createTimeStr is shown as it is with a fixed suffix; no date formatting happens here.
        addTime?.text = item.createTimeStr + " 入选"


        // Each advisory row opens the jumpUrl of the matching list entry in AppWebActivity.
        holder?.getView<LinearLayout>(R.id.ll_line1)?.setOnAntiShakeClickListener {
            AppWebActivity.toAppWeb(mContext, item.poolAdvisorys!![0].jumpUrl)
        }
        holder?.getView<LinearLayout>(R.id.ll_line2)?.setOnAntiShakeClickListener {
            AppWebActivity.toAppWeb(mContext, item.poolAdvisorys!![1].jumpUrl)
        }
        // Before reporting, ll_layout1 is made visible and measured with 0, 0, which are
        // UNSPECIFIED specs, so measuredHeight holds its natural height even if it was GONE. The
        // sign of the reported height follows isExpand, which this handler does not flip.
        holder?.getView<LinearLayout>(R.id.ll_expand)?.setOnAntiShakeClickListener {
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.visibility = View.VISIBLE
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.measure(0, 0)
            if (item.isExpand) {
                listener?.onItemClick(position, 0, -(holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0) )
            }else{
                listener?.onItemClick(position, 1, (holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0))
            }
        }

        // Sends the same expand report as ll_expand, so both areas behave the same.
        holder?.getView<LinearLayout>(R.id.ll_add_des)?.setOnAntiShakeClickListener {
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.visibility = View.VISIBLE
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.measure(0, 0)
            if (item.isExpand) {
                listener?.onItemClick(position, 0, -(holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0))
            }else{
                listener?.onItemClick(position, 1, (holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0))
            }
        }

        // The watch-list icon shows a remove image when optionalFlag is set and an add image
        // otherwise. Clicking reports 2 or 3 to match and leaves the flag for the listener to
        // change.
        if(item.optionalFlag) {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_remove)
        }else {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_add)
        }

        holder?.getView<LinearLayout>(R.id.ll_optional)?.setOnAntiShakeClickListener {

            if(item.optionalFlag) listener?.onItemClick(position, 2)
            else listener?.onItemClick(position, 3)

        }

        // With type 1 this area reports expansion like the expand controls. With any other type
        // the panel is still made visible and measured. The click then goes through
        // AppHelper.checkLoginAction, with a block that opens VipStockActivity for the item's
        // columnId with 4 as the action.
        holder?.getView<LinearLayout>(R.id.optional_item_info)?.setOnAntiShakeClickListener {


            holder?.getView<LinearLayout>(R.id.ll_layout1)?.visibility = View.VISIBLE
            holder?.getView<LinearLayout>(R.id.ll_layout1)?.measure(0, 0)

            if(type == 1) {
                if (item.isExpand)  {
                    listener?.onItemClick(position, 0, -(holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0))
                }
                else listener?.onItemClick(position, 1, (holder?.getView<LinearLayout>(R.id.ll_layout1)?.measuredHeight ?: 0))
            }else{
                AppHelper.checkLoginAction(mContext!!) {
                    VipStockActivity.toUserAction(mContext, 4, item.columnId)
                }
            }

        }

        // With type 1 the stock area opens StockLineActivity for the full code and name, passing
        // -1 as the third StockData value. Otherwise it takes the same AppHelper.checkLoginAction
        // route as the info area.
        holder?.getView<LinearLayout>(R.id.ll_stock)?.setOnAntiShakeClickListener {
            if(type == 1) {
                StockLineActivity.toStockLine(mContext, StockData(item.stock, item.stockName, -1))
            }else{
                AppHelper.checkLoginAction(mContext!!) {
                    VipStockActivity.toUserAction(mContext, 4, item.columnId)
                }
            }
        }
    }

}
