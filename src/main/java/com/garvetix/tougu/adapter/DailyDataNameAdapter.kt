/*
 * Binds Shot1 rows that show a name, an optional tag and a shortened stock code, and opens the
 * stock line screen when a row is tapped. setList also keeps the list in showData, which
 * getItemCount reads to cap the rows at five when type is 1.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Shot1
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper

class DailyDataNameAdapter(
    context: Context,
    private val listener: OptionalDataActionListener,
    type: Int = 0
) : BaseRvAdapter<Shot1>(context, R.layout.optional_name_item) {

    /**
     * Copied from the constructor argument; only the value 1 turns on the five-row cap in
     * getItemCount.
     */
    private var type = 0
    var stats: Map<String, Boolean> = HashMap()
    private var grayTvColor = 0
    private var showData: List<Shot1> = ArrayList()

    init {
        this.type = type
    }


    /**
     * The size check reads showData but the fallback uses the base count. For example, type 1 with
     * eight items shows five rows, while type 0, or five items or fewer, uses the base count.
     */
    override fun getItemCount(): Int {
        return if (showData.size > 5 && type == 1) {
            5
        } else {
            super.getItemCount()
        }
    }

    /**
     * The list is first handed to the base adapter and then kept in showData; a null list throws
     * at the !! after the base call.
     */
    override fun setList(mList: MutableList<Shot1>?) {
        super.setList(mList)
        showData = mList!!
        notifyDataSetChanged()
    }


    override fun convert(
        holder: ItemView?,
        item: Shot1,
        position: Int,
        itemCount: Int
    ) {
        holder?.setText(R.id.tv_name, item.name)

        val tag = StockHelper.getStockTag(item.code)
        // The tag view is shown or hidden on every bind, because a recycled row would otherwise
        // keep the previous row's tag.
        if (TextUtils.isEmpty(tag)) {
            holder?.setVisible(R.id.tv_tag, false)
        } else {
            holder?.setVisible(R.id.tv_tag, true)
            holder?.setText(R.id.tv_tag, tag)
        }

        // Everything from the last dot onward is cut, so "600000.SH" shows as "600000". A null
        // code shows as empty, and a code without a dot is left unchanged.
        var curStockCode = item.code ?: ""
        if (curStockCode.isNotEmpty() && curStockCode.contains(".")) {
            val lastIndexOf = curStockCode.lastIndexOf(".")
            curStockCode = curStockCode.substring(0, lastIndexOf)
        }
        holder?.setText(R.id.tv_stock_code, curStockCode)

        // The target stock comes from publicityElem, not from item.code. A null publicityElem
        // throws inside the try, so the tap then does nothing.
        holder?.itemView.setOnAntiShakeClickListener {
            try {
                StockLineActivity.toStockLine(
                    mContext, StockData(
                        item.publicityElem!!.stockCode,
                        item.publicityElem!!.stockName,
                        -1
                    )
                )
            } catch (e: Exception) { // ignored
            }

        }
    }

    /**
     * Ids equal positions, so they stay tied to a row only while the list order is unchanged.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OptionalDataActionListener {
        fun onStateChange(position: Int, type: Int)
        fun onAction(position: Int)
    }

}
