/*
 * Binds Stock2P5 rows into the item_run_pool layout, and the Type given at construction picks the
 * live, daily or history display. onConvert fills in prices, code, tags and time, and wires three
 * tap targets. The optional icon and the detail area report to OnOptListener, while the bottom
 * area opens StockLineActivity directly. Expansion state lives in expandPos and changes only
 * through openExpand and closeExpand, each of which redraws the list; isExpand reads it back.
 * showDongTaiOptVisible is a separate helper for previous/next buttons over a PoolMoments list.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.PoolMoments
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.utils.TextUtils

open class StockPoolAdapter : SimpleBaseAdapter<Stock2P5> {
    /**
     * Defaults to RUN_POOL. DAILY_POOL swaps the background and time text, and HISTORY switches to
     * the history price layout.
     */
    private var type = Type.RUN_POOL
    //展开的位置
    var expandPos = -1
        private set
    //只展开同一个
    var isExpandOne = true
    private var isAuth = true
    private var onOptListener: OnOptListener? = null
    private var dongTaiPos = 0

    constructor(context: Context) : super(context, R.layout.item_run_pool) {}
    constructor(context: Context, type: Type) : this(context) {
        this.type = type
    }

    /**
     * Every nullable view access goes through holder?., so a null holder skips the calls, except
     * the two !! lookups for riseFallPriceTxt, which throw.
     */
    override fun onConvert(holder: ItemView?, item: Stock2P5, position: Int, itemCount: Int) {
        if (type === Type.DAILY_POOL) holder?.setBackgroundRes(R.id.cl_bg, R.drawable.bg_stock_pool_item_daily)

        val v_run = holder?.getView<View>(R.id.gp_ll_run)
        val v_last = holder?.getView<View>(R.id.gp_ll_last)

        // Visible only when DateUtils().judgmentDate returns true for createTime with 24; HISTORY
        // rows hide it again further down.
        holder?.getView<View>(R.id.iv_new)?.visibility = if (DateUtils().judgmentDate(item.createTime, 24)) View.VISIBLE else View.GONE
        holder?.setImageResource(R.id.iv_optional, if (item.optionalFlag) R.mipmap.stock_remove else R.mipmap.stock_add)

        // Passes the negation of optionalFlag, so a row showing stock_add reports isAdd = true.
        holder?.getView<View>(R.id.iv_optional).setOnAntiShakeClickListener {
            onOptMyStock(item, position, !item.optionalFlag)
        }

        // Calls the listener directly with true rather than going through onExpand, so onExpand is
        // not run for this tap.
        holder?.getView<LinearLayout>(R.id.ll_detail).setOnAntiShakeClickListener {
            onOptListener?.onExpand(item, position, true)
        }

        holder?.getView<LinearLayout>(R.id.ll_bottom).setOnAntiShakeClickListener {
            val stock = StockData(item.stock, item.stockName, -1)
            StockLineActivity.toStockLine(mContext, stock)
        }

        // HISTORY rows hide the new badge and make the optional icon INVISIBLE, so it still keeps
        // its space in the layout.
        if (type === Type.HISTORY) {

            holder?.getView<View>(R.id.iv_new)?.visibility = View.GONE
            holder?.getView<View>(R.id.iv_optional)?.visibility = View.INVISIBLE

            // The cut is strictly above 3. For example, 5.126 shows "+5.13%" in the last group,
            // while exactly 3 falls to the price layout.
            if (item.maxIncrease > 3) {
                v_run?.visibility = View.GONE
                v_last?.visibility = View.VISIBLE
                holder?.setText(R.id.tv_end, "+" + String.format("%.2f", item.maxIncrease) + "%")
            } else {

                v_run?.visibility = View.VISIBLE
                v_last?.visibility = View.GONE

                holder?.setText(R.id.lookAreaTxt, String.format("%.2f", item.attentionPrice))
                holder?.setText(R.id.nowPriceDescTxt, "目标区")
                holder?.setText(R.id.nowPriceTxt, String.format("%.2f", item.targetPrice))

                holder?.setText(R.id.riseFallPriceDescTxt, "风控区")
                holder?.setText(R.id.riseFallPriceTxt, String.format("%.2f", item.riskPrice))
            }

        } else {
            v_run?.visibility = View.VISIBLE
            v_last?.visibility = View.GONE

            holder?.setText(R.id.lookAreaTxt, String.format("%.2f", item.attentionPrice))
            // A missing pubElem or a stockClose of 0 skips only the colouring of nowPriceTxt; both
            // branches set the same texts.
            if (item.pubElem != null && item.pubElem.stockClose!=0) {
                // A positive change, a negative change and zero each map to their own colour
                // resource.
                var color = if (item.pubElem.stockChange > 0) R.color.red_EF4032_100 else if (item.pubElem.stockChange < 0) R.color.red_2BB02B_100 else R.color.black_000000_80
                holder?.setTextColorId(R.id.nowPriceTxt, color)
                holder?.setText(R.id.nowPriceDescTxt, "目标区")
                holder?.setText(R.id.nowPriceTxt, String.format("%.2f", item.targetPrice))

                holder?.setText(R.id.riseFallPriceDescTxt, "最高涨幅")
                TextUtils.setStockTextColor(holder?.getView<TextView>(R.id.riseFallPriceTxt)!!, item.maxIncrease)
            } else {
                holder?.setText(R.id.nowPriceDescTxt, "目标区")
                holder?.setText(R.id.nowPriceTxt, String.format("%.2f", item.targetPrice))

                holder?.setText(R.id.riseFallPriceDescTxt, "最高涨幅")
                TextUtils.setStockTextColor(holder?.getView<TextView>(R.id.riseFallPriceTxt)!!, item.maxIncrease)
            }
        }

        // Drops everything from the last dot. For example, "600519.SH" becomes "600519" and
        // "a.b.c" becomes "a.b"; a null stock becomes "".
        var code = item.stock ?: ""
        if (code.isNotEmpty() && code.contains(".")) {
            val i = code.lastIndexOf(".")
            code = code.substring(0, i)
        }

        holder?.setText(R.id.tv_name, item.stockName)
        holder?.setText(R.id.tv_code, code)

        // The tag is looked up from the stripped code, and an empty result hides iv_label.
        val tag = StockHelper.getStockTag(code)
        if (android.text.TextUtils.isEmpty(tag)) {
            holder?.setVisible(R.id.iv_label, false)
        } else {
            holder?.setVisible(R.id.iv_label, true)
            holder?.setText(R.id.iv_label, tag)
        }

        if (!android.text.TextUtils.isEmpty(item.styleName)) {
            holder?.setText(R.id.tv_type, item.styleName)
        }

        // Visibility is set on every bind, so a recycled row whose earlier item had a style does
        // not keep showing it.
        holder?.setVisible(R.id.tv_type, if (android.text.TextUtils.isEmpty(item.styleName)) View.GONE else View.VISIBLE)

        val tvs = listOf<TextView?>(
                holder?.getView<TextView>(R.id.tv_tab),
                holder?.getView<TextView>(R.id.tv_tab2),
                holder?.getView<TextView>(R.id.tv_tab3)
        )
        // At most three addTag entries are shown. With two tags, tv_tab and tv_tab2 show them and
        // tv_tab3 is hidden; extra tags are ignored.
        tvs.forEachIndexed { index, tv ->
            if (index < item.addTag.size) {
                tv?.text = item.addTag[index]
                tv?.visibility = View.VISIBLE
            } else tv?.visibility = View.GONE
        }

        // Daily rows show removeTime with an end-of-tracking suffix, and other types show the
        // formatted createTime.
        if (type === Type.DAILY_POOL) {
            holder?.setText(R.id.tv_time, item.removeTime.toString() + " 结束跟踪")
        } else {
            holder?.setText(R.id.tv_time, DateUtils().getShowTimeDate(item.createTime))
        }
    }

    /**
     * With isExpandOne, only the single row at expandPos counts as expanded.
     */
    open fun isExpand(item: Stock2P5, position: Int): Boolean {
        return if (isExpandOne) expandPos == position else item.isExpand
    }

    /**
     * Resets dongTaiPos to 0 before telling the listener.
     */
    open fun onExpand(item: Stock2P5, position: Int, isExpand: Boolean) {
        dongTaiPos = 0
        if (onOptListener != null) onOptListener?.onExpand(item, position, isExpand)
    }

    open fun onOptMyStock(item: Stock2P5, position: Int, isAdd: Boolean) {
        onOptListener?.onOptMyStock(item, position, isAdd)
    }

    fun setOnOptListener(onOptListener: OnOptListener?) {
        this.onOptListener = onOptListener
    }

    /**
     * 展开
     */
    fun openExpand(pos: Int) {
        // Ignores out-of-range positions and the one already open. With 5 items, openExpand(5)
        // does nothing and openExpand(2) redraws once.
        if (pos > -1 && pos < list.size && expandPos != pos) {
            expandPos = pos
            notifyDataSetChanged()
        }
    }

    /**
     * 关闭
     */
    fun closeExpand() {
        // Redraws only if a row was actually expanded, so repeated calls cost nothing.
        if (expandPos > -1) {
            expandPos = -1
            notifyDataSetChanged()
        }
    }

    /**
     * Null hides both buttons with GONE. A single item makes both INVISIBLE, and this is checked
     * before pos == 0. Otherwise the first hides left, the last hides right and a middle one shows
     * both. An empty list with pos 0 takes the first-item branch.
     */
    fun showDongTaiOptVisible(list: List<PoolMoments?>?, pos: Int, btn_left: View?, btn_right: View?) {
        if (list == null) {
            btn_left?.visibility = View.GONE
            btn_right?.visibility = View.GONE
        } else if (list.size == 1) {
            btn_left?.visibility = View.INVISIBLE
            btn_right?.visibility = View.INVISIBLE
        } else if (pos == 0) {
            btn_left?.visibility = View.INVISIBLE
            btn_right?.visibility = View.VISIBLE
        } else if (pos == list.size - 1) {
            btn_left?.visibility = View.VISIBLE
            btn_right?.visibility = View.INVISIBLE
        } else {
            btn_left?.visibility = View.VISIBLE
            btn_right?.visibility = View.VISIBLE
        }
    }

    /**
     * Receives row actions; the nullable item parameters let implementations accept a null item.
     */
    interface OnOptListener {
        fun onExpand(item: Stock2P5?, position: Int, isExpand: Boolean)
        fun onOptMyStock(item: Stock2P5?, position: Int, isAdd: Boolean)
    }

    enum class Type {
        RUN_POOL, DAILY_POOL, HISTORY
    }
}
