/*
 * Title bar of a stock chart screen, showing the code and name of one stock from a list. Previous
 * and next arrows cycle through that list with wraparound. A back button finishes the activity,
 * and a search button opens search. setListAndIndex supplies the list and starting index. Every
 * index change goes through setStockCodeName, which fills the texts and passes the chosen
 * StockData to the listener.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.search.SearchPageActivity

class StockLineTitleLayout(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Position in stockList of the stock being shown.
     */
    private var currentIndex = 0
    private var stockList: ArrayList<StockData>? = null
    private var listener: StockTitleChangeListener? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_title, this)
        initLayout()
    }

    private fun initLayout() {
        findViewById<ImageView>(R.id.stock_line_title_back).setOnClickListener {
            (context as ModuleActivity).finish()
        }
        findViewById<AppImageView>(R.id.stock_line_title_pre).setOnClickListener {
            currentIndex--
            if (currentIndex < 0) {
                // Wraps to the last item. For example, with size 3: index 0 becomes -1, then 3,
                // then 2. With a null list it becomes 0.
                currentIndex = stockList?.size ?: 1
                currentIndex--
            }
            setStockCodeName(currentIndex)
        }
        findViewById<AppImageView>(R.id.stock_line_title_next).setOnClickListener {
            currentIndex++
            val stockSize = stockList?.size ?: 0
            // Wraps past the end to the first item. For example, with size 3: index 2 becomes 3,
            // then 0.
            if (currentIndex == stockSize) {
                currentIndex = 0
            }
            setStockCodeName(currentIndex)
        }
        findViewById<ImageView>(R.id.stock_line_title_search).setOnClickListener {
            SearchPageActivity.toSearch(context)
        }
    }

    /**
     * Set to true whenever a non-empty name is shown. Nothing here sets it back to false.
     */
    var isShowName = false

    fun setListAndIndex(_stockList: ArrayList<StockData>?, itemIndex: Int) {
        stockList = _stockList
        currentIndex = itemIndex
        // The listener is notified here only if it was already set, so calling setListener after
        // this misses the initial stock.
        setStockCodeName(itemIndex)
        if (stockList == null || stockList!!.size < 2) {
            // With fewer than two stocks there is nothing to cycle to, so both arrows are hidden.
            findViewById<AppImageView>(R.id.stock_line_title_next).visibility = View.GONE
            findViewById<AppImageView>(R.id.stock_line_title_pre).visibility = View.GONE
        } else {
            findViewById<AppImageView>(R.id.stock_line_title_next).visibility = View.VISIBLE
            findViewById<AppImageView>(R.id.stock_line_title_pre).visibility = View.VISIBLE
        }
    }

    private fun setStockCodeName(itemIndex: Int) {
        if (stockList != null) {
            // An index at or past the list size leaves the texts unchanged and notifies no one.
            if (stockList!!.size > itemIndex) {
                val stockData = stockList!![itemIndex]
                findViewById<TextView>(R.id.stock_line_title_code)
                    .text = stockData.showStockCode
                findViewById<TextView>(R.id.stock_line_title_name)
                    .text = if (TextUtils.isEmpty(stockData.stockName)) "--" else run {
                    isShowName = true
                    stockData.stockName
                }
                listener?.onChange(stockData)
            }
        }
    }

    /**
     * Replaces only the name text. It leaves the code text alone and does not notify the listener.
     */
    fun setStockName(stockName: String?) {
        findViewById<TextView>(R.id.stock_line_title_name)
            .text = if (TextUtils.isEmpty(stockName)) "--" else run {
            isShowName = true
            stockName
        }
    }

    fun setListener(_listener: StockTitleChangeListener?) {
        listener = _listener
    }
}
