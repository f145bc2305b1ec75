/*
 * Binds each Stock2P5 row. It shows the name and the code without its suffix, plus an optional tag
 * from StockHelper. It then shows either the entry price or the max increase, depending on whether
 * createTime starts with the fragment's lastDataDay. The row also gets gold/detail markers and tap
 * handlers for the chart and web pages.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper
import java.text.SimpleDateFormat

class StockListAdapter(private val fragment: ShortVipFragment, context: Context, layoutRes: Int, convert: ((Int, Stock2P5, Int) -> Unit)?) : SimpleBaseAdapter<Stock2P5>(context, layoutRes, convert) {

    /**
     * Formatted once, when the adapter is built, in the default time zone, and never recomputed.
     * Callers may overwrite it.
     */
    var nowDate: String = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())

    override fun onConvert(holder: ItemView?, item: Stock2P5, position: Int, itemCount: Int) {
        var stockNo = item.stock
        // Drops everything from the last dot onward, so 000001.SZ becomes 000001 and a.b.c becomes
        // a.b. Codes without a dot are kept unchanged.
        if (stockNo.isNotEmpty() && stockNo.contains(".")) {
            val dotIndex = stockNo.lastIndexOf(".")
            stockNo = stockNo.substring(0, dotIndex)
        }
        holder?.setText(R.id.stockNameTxt, item.stockName)
        holder?.setText(R.id.stockCodeTxt, stockNo)
        val stockTag = StockHelper.getStockTag(stockNo)

        // TextUtils.isEmpty is true for null as well as empty, so either hides the tag view.
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.stockGoodTag, false)
        } else {
            holder?.setVisible(R.id.stockGoodTag, true)
            holder?.setText(R.id.stockGoodTag, stockTag)
        }

        // Prefix match: this branch is taken only when lastDataDay uses the same layout as the
        // start of createTime. Both branches hide newTagImg.
        if (item.createTime.startsWith(fragment.lastDataDay)) {
            holder?.setVisible(R.id.newTagImg, false)
            holder?.setText(R.id.priceDescTxt, "入选价")
            // Two decimals in the default locale, so 12.5 shows as 12.50.
            holder?.setText(R.id.priceTxt, String.format("%.02f", item.inPrice))
            holder?.setTextColor(R.id.priceTxt, Color.parseColor("#d9000000"))
        } else {
            holder?.setVisible(R.id.newTagImg, false)
            holder?.setText(R.id.priceDescTxt, "最高涨幅")
            // The cast throws if holder is null.
            com.garvetix.tougu.utils.TextUtils.setStockTextColor(holder?.getView<View>(R.id.priceTxt) as TextView, item.maxIncrease)
        }
        //是否为金股
        holder?.getView<View>(R.id.goldTxt)?.visibility = if (item.flag == 1) View.VISIBLE else View.INVISIBLE
        // goldTxt and detailTxt are exclusive: a flag of 1 shows gold, and any other value shows
        // detail. INVISIBLE keeps the space reserved, so the row layout does not shift.
        holder?.getView<View>(R.id.detailTxt)?.visibility = if (item.flag == 1) View.INVISIBLE else View.VISIBLE

        with(fragment) {
            holder?.getView<View>(R.id.stockImg).setOnAntiShakeClickListener {
                // Uses the full code including its suffix, not the stripped display code, and the
                // adapter's mContext.
                val stockData = StockData(item.stock, item.stockName, -1)
                StockLineActivity.toStockLine(this@StockListAdapter.mContext, stockData)
            }
            // The review button and the whole row open the same url without a title bar. Listeners
            // are reset on each bind, so recycled rows follow their current item.
            holder?.getView<View>(R.id.reviewBtn).setOnAntiShakeClickListener {
                AppWebActivity.toAppWeb(fragment.requireContext(), item.url, needTitle = false)
            }
            holder?.itemView?.setOnAntiShakeClickListener {
                AppWebActivity.toAppWeb(fragment.requireContext(), item.url, needTitle = false)
            }
        }
    }

}
