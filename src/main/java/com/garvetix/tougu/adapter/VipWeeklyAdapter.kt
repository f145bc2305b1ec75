/*
 * Binds Weekly entries into rows of name, creation time, a trimmed stock code and maxIncrease. The
 * increase gets a green background when it contains "-", and a red background plus a "+" prefix
 * otherwise.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Weekly
import com.garvetix.tougu.R

class VipWeeklyAdapter(context: Context) : BaseRvAdapter<Weekly>(context, R.layout.item_vip_weekly) {

    override fun convert(holder: ItemView?, item: Weekly, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_name)?.text = item.stockName
        holder?.getView<TextView>(R.id.tv_time)?.text = item.createTime
        // Everything from the last dot onward is dropped: "AB.C.D" becomes "AB.C", a value with no
        // dot is kept as is, and null or empty gives "".
        val stockCode = if (item.stock.isNullOrEmpty()) {
            ""
        } else {
            var stocks = item.stock ?: ""
            if (stocks.isNotEmpty() && stocks.contains(".")) {
                val index = stocks.lastIndexOf(".")
                stocks = stocks.substring(0, index)
            }
            stocks
        }
        holder?.getView<TextView>(R.id.tv_code)?.text = stockCode
        // Only the presence of "-" is checked, so a zero value such as "0" is shown as "+0" on the
        // red background.
        if (item.maxIncrease.contains("-")) {
            holder?.getView<TextView>(R.id.tv_price)?.text = item.maxIncrease
            holder?.getView<TextView>(R.id.tv_price)?.setBackgroundResource(R.drawable.bg_green_2bb02b_5radius)
        } else {
            holder?.getView<TextView>(R.id.tv_price)?.text = "+${item.maxIncrease}"
            holder?.getView<TextView>(R.id.tv_price)?.setBackgroundResource(R.drawable.bg_red_ef4032_5radius)
        }
    }
}
