/*
 * Fills one recycler row per StockPoolHistory item from the item_vip_stock layout and turns taps
 * on that row into callbacks or screen launches. The constructor stores a listener and a type
 * flag; convert then writes prices, names, codes, tags, moments and advisory titles into the row's
 * views and attaches click handlers. Visual state depends on two item fields, isExpand and
 * optionalFlag, which convert reads but never changes. Taps on the expand areas report codes 0 or
 * 1 and the optional-pool area reports 2 or 3, so the row only changes look after something else
 * updates the item and rebinds it. Many optional views are hidden first and then shown again when
 * data exists, so a recycled row does not keep the previous item's content.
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
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.applibs.glides.GlideApp
import com.garvetix.appmodule.data.StockPoolHistory
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper

/**
 * Row binder for the stock pool history list; every view update goes through the ItemView holder
 * handed in by BaseRvAdapter.
 */
class VipStockHistoryItemAdapter : BaseRvAdapter<StockPoolHistory> {

    //type为1时，点击条目可展开或进入个股详情
    private var type: Int = 1
    /**
     * Receives every expand and optional-pool tap; when it is null those taps do nothing, while
     * advisory and stock taps still open their screens.
     */
    private var listener: SetOnItemClickListener? = null

    /**
     * type defaults to 1, the only value for which the whole-row area and the stock area respond
     * to taps; any other value leaves those two handlers as no-ops.
     */
    constructor(context: Context, listener: SetOnItemClickListener?,type:Int=1) : super(
        context,
        R.layout.item_vip_stock
    ) {
        this.listener=listener
        // Read only inside the two last click handlers at tap time, so it applies to every row
        // bound by this adapter.
        this.type=type
    }


