/*
 * Binds stock alert rows from UsualAlert items: the code without its market suffix, the name, a
 * formatted alert time and the alert reason. Both tv_optional and iv_optional report to the
 * SetOnItemClickListener, with remove=true when userStock is 1 and false otherwise. The adapter
 * itself never changes userStock, so the icon updates only when the row is bound again. Tapping
 * anywhere else on the row opens StockLineActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.UsualAlert
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.DateUtils

class FlowCapitalHomeAdapter(context: Context, setOnItemClickListener: SetOnItemClickListener) : BaseRvAdapter<UsualAlert>(
        context, R.layout.item_flow_capital) {

    private var type: Int = 0
    private var setOnItemClickListener: SetOnItemClickListener? = setOnItemClickListener

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface SetOnItemClickListener {
        fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String)
        fun YMEvent()
    }

    override fun convert(holder: ItemView?, item: UsualAlert, position: Int, itemCount: Int) {
        // A null code becomes an empty string and skips the suffix trimming.
        var code = item.code ?:""

        // 去掉代码中最后一个 "." 及其后的市场后缀
        if (!TextUtils.isEmpty(code) && code.contains(".")) {
            // The cut is at the last dot only: "600000.SH" shows "600000" and "A.B.C" shows "A.B".
            // The trimmed code is for display only; the listener and StockData below still receive
            // item.code.
            val dot = code.lastIndexOf(".")
            code = code.substring(0, dot)
        }
        holder?.getView<TextView>(R.id.tv_dm)?.text = code
        holder?.getView<TextView>(R.id.tv_mc)?.text = item.name
        holder?.getView<TextView>(R.id.tv_stock_gegu)?.text = "异动时间：${DateUtils().getShowDate(item.time)} "
        holder?.getView<TextView>(R.id.tv_describe)?.text = "异动理由：${item.desc}"
        // The text and the icon send the same call, and position is the value captured at bind
        // time.
        holder?.getView<TextView>(R.id.tv_optional)?.setOnAntiShakeClickListener {
            if (item.userStock == 1) {
                if (setOnItemClickListener != null) {
                    setOnItemClickListener!!.addOrRemoveOptional(position, true, item.code, item.name)
                }

            } else {
                if (setOnItemClickListener != null) {
                    setOnItemClickListener!!.addOrRemoveOptional(position, false, item.code, item.name)
                }
            }

        }
        holder?.getView<ImageView>(R.id.iv_optional)?.setOnAntiShakeClickListener {
            if (item.userStock == 1) {
                if (setOnItemClickListener != null) {
                    setOnItemClickListener!!.addOrRemoveOptional(position, true, item.code, item.name)
                }
            } else {
                if (setOnItemClickListener != null) {
                    setOnItemClickListener!!.addOrRemoveOptional(position, false, item.code, item.name)
                }
            }
        }
        // The icon uses the same userStock == 1 test as the click handlers, so the image and the
        // remove flag agree for every bound row.
        if (item.userStock == 1) {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_remove)
        } else {
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_add)
        }

        holder?.itemView?.setOnClickListener {
            var stock = StockData(item.code, item.name, -1)
            StockLineActivity.toStockLine(mContext,stock)
        }
    }
}
