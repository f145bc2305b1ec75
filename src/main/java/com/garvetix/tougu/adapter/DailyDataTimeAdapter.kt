/*
 * Binds History items into rows showing a name and a selection date, and opens the stock chart
 * screen when a row is tapped. setList hands the list to the base adapter and also keeps it in
 * showData, which getItemCount reads to cap the row count at five when type is 1. The base adapter
 * then calls convert once per shown row.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

/**
 * describe:  每日的选股列表 名称与时间
 */
class DailyDataTimeAdapter(context: Context, listener: DailyDataTimeAdapter.OptionalDataActionListener, type: Int = 0) :
    BaseRvAdapter<History>(context, R.layout.optional_name_time) {
    private var showData: MutableList<History> = ArrayList()
    private var type = 0
    private var listener: DailyDataTimeAdapter.OptionalDataActionListener? = null


    var stats: MutableMap<String, Boolean> = HashMap()
    private var grayTvColor = 0

    init {
        this.listener = listener
        this.type = type
    }

    // type 1 shows at most five rows
    override fun getItemCount(): Int {
        // With type 1 and eight items, five rows are shown. With three items, or with any other
        // type, the base adapter's own count is used.
        return if (showData.size > 5 && type == 1) {
            5
        } else super.getItemCount()
    }

    override fun setList(mList: MutableList<History>?) {
        super.setList(mList)
        // The list must not be null, because !! throws on null. It is kept here because
        // getItemCount reads showData, not the base adapter's list.
        showData = mList!!
        notifyDataSetChanged()
    }

    override fun convert(holder: ItemView?, item: History, position: Int, itemCount: Int) {
        holder?.setText(R.id.optional_name, item.name)
        holder?.setText(R.id.item_control_time, item.selDate)

        // Each tap builds a StockData from the item's code and name, with -1 as the third
        // argument, and passes it to StockLineActivity.toStockLine with the adapter's context.
        holder?.itemView?.setOnAntiShakeClickListener {
            val data = StockData(item.code, item.name, -1)
            StockLineActivity.toStockLine(mContext, data)
        }
    }

    /**
     * Ids are simply row positions, so an id follows the slot, not the History item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OptionalDataActionListener {
        fun onAction(position: Int)


        fun onStateChange(position: Int, type: Int)
    }

}
