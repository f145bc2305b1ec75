/*
 * Binds each Stock row of a stock list: a code with the suffix after its last dot removed, the
 * name, the entry time, an optional data-time label, and an add/remove toggle whose text and icon
 * follow optionalFlag. Clicks go outward: the toggle text and icon call
 * SetOnItemClickListener.addOrRemoveOptional with the current flag as the remove argument. The
 * analysis text opens the report URL in AppWebActivity and then calls YMEvent, and a tap on the
 * row opens StockLineActivity. History rows hide the icon, show labelName in place of the toggle
 * text, and ignore taps on that text.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Stock
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity

/**
 * description: 自选股股票列表适配器
 *
 */
class KingPageItemAdapter(
    context: Context,
    private var setOnItemClickListener: SetOnItemClickListener
) :
    BaseRvAdapter<Stock>(context, R.layout.item_king_item_page) {

    private var type: Int = 0

    override fun convert(holder: ItemView?, item: Stock, position: Int, itemCount: Int) {
        // Only the part before the last dot is shown; e.g. "600519.SH" becomes "600519". A code
        // with no dot is shown unchanged, and a null stock is shown as empty.
        var stockCode: String = item.stock ?: ""
        if (!TextUtils.isEmpty(stockCode) && stockCode.contains(".")) {
            stockCode = stockCode.substring(0, stockCode.lastIndexOf("."))
        }
        holder?.getView<TextView>(R.id.tv_login_state)?.text = item.dataTime ?: ""
        // The data-time label is shown only when dataTime is non-empty; null counts as empty.
        if ((item.dataTime ?: "").length > 0) {
            holder?.getView<TextView>(R.id.tv_login_state)?.visibility = View.VISIBLE
        } else {
            holder?.getView<TextView>(R.id.tv_login_state)?.visibility = View.GONE
        }
        holder?.getView<TextView>(R.id.tv_code)?.text = stockCode
        holder?.getView<TextView>(R.id.tv_name)?.text = item.stockName

        holder?.getView<TextView>(R.id.tv_add_time)?.text = item.createTimeStr + " 入选"

        holder?.getView<TextView>(R.id.tv_optional)?.setOnAntiShakeClickListener {
            // History rows make the toggle text inert, and their icon is hidden below, so a
            // history row cannot change the optional state.
            if (!item.isHistory ) {
                // remove is true exactly when the stock is already optional. This method never
                // changes optionalFlag itself, so the label and icon switch only after the row is
                // rebound with updated data.
                if (item.optionalFlag) {
                    setOnItemClickListener?.addOrRemoveOptional(position, true, item.stock, item.stockName)
                } else {
                    setOnItemClickListener?.addOrRemoveOptional(position, false, item.stock, item.stockName)
                }
            }
        }

        holder?.getView<TextView>(R.id.tv_analysis)?.setOnAntiShakeClickListener {
            // Opens the report page first and only then reports YMEvent to the listener.
            AppWebActivity.toAppWeb(mContext, item.reportUrl)
            setOnItemClickListener?.YMEvent()
        }

        holder?.getView<ImageView>(R.id.iv_optional)?.setOnAntiShakeClickListener {
            if (item.optionalFlag) {
                setOnItemClickListener?.addOrRemoveOptional(position, true, item.stock, item.stockName)
            } else {
                setOnItemClickListener?.addOrRemoveOptional(position, false, item.stock, item.stockName)
            }
        }

        // An already optional stock shows "删除" with the remove icon; any other stock shows "自选"
        // with the add icon.
        if (item.optionalFlag) {
            holder?.getView<TextView>(R.id.tv_optional)?.text = "删除"
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_remove)
        } else {
            holder?.getView<TextView>(R.id.tv_optional)?.text = "自选"
            holder?.getView<ImageView>(R.id.iv_optional)?.setBackgroundResource(R.mipmap.stock_add)
        }

        // This runs after the toggle label is set, so for history rows labelName replaces "删除" or
        // "自选".
        if (item.isHistory) {
            holder?.getView<ImageView>(R.id.iv_optional)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_optional)?.text = item.labelName
        } else {
            holder?.getView<ImageView>(R.id.iv_optional)?.visibility = View.VISIBLE
        }

        if (item.isHistory) {
            holder?.getView<TextView>(R.id.tv_optional)?.text = item.labelName
            holder?.getView<ImageView>(R.id.iv_optional)?.visibility = View.GONE
        }

        holder?.itemView?.setOnClickListener {
            // Uses the full code with its suffix, not the trimmed stockCode shown in the row.
            val stock = StockData(item.stock, item.stockName, -1)
            StockLineActivity.toStockLine(mContext, stock)
        }


    }

    /**
     * IDs are adapter positions, so an item's ID changes when rows before it are inserted or
     * removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * position in these callbacks is the adapter position captured when the row was bound.
     */
    interface SetOnItemClickListener {
        fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String)
        fun YMEvent()
    }


}
