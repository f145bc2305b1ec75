/*
 * Binds one row of historical capital-flow values from a Usual item into a RecyclerView row. Eight
 * fields of the item are formatted as signed percentages by changeString and written to eight
 * TextViews. Each TextView is then colored by the sign of the same field, read through
 * string2Double. Both helpers treat "--" as a placeholder that is shown as is and counted as zero.
 * Tapping tv_yidong opens a YiDongDialog with the item's time and desc, and tapping the row opens
 * StockLineActivity for the item's code and name.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Usual
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.weiget.dialog.YiDongDialog

class FlowCapitalHistoryAdapter (context: Context, private var setOnItemClickListener: OnItemChildClickListener): BaseRvAdapter<Usual>(
        context, R.layout.item_flow_capital_history) {

    private var type: Int = 0

    /**
     * 历史资金流向数值转 Double，"--" 视为 0
     */
    fun string2Double(data: String): Double {
        if (data.equals("--")) {
            return 0.0
        } else {
            return data.toDouble()
        }
    }

    /**
     * 历史资金流向数值加上 % ，正数再加 + 号
     */

    fun changeString(data: String): String {
        // The placeholder returns without a percent sign, so the cell shows a plain "--".
        if (data.equals("--")) {
            return data
        }
        // Only values above zero get a plus sign: "1.5" becomes "+1.5%", "-0.3" becomes "-0.3%",
        // and "0.00" becomes "0.00%". The original text is kept, so its digits and rounding are
        // shown unchanged.
        return if (string2Double(data) > 0) {
            "+$data%"
        }else {
            "$data%"
        }
    }


    /**
     * Item ids follow the position, not the data, so an item that moves to a new position gets a
     * new id.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnItemChildClickListener {
        fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String)
        fun YMEvent()
    }

    override fun convert(holder: ItemView?, item: Usual, position: Int, itemCount: Int) {
        // holder may be null, and every view access below is a safe call, so a null holder makes
        // the whole bind do nothing. The mapping is t3 to tv_ttlsszb, t5 to tv_dshlrzb, t1 to
        // tv_jzlr, t10 to tv_1ri, t15 to tv_3ri, t20 to tv_5ri, t25 to tv_10ri and t30 to tv_30ri.
        holder?.getView<TextView>(R.id.tv_ttlsszb)?.text = changeString(item.t3)
        holder?.getView<TextView>(R.id.tv_dshlrzb)?.text = changeString(item.t5)
        holder?.getView<TextView>(R.id.tv_jzlr)?.text = changeString(item.t1)
        holder?.getView<TextView>(R.id.tv_1ri)?.text = changeString(item.t10)
        holder?.getView<TextView>(R.id.tv_3ri)?.text = changeString(item.t15)
        holder?.getView<TextView>(R.id.tv_5ri)?.text = changeString(item.t20)
        holder?.getView<TextView>(R.id.tv_10ri)?.text = changeString(item.t25)
        holder?.getView<TextView>(R.id.tv_30ri)?.text = changeString(item.t30)



        // 点击弹出异动提示
        holder?.getView<TextView>(R.id.tv_yidong)?.setOnAntiShakeClickListener {
            // The listener is set again on every bind, so a recycled row's dialog shows the item
            // bound last. mContext!! throws if the adapter's context is null at tap time.
            val yiDongDialog = YiDongDialog(mContext!!, item.time, item.desc)
            yiDongDialog.show()
        }

        // 文字颜色
        if (string2Double(item.t1) > 0) {
            holder?.getView<TextView>(R.id.tv_jzlr)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t1) == 0.0) {
            holder?.getView<TextView>(R.id.tv_jzlr)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_jzlr)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t3) > 0) {
            holder?.getView<TextView>(R.id.tv_ttlsszb)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t3) == 0.0) {
            holder?.getView<TextView>(R.id.tv_ttlsszb)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_ttlsszb)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t5) > 0) {
            holder?.getView<TextView>(R.id.tv_dshlrzb)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t5) == 0.0) {
            holder?.getView<TextView>(R.id.tv_dshlrzb)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_dshlrzb)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t10) > 0) {
            holder?.getView<TextView>(R.id.tv_1ri)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t10) == 0.0) {
            holder?.getView<TextView>(R.id.tv_1ri)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_1ri)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t15) > 0) {
            holder?.getView<TextView>(R.id.tv_3ri)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t15) == 0.0) {
            holder?.getView<TextView>(R.id.tv_3ri)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_3ri)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t20) > 0) {
            holder?.getView<TextView>(R.id.tv_5ri)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t20) == 0.0) {
            holder?.getView<TextView>(R.id.tv_5ri)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_5ri)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t25) > 0) {
            holder?.getView<TextView>(R.id.tv_10ri)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t25) == 0.0) {
            holder?.getView<TextView>(R.id.tv_10ri)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_10ri)?.setTextColor(Color.parseColor("#2BB02B"))
        }
        if (string2Double(item.t30) > 0) {
            holder?.getView<TextView>(R.id.tv_30ri)?.setTextColor(Color.parseColor("#F5222D"))
        } else if (string2Double(item.t30) == 0.0) {
            holder?.getView<TextView>(R.id.tv_30ri)?.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder?.getView<TextView>(R.id.tv_30ri)?.setTextColor(Color.parseColor("#2BB02B"))
        }


        // The row tap builds a StockData from the item's code and name, with -1 as its third
        // argument, and passes it with mContext to StockLineActivity.toStockLine.
        holder?.itemView?.setOnClickListener {
            var stock = StockData(item.code, item.name, -1)
            StockLineActivity.toStockLine(mContext,stock)
        }

    }
}
