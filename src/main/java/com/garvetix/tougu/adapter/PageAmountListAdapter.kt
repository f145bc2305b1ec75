/*
 * Binds the numeric columns of a ranking list whose rows arrive in windows rather than as one
 * list. The caller sets the total row count with setAllCount, which getItemCount reports. Each
 * loaded window goes through changeOtherItem, which stores RankElem entries by absolute position
 * in mRealData. onBindViewHolder reads that map, so rows outside the current window show "--" in
 * gray. Price, change, speed and delta are tinted red above zero, green below and dark gray at
 * zero, and a tap opens the stock's chart.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

open class PageAmountListAdapter constructor(mContext: Context?, private var mPageType: Int) : BaseRvAdapter<Any>(mContext, R.layout.page_plate_main_content_item) {
    private var allCount = 0
    /**
     * This maps each absolute row position to its RankElem and holds only the last window passed
     * to changeOtherItem.
     */
    private var mRealData: MutableMap<Int, RankElem>
    private var redTvColor = 0
    private var greenTvColor = 0
    private var grayTvColor = 0

    init {
        mRealData = HashMap()
        // The colors are parsed once here and reused on every bind.
        redTvColor = Color.parseColor("#ED461A")
        greenTvColor = Color.parseColor("#109830")
        grayTvColor = Color.parseColor("#333333")
    }

    override fun getItemCount(): Int {
        return allCount
    }

    fun setAllCount(count: Int) {
        allCount = count
    }

    /**
     * This is the number of rows currently loaded, not the total set by setAllCount.
     */
    fun getMapSize(): Int {
        return mRealData.size
    }

    fun changeOtherItem(index: Int, paramList: List<RankElem>) {
        if (mRealData != null) {
            // Clearing first drops the previous window, so only the new one stays bound to data.
            // For example, index 20 with 10 elements stores keys 20 to 29 and notifies positions
            // 20 through 29.
            mRealData.clear()
        }
        for (i in 0 until paramList.size) {
            mRealData[i + index] = paramList[i]
        }
        notifyItemRangeChanged(index, mRealData.size)
    }

    fun getRealItem(position: Int): RankElem? {
        return if (mRealData != null) mRealData!![position] else null
    }


    /**
     * Binding happens in this payload overload and ignores the payloads, so every bind redraws all
     * columns.
     */
    override fun onBindViewHolder(holder: ItemView, position: Int, payloads: MutableList<Any>) {
        val item = getRealItem(position)
        var priceColor = 0
        var changeColor = 0
        var speedColor = 0
        var deltaColor = 0
        var changeSign = ""
        var speedSign = ""
        var deltaSign = ""
        if (item != null) {
            priceColor = if (item.upChange > 0) {
                redTvColor
            } else if (item.upChange < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
            // priceColor and changeColor both follow upChange. They tint price and change alike.
            changeColor = if (item.upChange > 0) {
                redTvColor
            } else if (item.upChange < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
            speedColor = if (item.upSpeed > 0) {
                redTvColor
            } else if (item.upSpeed < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
            deltaColor = if (item.upDelta > 0) {
                redTvColor
            } else if (item.upDelta < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
            holder.setText(R.id.plate_main_content_item_info_val1, NumberUtil.formatToCeil(item.price.toDouble(), 100.0))
            changeSign = if (item.upChange > 0) {
                "+"
            } else {
                ""
            }
            holder.setText(R.id.plate_main_content_item_info_val2, "$changeSign${NumberUtil.formatToCeil(item.upChange.toDouble(), 100.0)}%")
            speedSign = if (item.upSpeed > 0) {
                "+"
            } else {
                ""
            }
            holder.setText(R.id.plate_main_content_item_info_val4, "$speedSign${NumberUtil.formatToCeil(item.upSpeed.toDouble(), 100.0)}%")
            deltaSign = if (item.upDelta > 0) {
                "+"
            } else {
                ""
            }
            // Unlike change and speed, delta gets a sign but no "%" suffix.
            holder.setText(R.id.plate_main_content_item_info_val3, "$deltaSign${NumberUtil.formatToCeil(item.upDelta.toDouble(), 100.0)}")
            // Volume and value go through formatNums. They keep the layout's own text color, since
            // no setTextColor call below touches val5 or val6.
            holder.setText(R.id.plate_main_content_item_info_val5, NumberUtil.formatNums(item.upVol.toDouble()))
            holder.setText(R.id.plate_main_content_item_info_val6, NumberUtil.formatNums(item.upVal.toDouble()))

        } else {
            holder.setText(R.id.plate_main_content_item_info_val1, "--")
            holder.setText(R.id.plate_main_content_item_info_val2, "--")
            holder.setText(R.id.plate_main_content_item_info_val4, "--")
            holder.setText(R.id.plate_main_content_item_info_val3, "--")
            holder.setText(R.id.plate_main_content_item_info_val5, "--")
            holder.setText(R.id.plate_main_content_item_info_val6, "--")
            speedColor = grayTvColor
            deltaColor = speedColor
            changeColor = deltaColor
            priceColor = grayTvColor
        }
        holder.setTextColor(R.id.plate_main_content_item_info_val1, priceColor)
        holder.setTextColor(R.id.plate_main_content_item_info_val2, changeColor)
        holder.setTextColor(R.id.plate_main_content_item_info_val4, speedColor)
        holder.setTextColor(R.id.plate_main_content_item_info_val3, deltaColor)
        holder.itemView?.setOnClickListener(View.OnClickListener {
            // Rows whose data is not loaded ignore taps.
            item ?: return@OnClickListener
            var stockData = item.stockData;
            StockLineActivity.toStockLine(mContext, stockData)

        })
    }

}
