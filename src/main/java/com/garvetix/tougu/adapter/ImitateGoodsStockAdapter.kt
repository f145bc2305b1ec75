/*
 * Binds StockPoolGoodTopData into stock rows. Each row shows the name, the holding period, an
 * optional tag, the code without its suffix, and profit and profit rate rounded to two decimals.
 * It also has an add/remove icon that reports the tapped item and position through
 * OnAddChangeListener after a login check. Tapping the stock block opens its chart unless the name
 * is masked with "***", and tapping elsewhere on the row opens goodUrl in WebBottomActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.appmodule.data.StockPoolGoodTopData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.WebBottomActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.StockHelper
import java.util.Locale

class ImitateGoodsStockAdapter(context: Context, private var onAddChangeListener: OnAddChangeListener?) :
    BaseRvAdapter<StockPoolGoodTopData>(context, R.layout.item_imitate_good_stock) {
    private var position = 0
    private var type = 0
    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(holder: ItemView?, item: StockPoolGoodTopData, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_stock)?.apply {
            text = item.stockName
        }
        // A null end time means the holding is still open, so a fixed label replaces it.
        val endTime = if (item.endTime == null) "至今" else item.endTime

        holder?.getView<TextView>(R.id.tv_date)?.apply {
            text = "${item.startTime}~$endTime"
        }
        // The tag view is hidden when StockHelper gives an empty or null tag.
        val stockTag = StockHelper.getStockTag(item.stockCode)
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.tv_tag, false)
        } else {
            holder?.setVisible(R.id.tv_tag, true)
            holder?.setText(R.id.tv_tag, stockTag)
        }


        // Drops everything from the last dot on, so "600000.SH" becomes "600000" and "a.b.c"
        // becomes "a.b". A null code shows as an empty string.
        var code = item.stockCode ?: ""
        if (code.isNotEmpty()) {
            if (code.contains(".")) {
                val dotIndex = code.lastIndexOf(".")
                code = code.substring(0, dotIndex)
            }
        }

        holder?.setText(R.id.tv_code, code)
       holder?.getView<TextView>(R.id.tv_money)?.let {
           // Formatting with Locale.US keeps a dot as the decimal separator, which toFloat needs.
           // Rounding happens before the color is chosen, so 1.234 is passed as 1.23.
           it.setColorText(String.format(Locale.US, "%.2f",item.profit).toFloat())
       }
        holder?.getView<TextView>(R.id.tv_num)?.let {
            it.setColorText(String.format(Locale.US, "%.2f",item.profitRate).toFloat(),"%")
        }

        // A userStock of 0 shows the add icon, and any other value shows the remove icon.
        if (item.userStock == 0) {
            holder?.getView<ImageView>(R.id.iv_add)?.apply {
                background = mContext?.resources?.getDrawable(R.mipmap.stock_add)
            }
        } else {
            holder?.getView<ImageView>(R.id.iv_add)?.apply {
                background = mContext?.resources?.getDrawable(R.mipmap.stock_remove)
            }
        }
        // The listener receives the position passed to convert, not the position field.
        holder?.getView<ImageView>(R.id.iv_add)?.setOnAntiShakeClickListener {
            AppHelper.checkLoginAction(mContext!!) {
                onAddChangeListener?.change(
                    item, position
                )
            }
        }
        // INVISIBLE hides the icon for masked names but keeps its space, so the row layout does
        // not shift.
        if (item.stockName.contains("***")) {
            holder?.getView<ImageView>(R.id.iv_add)?.visibility = View.INVISIBLE
        } else {
            holder?.getView<ImageView>(R.id.iv_add)?.visibility = View.VISIBLE
        }


        holder?.getView<ConstraintLayout>(R.id.cl_stock).setOnAntiShakeClickListener {
            try {
                // Masked names do not open the chart, and any exception thrown while opening it is
                // ignored.
                if (!item.stockName.contains("***")){
                    val data = StockData(item.stockCode, item.stockName, -1)
                    StockLineActivity.toStockLine(mContext, data)
                }
            } catch (e: Exception) {

            }

        }

        // This handler covers the rest of the row, while the stock block and the icon keep their
        // own handlers.
        holder?.itemView.setOnAntiShakeClickListener {
            WebBottomActivity.toAppWeb(mContext, item.goodUrl)
        }

    }

    interface OnAddChangeListener {
        fun change(data: StockPoolGoodTopData, position: Int)
    }
}
