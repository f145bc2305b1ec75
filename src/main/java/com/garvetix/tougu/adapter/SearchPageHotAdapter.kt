/*
 * Binds hot-search HotStockData rows, each showing its 1-based rank, the stock name and the code
 * without its suffix, with a colored rounded badge behind the top six ranks. A row tap first
 * notifies the optional HotClickListener, then opens StockLineActivity. Badge and divider state
 * are set on every bind, so recycled views never keep a stale look.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

/**
 * 热搜模块的 适配器
 */
class SearchPageHotAdapter(context: Context, private var hotClickListener: HotClickListener?) :
    BaseRvAdapter<HotStockData>(context, R.layout.search_hot_item) {

    private var bgRadius: Float = context.resources.getDimension(R.dimen.dimen_5px)

    interface HotClickListener {
        fun onHotClick()
    }

    override fun convert(holder: ItemView?, item: HotStockData, position: Int, itemCount: Int) {
        val position_tv = holder?.getView<TextView>(R.id.search_hot_item_position)
        // The rank shown is position plus one, so position 0 displays 1.
        position_tv?.text = "" + (position + 1)

        // Only the first six positions (0–5) get a colored badge. Rows past that have their
        // background cleared, because views are recycled.
        if (position == 0) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#FF3B30"))
        } else if (position == 1) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#FA541C"))
        } else if (position == 2) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#FF9500"))
        } else if (position == 3) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#FFCC00"))
        } else if (position == 4) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#999999"))
        } else if (position == 5) {
            position_tv?.background =
                getDrawableBg(bgRadius, Color.parseColor("#E5E5EA"))
        } else {
            position_tv?.background = null
        }

        // Drops everything from the last dot onward; a null code becomes empty, "A.B.C" becomes
        // "A.B", and a code with no dot is kept as is.
        var code = item.stock ?: ""
        if (code.isNotEmpty() && code.contains(".")) {
            val i = code.lastIndexOf(".")
            code = code.substring(0, i)
        }
        holder?.setText(R.id.search_hot_item_name, item.stockName)
        holder?.setText(R.id.search_hot_item_code, code)
        // The listener may be null, in which case only the stock page opens; when set, it is
        // called before navigation.
        holder?.itemView?.setOnClickListener {
            hotClickListener?.onHotClick()
            val data = StockData(item.stock, item.stockName)
            StockLineActivity.toStockLine(mContext, data)
        }
        // Hides the divider at positions 2, 5, 8 and so on, the third row of each group of three.
        if (position % 3 == 2) {
            holder?.getView<View>(R.id.search_hot_item_line)?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.search_hot_item_line)?.visibility = View.VISIBLE
        }
    }


    /**
     * Makes a new solid rounded rectangle on each call, so badges never share one drawable
     * instance.
     */
    private fun getDrawableBg(bgRadius: Float, bgColor: Int): GradientDrawable {
        val gb = GradientDrawable()
        gb.cornerRadius = bgRadius
        gb.setColor(bgColor)
        return gb
    }

}
