/*
 * Binds T0 rows showing the name, date, net main amount and percent change. The amount and the
 * change are each colored red when positive and green otherwise. Tapping a row opens
 * StockLineActivity for the row's code and name.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.T0
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitHomeFragment

class FlowCapitalChildAdapter(
    context: Context,
    private var setOnItemClickListener: OnItemChildClickListener
) : BaseRvAdapter<T0>(context, R.layout.item_flow_child_fragment) {
    private var type = 0
    override fun convert(holder: ItemView?, item: T0, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_stock)?.text = item.name
        holder?.getView<TextView>(R.id.tv_reset)?.text = item.date

        // The formatting is borrowed from a new DailyLimitHomeFragment instance, which writes
        // netMain, converted to Long, into tv_money.
        DailyLimitHomeFragment().formatNum(item.netMain.toLong(),holder?.getView<TextView>(R.id.tv_money))

        // A change of exactly zero is not positive, so it gets the green color.
        if (item.pctChg > 0) {
            holder?.getView<TextView>(R.id.tv_beta)?.setTextColor(Color.parseColor("#F5222D"))
        } else {
            holder?.getView<TextView>(R.id.tv_beta)?.setTextColor(Color.parseColor("#2BB02B"))

        }

        if (item.netMain > 0) {
            // This red differs from the one used for the percent change above.
            holder?.getView<TextView>(R.id.tv_money)?.setTextColor(Color.parseColor("#ED461A"))
        } else {
            holder?.getView<TextView>(R.id.tv_money)?.setTextColor(Color.parseColor("#2BB02B"))

        }
        // No sign is added for positive values, so 1.5 shows as "1.5%", while -1.5 shows as
        // "-1.5%".
        holder?.getView<TextView>(R.id.tv_beta)?.setText("" + item.pctChg + "%")

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var data = StockData(item.code, item.name, -1)
                StockLineActivity.toStockLine(mContext, data);
            }
        })
    }

    /**
     * Type of the listener that the constructor requires.
     */
    interface OnItemChildClickListener {
        fun YMEvent()
        fun addOrRemoveOptional(position: Int, isAdd: Boolean, code: String, name: String)
    }

    /**
     * A row's id is its position, so an id follows the slot rather than the item placed in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
