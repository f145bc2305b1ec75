/*
 * Binds up to five History items into rows showing the name, selection date, demonScr and t1 as a
 * coloured percentage. A tap on a row opens the stock chart screen for that item. Unlike the
 * sibling adapters, the row count is taken from the base adapter's mData and no local copy of the
 * list is kept. setAuth only stores a flag.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class DailyHomeHistoryAdapter(context: Context, listener: OptionalDataActionListener) :
    BaseRvAdapter<History>(context, R.layout.item_daily_home_history) {
    private var listener: OptionalDataActionListener? = null
    private var hasAuth = 0
    init {
        this.listener = listener
    }
    fun setAuth(hasAuth:Int){
        this.hasAuth = hasAuth
    }

    // shows at most five rows
    override fun getItemCount(): Int {
        // A null mData counts as zero rows. Seven items show five rows, and three items show
        // three.
        return if ((mData?.size ?: 0) > 5) {
            5
        } else mData?.size?:0
    }

    override fun convert(holder: ItemView?, item: History, position: Int, itemCount: Int) {
        holder?.setText(R.id.optional_name, item.name)

        holder?.setText(R.id.item_control_time, item.selDate)


        holder?.setText(R.id.item_demon_scr, item.demonScr.toString())

        // string2String leaves "--" as is and appends "%" to anything else, so "0.8" is shown as
        // "0.8%".
        holder?.setText(R.id.optional_item_price, "${string2String(item.t1)}")

       // Positive values are coloured #ED461A, zero and "--" get #D9000000, and negative values
       // get #2BB02B.
       if (string2Double(item.t1) > 0) {
            holder?.getView<TextView>(R.id.optional_item_price)?.let {
                it.setTextColor(Color.parseColor("#ED461A"))
            }
        } else if (string2Double(item.t1) == 0.0) {
            holder?.getView<TextView>(R.id.optional_item_price)?.let {
                it.setTextColor(Color.parseColor("#D9000000"))
            }
        } else {
            holder?.getView<TextView>(R.id.optional_item_price)?.let {
                it.setTextColor(Color.parseColor("#2BB02B"))
            }
        }

        // A plain click listener is used here, not the anti-shake one, so each tap opens
        // StockLineActivity with a StockData built from the code and name and -1.
        holder?.itemView?.setOnClickListener {
            val  data = StockData(item.code,item.name,-1)
            StockLineActivity.toStockLine(mContext, data)
        }

    }

    fun string2Double(data: String): Double {
        return if (data == "--") {
            0.0
        } else {
            data.toDouble()
        }
    }

    fun string2String(data: String): String {
        return if (data == "--") {
            data
        } else {
            "$data%"

        }
    }

    interface OptionalDataActionListener {
        fun onAction(type: Int, position: Int, code:String)
    }

}
