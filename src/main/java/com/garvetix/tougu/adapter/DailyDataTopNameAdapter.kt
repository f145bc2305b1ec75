/*
 * Binds History items into rows showing the name, an optional tag label and the stock code with
 * its suffix removed. setList feeds both the base adapter and showData, and getItemCount caps the
 * rows at five when type is 1. convert fills each row without attaching any click handling.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.History
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.StockHelper

/**
 * describe:  每日的选股列表 代码名称
 */
class DailyDataTopNameAdapter(context: Context, listener: OptionalDataActionListener, type: Int = 0) :
    BaseRvAdapter<History>(context, R.layout.optional_name_item) {
    private var showData: MutableList<History> = ArrayList()
    private var type = 0
    private var listener: OptionalDataActionListener? = null


    var stats: MutableMap<String, Boolean> = HashMap()
    private var grayTvColor = 0

    init {
        this.listener = listener
        this.type = type
    }

    // type 1 shows at most five rows
    override fun getItemCount(): Int {
        // For example, type 1 with six items shows five rows. With four items, or with another
        // type, the base adapter's count is used.
        return if (showData.size > 5 && type == 1) {
            5
        } else super.getItemCount()
    }

    override fun setList(mList: MutableList<History>?) {
        super.setList(mList)
        // A null list throws here because of !!.
        showData = mList!!
        notifyDataSetChanged()
    }

    override fun convert(holder: ItemView?, item: History, position: Int, itemCount: Int) {
        holder?.setText(R.id.optional_item_info_name, item.name)
        // The label view is hidden when StockHelper.getStockTag returns null or an empty string,
        // and shown with the tag text otherwise.
        val tag = StockHelper.getStockTag(item.code)
        if (TextUtils.isEmpty(tag)) {
            holder?.setVisible(R.id.optional_item_info_label, false)
        } else {
            holder?.setVisible(R.id.optional_item_info_label, true)
            holder?.setText(R.id.optional_item_info_label, tag)
        }
        // strip the market suffix after the last "."
        var stockCode = item.code
        // A null code becomes an empty string, so the checks below need no null handling and the
        // code view shows nothing.
        if (stockCode == null) {
            stockCode = ""
        }
        if (stockCode.isNotEmpty() && stockCode.contains(".")) {
            // For example, "123.XY" becomes "123", and "A.B.C" becomes "A.B"; a code without a dot
            // is shown unchanged.
            val index = stockCode.lastIndexOf(".")
            stockCode = stockCode.substring(0, index)
        }
        holder?.setText(R.id.optional_item_info_code, stockCode)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OptionalDataActionListener {
        fun onAction(position: Int)


        fun onStateChange(position: Int, type: Int)
    }

}
