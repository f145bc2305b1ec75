/*
 * Binds each StockPoolHistory row of item_run_pool in one of three layouts, picked by Type:
 * running pool, last-period win or history win. onConvert fills the row and wires the watchlist,
 * detail and chart buttons, handing clicks to an OnOptListener set by the caller. Expansion is
 * decided either by a single expandPos or by each item's own isExpand flag, as chosen by
 * setExpandOne. expandPos changes only through openExpand and closeExpand, which redraw the list.
 * showDongTaiOptVisible is a separate helper that sets left and right paging arrows over a list of
 * PoolMoments.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvetix.applibs.AppAppliction
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.PoolMoments
import com.garvetix.appmodule.data.StockPoolHistory
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.StockHelper
import com.garvetix.tougu.utils.TextUtils

open class StockHistoryAdapter(context: Context):SimpleBaseAdapter<StockPoolHistory>(context, R.layout.item_run_pool) {

    /**
     * Chooses which layout branch onConvert takes; it stays RUN_POOL unless a constructor with a
     * Type is used.
     */
    private var type: Type = Type.RUN_POOL
    /**
     * Stock codes that get the remove icon; while it is null, every row shows the add icon.
     */
    private var selectSet: Set<String>? = null

    private var isAuth = false
    /**
     * Index of the one expanded row, or -1 for none; isExpand reads it only when isExpandOne is
     * true.
     */
    var expandPos = -1
        private set

    private var isExpandOne = true

    private var dongTaiPos = 0


    constructor(context: Context, type: Type):this(context){
        this.type = type
    }

    constructor(context: Context, type: Type,selectSet: Set<String>):this(context, type){
        this.selectSet = selectSet
    }

    override fun onConvert(helper: ItemView?, item: StockPoolHistory, position: Int, itemCount: Int) {
        val runPool: View? = (helper?.getView(R.id.gp_ll_run))
        val lastPool: View? = helper?.getView(R.id.gp_ll_last)
        helper?.apply {
            // Shows the new badge when DateUtils.judgmentDate returns true for the creation time
            // with 24; the HISTORY branch below hides it again.
            getView<View>(R.id.iv_new)?.visibility = if (DateUtils().judgmentDate(item.createTime, 24)) View.VISIBLE else View.GONE
        }
        // The icon is chosen by looking up the full stock code in selectSet, while the click below
        // takes its add-or-remove choice from item.optionalFlag instead.
        helper?.setImageResource(R.id.iv_optional, if (selectSet?.contains(item.stock) == true) R.mipmap.stock_remove else R.mipmap.stock_add)
       helper?.getView<View>(R.id.fl_opt).setOnAntiShakeClickListener {
           onOptMyStock(item = item, position = position, isAdd = !item.optionalFlag)
       }//自选
        // Goes straight to the listener with isExpand true, without passing through this class's
        // open onExpand.
        helper?.getView<LinearLayout>(R.id.ll_check).setOnAntiShakeClickListener {
            onOptListener?.onExpand(item = item, position = position, isExpand = true)
        }
        helper?.getView<LinearLayout>(R.id.ll_line).setOnAntiShakeClickListener {
            StockLineActivity.toStockLine(mContext, StockData(item.stock, item.stockName, -1))
        }//打开k线
        // This runs after the badge line above, so it overrides it; fl_opt is made INVISIBLE
        // rather than GONE, so the row keeps its layout space.
        if (type == Type.HISTORY) {
            //历史胜利
            helper?.getView<View>(R.id.iv_new)?.visibility = View.GONE
            helper?.getView<View>(R.id.fl_opt)?.visibility = View.INVISIBLE
            runPool?.visibility = View.VISIBLE
            lastPool?.visibility = View.GONE

            helper?.setText(R.id.lookAreaTxt, "%.2f".format(item.attentionPrice))
            helper?.setText(R.id.nowPriceDescTxt, "目标区")
            helper?.setText(R.id.nowPriceTxt, "%.2f".format(item.targetPrice))

            // A peak gain above 3, such as 5.2, shows the peak-gain label and its value is
            // coloured by TextUtils; 3 or less, such as 2.0, shows the risk price in black
            // instead.
            if (item.maxIncrease > 3) {
                helper?.setText(R.id.riseFallPriceDescTxt, "最高涨幅")
                val riseFallPriceTxt = helper?.getView<TextView>(R.id.riseFallPriceTxt)
                TextUtils.setStockTextColor(riseFallPriceTxt!!, item.maxIncrease)
            } else {
                helper?.setText(R.id.riseFallPriceDescTxt, "风控区")
                helper?.getView<TextView>(R.id.riseFallPriceTxt)?.apply {
                    setTextColor(ContextCompat.getColor(AppAppliction.appliction!!, R.color.black_000000_85))
                }
                helper?.setText(R.id.riseFallPriceTxt, "%.2f".format(item.riskPrice))
            }
        } else if (type == Type.LAST_VICTORY) {
            //上期胜利
            runPool?.visibility = View.GONE
            lastPool?.visibility = View.VISIBLE
            // A maxIncrease of 12.3 shows as +12.30%.
            helper?.setText(R.id.tv_end, "+" + "%.2f".format(item.maxIncrease) + "%")
        } else {
            //交易中
            runPool?.visibility = View.VISIBLE
            lastPool?.visibility = View.GONE

            helper?.setText(R.id.lookAreaTxt, "%.2f".format(item.attentionPrice))
        }

        // Drops the last dot and what follows, so 600000.SH shows as 600000; a code without a dot
        // is kept as is, and a null code becomes empty.
        var stock = item.stock ?: ""
        if (stock.isNotEmpty() && stock.contains(".")) {
            val lastIndexOf = stock.lastIndexOf(".")
            stock = stock.substring(0, lastIndexOf)
        }

        helper?.setText(R.id.stockNameTxt, item.stockName)
        helper?.setText(R.id.stockCodeTxt, stock)
        // The tag label is shown only when StockHelper returns a non-empty tag for the trimmed
        // code.
        val stockTag = StockHelper.getStockTag(stockCode = stock)
        if (android.text.TextUtils.isEmpty(stockTag)) {
            helper?.setVisible(R.id.stockCodeLMTxt, false)
        } else {
            helper?.setVisible(R.id.stockCodeLMTxt, true)
            helper?.setText(R.id.stockCodeLMTxt, stockTag)
        }

        // Text is set only when styleName is non-empty, and the next line hides the label
        // otherwise, so an empty style never shows old text.
        if (!android.text.TextUtils.isEmpty(item.styleName)) {
            helper?.setText(R.id.tv_model, item.styleName)

        }
        helper?.setVisible(R.id.tv_model, if (!android.text.TextUtils.isEmpty(item.styleName)) View.VISIBLE else View.GONE)


       // The three tag views are filled in order from addTag: with two tags the first two show and
       // the third is gone, and tags past the third are not shown.
       val tagList = listOf(helper?.getView<TextView>(R.id.tv_tag_left),helper?.getView<TextView>(R.id.tv_tag_center),helper?.getView<TextView>(R.id.tv_tag_ring))

        for (i in tagList.indices){
            if (i < item.addTag.size) {
                tagList[i]?.text = item.addTag[i]
                tagList[i]?.visibility = View.VISIBLE
            }else{
                tagList[i]?.visibility = View.GONE
            }
        }

        helper?.setText(R.id.stockTimeTxt, DateUtils().getShowTimeDate(item.createTime))
    }

    /**
     * In single mode only the row at expandPos counts as expanded; otherwise each item's own
     * isExpand flag decides.
     */
    open fun isExpand(item: StockPoolHistory,position: Int):Boolean{
        return if (isExpandOne) expandPos == position else item.isExpand
    }
    private var onOptListener: OnOptListener? = null

    fun setOnOptListener(listener: OnOptListener?) {
        onOptListener = listener
    }

    interface OnOptListener{

        fun onExpand(item: StockPoolHistory,position: Int, isExpand:Boolean)

        fun onOptMyStock(item: StockPoolHistory,position: Int, isAdd:Boolean)
    }

    fun getSelectSet(): Set<String>? {
        return selectSet
    }

    fun setSelectSet(selectSet: Set<String>) {
        this.selectSet = selectSet
    }

    fun setAuth(isAuth: Boolean) {
        this.isAuth = isAuth
    }

    fun setExpandOne(isOne: Boolean) {
        isExpandOne = isOne
    }

    /**
     * Ignores positions outside the list and the position that is already expanded, so
     * notifyDataSetChanged runs only when expandPos really changes.
     */
    fun openExpand(position: Int) {
        // A missing list means there is nothing to expand
        list?.run {
            if (position>-1 && position < size && expandPos != position){
                expandPos = position
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Redraws only when some row was expanded.
     */
    fun closeExpand(){
        if (expandPos > -1) {
            expandPos = -1
            notifyDataSetChanged()
        }
    }

    /**
     * Resets dongTaiPos to 0 before forwarding to the listener.
     */
    open fun onExpand(item: StockPoolHistory,position: Int, isExpand:Boolean){
        dongTaiPos = 0
        onOptListener?.onExpand(item, position, isExpand)
    }
    open fun onOptMyStock(item: StockPoolHistory,position: Int,isAdd:Boolean){
        onOptListener?.onOptMyStock(item = item,position = position,isAdd = isAdd)
    }

    /**
     * Sets the paging arrows for moment pos. A null list hides both and frees their space, and a
     * single moment keeps both invisible in place. The first moment shows only the right arrow and
     * the last only the left. With 3 moments and pos 1, both show.
     */
    fun showDongTaiOptVisible(queryStockAttentionData: List<PoolMoments>?, pos: Int, leftView: View?, rightView: View?) {
        if (queryStockAttentionData == null) {
            leftView?.visibility = View.GONE
            rightView?.visibility = View.GONE
        } else if (queryStockAttentionData.size == 1) {
            leftView?.visibility = View.INVISIBLE
            rightView?.visibility = View.INVISIBLE
        } else if (pos == 0) {
            leftView?.visibility = View.INVISIBLE
            rightView?.visibility = View.VISIBLE
        } else if (pos == queryStockAttentionData.size - 1) {
            leftView?.visibility = View.VISIBLE
            rightView?.visibility = View.INVISIBLE
        } else {
            leftView?.visibility = View.VISIBLE
            rightView?.visibility = View.VISIBLE
        }
    }

    enum class Type {
        RUN_POOL, LAST_VICTORY, HISTORY//推荐详情类型（交易中，上期胜利，历史胜利）
    }
}