    /**
     * Runs each time a row is bound or rebound, and every view is set on every call so no stale
     * value survives recycling. Prices are formatted with "%.2f", so 12.3 becomes "12.30", and the
     * attention price gets a "附近" suffix, giving "12.30附近". The position passed in is captured by
     * the click lambdas, so callbacks report the index at bind time.
     */
    override fun convert(holder: ItemView?, item: StockPoolHistory, position: Int, itemCount: Int) {
        //1.头像设置
        var img = holder?.getView(R.id.iv_img) as ImageView?
        if (item.addImg != null && img != null){
            // The avatar is shown only when addImg is non-null and the view exists; the else
            // branch hides it so a recycled row does not show another item's picture.
            img.visibility = View.VISIBLE
            // Glide ties the request to the image view through ViewTarget, so a new load for a
            // recycled view takes the place of the earlier request.
            GlideApp.with(mContext!!)
                .load(item.addImg ?: "")
                .error(R.mipmap.img_load_fail)
                .into(object : ViewTarget<ImageView, Drawable>(img) {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        // The loaded picture is set as the view's background rather than its image
                        // content, and the failure path below does the same with the error
                        // drawable.
                        img.setBackgroundDrawable(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // errorDrawable is the img_load_fail resource given to error() above, so a
                        // failed load still shows a placeholder.
                        img.setBackgroundDrawable(errorDrawable)
                    }
                })
        }else{
            img?.visibility = View.GONE
        }

        //2.设置关注价
        holder?.getView<View>(R.id.tv_attentionPrice)?.run {
            (this as TextView).text = String.format("%.2f", item.attentionPrice) + "附近"
        }

        //3.设置目标价
        holder?.getView<View>(R.id.tv_targetPrice)?.run {
            (this as TextView).text = String.format("%.2f", item.targetPrice)
        }

        //4.设置止损价
        holder?.getView<View>(R.id.tv_riskPrice)?.run {
            (this as TextView).text = String.format("%.2f", item.riskPrice)
        }

        //5.设置建仓信息
        holder?.getView<View>(R.id.tv_position)?.run {
            (this as TextView).text = (item.position ?: "").toString()
        }

        //6.设置入选时间
        holder?.getView<View>(R.id.tv_createTimeStr)?.run {
            (this as TextView).text =item.createTimeStr.toString()
        }
        // Fixed label placed next to the selection time text from the previous step.
        holder?.getView<View>(R.id.tv_1)?.run {
            (this as TextView).text ="入选时间："
        }

        //7.设置关注
        holder?.getView<View>(R.id.tv_follow)?.run {
            (this as TextView).text = (item.follow ?: "").toString()
        }

        //8.设置基本面
        holder?.getView<View>(R.id.tv_base)?.run {
            (this as TextView).text = (item.base ?: "").toString()
        }

        //9.设置技术面
        holder?.getView<View>(R.id.tv_technology)?.run {
            (this as TextView).text = item.technology.toString()
        }

        //10.设置股票名称
        holder?.getView<View>(R.id.tv_name)?.run {
            (this as TextView).text = item.stockName
        }

        //11.设置IC信息
        holder?.getView<View>(R.id.tv_ic)?.run {
            (this as TextView).text = item.icName+", 执业编号："+item.icNumber
        }

        //12.设置直播
        holder?.getView<View>(R.id.ll_zhibo)?.run {
            (this as LinearLayout).visibility = View.GONE
        }

        //13.设置股票代码（去掉市场后缀）
        var stockCode = item.stock ?: ""
        // Removes the market suffix after the last dot for display, e.g. "600000.SH" becomes
        // "600000" and "A.B.C" becomes "A.B"; a code without a dot or an empty code stays as it
        // is.
        if (stockCode.isNotEmpty()) {
            if (stockCode.contains(".")) {
                val index = stockCode.lastIndexOf(".")
                stockCode = stockCode.substring(0, index)
            }
        }
        // Only the shortened code is displayed; the stock tap handler at the end still uses the
        // full item.stock.
        holder?.getView<View>(R.id.tv_stock)?.run {
            (this as TextView).text = stockCode
        }

        //14.设置IC信息
        holder?.getView<View>(R.id.tv_ic_info)?.run {
            (this as TextView).text="投资顾问  "+item.icName + "   执业编号：" + item.icNumber
        }

        //设置股票标签
        val stockTag = StockHelper.getStockTag(item.stock)
        // The tag comes from the full stock code; a null or empty result hides tv_tag instead of
        // leaving an empty badge.
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.tv_tag, false)
        } else {
            holder?.setVisible(R.id.tv_tag, true)
            holder?.setText(R.id.tv_tag, stockTag)
        }

        //15.设置最大涨幅
        if (item.maxIncrease > 3) {
            // A maximum rise above 3 shows the colored percentage block and hides the end-time
            // text; exactly 3 or less falls to the else branch, e.g. 5 shows "5%"-style text and 3
            // shows the end time instead.
            holder?.getView<View>(R.id.tv_end)?.run {
                (this as TextView).setColorText(item.maxIncrease.toFloat(), "%")
            }
            holder?.getView<View>(R.id.tv_addtime)?.run {
                (this as TextView).visibility = View.GONE
            }
            holder?.getView<View>(R.id.ll_max)?.run {
                (this as LinearLayout).visibility = View.VISIBLE
            }
        } else {
            // tv_addtime gets its text later in step 18, whatever branch is taken here, so only
            // its visibility is decided here.
            holder?.getView<View>(R.id.tv_addtime)?.run {
                (this as TextView).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.ll_max)?.run {
                (this as LinearLayout).visibility = View.GONE
            }
        }

        //16.是否展开
        if (item.isExpand) {
            // Expanded state shows the detail block and divider and switches to the joined top and
            // bottom backgrounds.
            holder?.getView<View>(R.id.ll_des1)?.run {
                (this as LinearLayout).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.iv_line)?.run {
                (this as ImageView).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.iv_expand)?.run {
                (this as ImageView).setBackgroundResource(R.mipmap.king_down)
            }
            holder?.getView<View>(R.id.ll_stock_input_name)?.run {
                (this as LinearLayout).setBackgroundResource(R.mipmap.expanding_up_bg)
            }
            holder?.getView<View>(R.id.ll_des2)?.run {
                (this as LinearLayout).setBackgroundResource(R.mipmap.expanding_down_bg)
            }
        } else {
            // Collapsed state reverses every change of the expanded branch;
            // setBackgroundResource(0) clears ll_des2's background.
            holder?.getView<View>(R.id.ll_des1)?.run {
                (this as LinearLayout).visibility = View.GONE
            }
            holder?.getView<View>(R.id.iv_line)?.run {
                (this as ImageView).visibility = View.GONE
            }
            holder?.getView<View>(R.id.iv_expand)?.run {
                (this as ImageView).setBackgroundResource(R.mipmap.expand_right)
            }
            holder?.getView<View>(R.id.ll_stock_input_name)?.run {
                (this as LinearLayout).setBackgroundResource(R.mipmap.cell_bg)
            }
            holder?.getView<View>(R.id.ll_des2)?.run {
                (this as LinearLayout).setBackgroundResource(0)
            }
        }

        //17.设置入选标签
        if (item.addTag != null) {
            // A non-null but empty tag list hides all four tag views. A non-empty list shows only
            // the first here, and the size checks below reveal the second to fourth.
            if (item.addTag.isNullOrEmpty()) {
                holder?.getView<View>(R.id.tv_add1)?.run {
                    (this as TextView).visibility = View.GONE
                }
                holder?.getView<View>(R.id.tv_add2)?.run {
                    (this as TextView).visibility = View.GONE
                }
                holder?.getView<View>(R.id.tv_add3)?.run {
                    (this as TextView).visibility = View.GONE
                }
                holder?.getView<View>(R.id.tv_add4)?.run {
                    (this as TextView).visibility = View.GONE
                }
            } else {
                holder?.getView<View>(R.id.tv_add1)?.run {
                    (this as TextView).visibility = View.VISIBLE
                    // Safe to read index 0 here because the list was just checked to be non-empty.
                    text = item.addTag[0]
                }
                holder?.getView<View>(R.id.tv_add2)?.run {
                    (this as TextView).visibility = View.GONE
                }
                holder?.getView<View>(R.id.tv_add3)?.run {
                    (this as TextView).visibility = View.GONE
                }
                holder?.getView<View>(R.id.tv_add4)?.run {
                    (this as TextView).visibility = View.GONE
                }
            }
        } else {
            holder?.getView<View>(R.id.tv_add1)?.run {
                (this as TextView).visibility = View.GONE
            }
            holder?.getView<View>(R.id.tv_add2)?.run {
                (this as TextView).visibility = View.GONE
            }
            holder?.getView<View>(R.id.tv_add3)?.run {
                (this as TextView).visibility = View.GONE
            }
            holder?.getView<View>(R.id.tv_add4)?.run {
                (this as TextView).visibility = View.GONE
            }
        }

        // The tag views reveal one by one with list size, e.g. three tags show tv_add1 to tv_add3
        // and keep tv_add4 hidden; tags past the fourth are not shown.
        if ((item.addTag?.size ?: 0) > 1) {
            holder?.getView<View>(R.id.tv_add2)?.run {
                (this as TextView).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.tv_add2)?.run {
                (this as TextView).text = item.addTag[1]
            }
        }
        if ((item.addTag?.size ?: 0) > 2) {
            holder?.getView<View>(R.id.tv_add3)?.run {
                (this as TextView).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.tv_add3)?.run {
                (this as TextView).text = item.addTag[2]
            }
        }
        if ((item.addTag?.size ?: 0) > 3) {
            holder?.getView<View>(R.id.tv_add4)?.run {
                (this as TextView).visibility = View.VISIBLE
            }
            holder?.getView<View>(R.id.tv_add4)?.run {
                (this as TextView).text = item.addTag[3]
            }
        }

        //18.设置结束时间
        holder?.getView<View>(R.id.tv_addtime)?.run {
            (this as TextView).text =item.removeTimeStr + " 结束"
        }

        //19.先隐藏动态和主线区域
        holder?.getView<View>(R.id.ll_dongtai)?.run {
            (this as LinearLayout).visibility = View.GONE
        }
        // Everything in the moments and main-line areas starts hidden; the three blocks that
        // follow only switch views back on, so this reset must run before them.
        holder?.getView<View>(R.id.ll_zhuxian)?.run {
            (this as LinearLayout).visibility = View.GONE
        }
        holder?.getView<View>(R.id.iv_zhuxian)?.run {
            (this as ImageView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_zhuxian1)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_zhuxian2)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_zhuxian3)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_dongtai1)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_dongtai2)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_3)?.run {
            (this as TextView).visibility = View.GONE
        }

        holder?.getView<View>(R.id.tv_line_1)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_line_2)?.run {
            (this as TextView).visibility = View.GONE
        }
        holder?.getView<View>(R.id.tv_see2)?.run {
            (this as TextView).visibility = View.GONE
        }

        // Up to three moments fill tv_dongtai1, tv_dongtai2 and tv_3 in list order; further
        // entries are ignored, and with no moments the whole ll_dongtai area stays hidden.
        if (item.poolMoments != null) {
            if (!item.poolMoments.isNullOrEmpty()) {
                holder?.getView<View>(R.id.ll_dongtai)?.run {
                    (this as LinearLayout).visibility = View.VISIBLE
                }
                if (item.poolMoments!!.size > 0) {
                    // Each line is the moment's createTime, a space and its content.
                    val str: String = item.poolMoments!![0].createTime + " " + item.poolMoments!![0].content
                    val spannableStringBuilder = SpannableStringBuilder(str)
                    // The first 11 characters are drawn in translucent black to set the time
                    // apart, e.g. for a 10-character createTime the span covers the time plus the
                    // separating space; setSpan needs the text to be at least 11 characters long.
                    val colorBlack = Color.parseColor("#66000000")
                    val foregroundColorSpan = ForegroundColorSpan(colorBlack)
                    spannableStringBuilder.setSpan(
                        foregroundColorSpan,
                        0,
                        11,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    //设置动态
                    holder?.getView<View>(R.id.tv_dongtai1)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_dongtai1)?.run {
                        (this as TextView).text = spannableStringBuilder
                    }

                }
                // Same layout as the first moment, going to tv_dongtai2.
                if (item.poolMoments!!.size > 1) {
                    val str: String = item.poolMoments!![1].createTime + " " + item.poolMoments!![1].content
                    val spannableStringBuilder = SpannableStringBuilder(str)
                    val colorBlack = Color.parseColor("#66000000")
                    val foregroundColorSpan = ForegroundColorSpan(colorBlack)
                    spannableStringBuilder.setSpan(
                        foregroundColorSpan,
                        0,
                        11,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    //设置动态
                    holder?.getView<View>(R.id.tv_dongtai2)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_dongtai2)?.run {
                        (this as TextView).text = spannableStringBuilder
                    }
                }
                // The third moment goes to tv_3, the last moment slot in the row.
                if (item.poolMoments!!.size > 2) {
                    val str: String = item.poolMoments!![2].createTime + " " + item.poolMoments!![2].content
                    val spannableStringBuilder = SpannableStringBuilder(str)
                    val colorBlack = Color.parseColor("#66000000")
                    val foregroundColorSpan = ForegroundColorSpan(colorBlack)
                    spannableStringBuilder.setSpan(
                        foregroundColorSpan,
                        0,
                        11,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    //设置动态
                    holder?.getView<View>(R.id.tv_3)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_3)?.run {
                        (this as TextView).text = spannableStringBuilder
                    }
                }
            }
        }

        // Up to two advisory titles are shown; a non-empty list makes the main-line container and
        // its icon visible.
        if (item.poolAdvisorys != null) {
            if (!item.poolAdvisorys.isNullOrEmpty()) {
                holder?.getView<View>(R.id.ll_zhuxian)?.run {
                    (this as LinearLayout).visibility = View.VISIBLE
                }
                holder?.getView<View>(R.id.iv_zhuxian)?.run {
                    (this as ImageView).visibility = View.VISIBLE
                }
                if (item.poolAdvisorys!!.size > 0) {
                    holder?.getView<View>(R.id.tv_line_1)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_line_1)?.run {
                        (this as TextView).text = item.poolAdvisorys!![0].advisoryTitle
                    }
                }
                // A second advisory also reveals tv_see2 along with its title line.
                if (item.poolAdvisorys!!.size > 1) {
                    holder?.getView<View>(R.id.tv_line_2)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_see2)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_line_2)?.run {
                        (this as TextView).text = item.poolAdvisorys!![1].advisoryTitle
                    }
                }
            }
        }

        // The add tags are reused here as main-line labels; a non-empty list turns the icon on
        // even when there are no advisories, and only the first three tags are used.
        if (item.addTag != null) {
            if (item.addTag.isNotEmpty()) {
                holder?.getView<View>(R.id.iv_zhuxian)?.run {
                    (this as ImageView).visibility = View.VISIBLE
                }
                if (item.addTag!!.size > 0) {
                    holder?.getView<View>(R.id.tv_zhuxian1)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_zhuxian1)?.run {
                        (this as TextView).text = item.addTag!![0]
                    }
                }
                if (item.addTag!!.size > 1) {
                    holder?.getView<View>(R.id.tv_zhuxian2)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_zhuxian2)?.run {
                        (this as TextView).text = item.addTag!![1]
                    }
                }
                if (item.addTag!!.size > 2) {
                    holder?.getView<View>(R.id.tv_zhuxian3)?.run {
                        (this as TextView).visibility = View.VISIBLE
                    }
                    holder?.getView<View>(R.id.tv_zhuxian3)?.run {
                        (this as TextView).text = item.addTag!![2]
                    }
                }
            }
        }

        //20.设置点击事件
        (holder?.getView(R.id.ll_line1) as LinearLayout?).setOnAntiShakeClickListener {
            // The list is read when the tap happens rather than at bind time, so it opens the web
            // page of the item's first advisory as it is then.
            AppWebActivity.toAppWeb(mContext, item.poolAdvisorys!![0].jumpUrl)
        }
        (holder?.getView(R.id.ll_line2) as LinearLayout?).setOnAntiShakeClickListener {
            // Same as above for the second advisory's jumpUrl.
            AppWebActivity.toAppWeb(mContext, item.poolAdvisorys!![1].jumpUrl)
        }
        (holder?.getView(R.id.ll_expand) as LinearLayout?).setOnAntiShakeClickListener {
            // Reports 0 when the row is expanded and 1 when collapsed; convert does not toggle
            // isExpand itself.
            if (item.isExpand) {
                listener?.onItemClick(position, 0)
            } else {
                listener?.onItemClick(position, 1)
            }
        }
        (holder?.getView(R.id.ll_add_des) as LinearLayout?).setOnAntiShakeClickListener {
            // Same codes as ll_expand, so both areas act as one expand toggle.
            if (item.isExpand) {
                listener?.onItemClick(position, 0)
            } else {
                listener?.onItemClick(position, 1)
            }
        }

        //系统自选
        //item.optionalFlag是否在自选池
        if (item.optionalFlag) {
            // The icon shows whether the stock is already in the optional pool: remove icon when
            // optionalFlag is true, add icon when false.
            holder?.getView<View>(R.id.iv_optional)?.run {
                (this as ImageView).setBackgroundResource(R.mipmap.stock_remove)
            }
        } else {
            holder?.getView<View>(R.id.iv_optional)?.run {
                (this as ImageView).setBackgroundResource(R.mipmap.stock_add)
            }
        }
        (holder?.getView(R.id.ll_zhibo) as LinearLayout?).setOnAntiShakeClickListener {
            // Reports 2 when the stock is in the pool and 3 when it is not, using the same
            // position as the expand codes.
            if (item.optionalFlag) {
                listener?.onItemClick(position, 2)
            } else {
                listener?.onItemClick(position, 3)
            }
        }

        //只有type为1时才响应以下点击
        (holder?.getView(R.id.optional_item_info) as LinearLayout?).setOnAntiShakeClickListener {
            // The same expand codes as above, but only when the adapter was built with type 1.
            if (type==1){
                if (item.isExpand) {
                    listener?.onItemClick(position, 0)
                } else {
                    listener?.onItemClick(position, 1)
                }
            }
        }
        (holder?.getView(R.id.ll_stock) as LinearLayout?).setOnAntiShakeClickListener {
            if (type==1){
                // Passes the full code with its suffix and the stock name, so the detail screen
                // gets the unstripped value.
                val stockData = StockData(item.stock,item.stockName,-1)
                StockLineActivity.toStockLine(mContext, stockData)
            }
        }
    }

    /**
     * Callback for row actions: position is the bound row index and type is the action code 0 to 3
     * set by the handlers above, separate from the adapter's own type field.
     */
    interface SetOnItemClickListener {
        fun onItemClick(position: Int, type: Int)
    }
}
