/*
 * Binds recycler rows of CollItemElem ticks, each showing a time and a price and volume colored by
 * direction, and keeps the list ordered from largest to smallest refreshIndex as single ticks
 * arrive. addAllList replaces the whole list and merges any pending tick. refreshData caches a
 * tick and, once rows exist, inserts or replaces it through upDataItem with a targeted
 * notification. cacheItem and the base list are shared by these synchronized methods.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.TextCorUtils

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class StockLineSpeedBottomAdapter(context: Context) : BaseRvAdapter<CollItemElem>(context, R.layout.stock_line_speed_bottom_item) {
    override fun convert(holder: ItemView?, item: CollItemElem, position: Int, count: Int) {
        holder?.setText(R.id.stock_line_speed_bottom_item_time, item.showTime)
        val priceTV = holder?.getView(R.id.stock_line_speed_bottom_item_price) as TextView?
        val countTV = holder?.getView(R.id.stock_line_speed_bottom_item_time_count) as TextView?
        if (item.refreshTime == 1500) {
            priceTV?.let { TextCorUtils.setColors(it, TextCorUtils.equalCor) }
            countTV?.let { TextCorUtils.setColors(it, TextCorUtils.equalCor) }
        } else {
            if (item.refreshDire > 0) {
                priceTV?.let { TextCorUtils.setColors(it, TextCorUtils.upCor) }
                countTV?.let { TextCorUtils.setColors(it, TextCorUtils.upCor) }
            } else if (item.refreshDire < 0) {
                priceTV?.let { TextCorUtils.setColors(it, TextCorUtils.downCor) }
                countTV?.let { TextCorUtils.setColors(it, TextCorUtils.downCor) }
            } else {
                priceTV?.let { TextCorUtils.setColors(it, TextCorUtils.equalCor) }
                countTV?.let { TextCorUtils.setColors(it, TextCorUtils.equalCor) }
            }
        }
        // Zero or negative prices and volumes render as a dash rather than a number.
        priceTV?.text = if (item.refreshPrice <= 0) "--" else NumberUtil.formatToCeil(item.refreshPrice.toDouble(), 100.0)
        if (item.refreshVol <= 0) {
            countTV?.text = "--"
        } else {
            countTV?.text = formatNum(item.refreshVol)
        }
    }

    /**
     * Scales volumes to one decimal with a 万, 亿 or 万亿 suffix; for example 123456 becomes 12.3456,
     * shown as 12.3万, while 9999 stays 9999.
     */
    private fun formatNum(num: Long): String {
        return if (num < 10000) {
            num.toString()
        } else if (10000 <= num && num < 100000000) {
            formatToCeil(num * 1.0 / 10000) + "万"
        } else if (100000000 <= num && num < 1000000000000) {
            formatToCeil(num * 1.0 / 100000000) + "亿"
        } else {
            formatToCeil(num * 1.0 / 1000000000000) + "万亿"
        }
    }

    private fun formatToCeil(floatNo: Double): String {
        return DecimalFormat("##0.0").format(floatNo)
    }

    private var cacheItem: CollItemElem? = null

    @Synchronized
    fun refreshData(item: CollItemElem?) {
        // The tick is cached even when there are no rows, so an empty adapter only keeps it for
        // the next addAllList to merge; a null argument clears the pending tick.
        cacheItem = item
        if (item != null) {
            if (itemCount > 0) {
                val index = upDataItem()
                // upDataItem returns -(position + 1) when it inserted at that position, and the matched
                // index when it replaced an entry.
                if (index < 0)
                    notifyItemInserted(-index - 1)
                else notifyItemChanged(index)
            }
        }
    }

    // Binary search by refreshIndex over the newest-first list: replaces a matching entry, otherwise
    // inserts the cached item in sorted position.
    @Synchronized
    private fun upDataItem(): Int {
        var index = -1
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            // Larger keys sit toward the front, so a larger search key moves the upper bound down.
            // Example: keys [9, 7, 4] and cached 5 end with low = 2, giving [9, 7, 5, 4] and a
            // return of -3.
            val middle = low + high ushr 1
            val middleData = list[middle]
            if (cacheItem!!.refreshIndex > middleData!!.refreshIndex) {
                high = middle - 1
            } else if (cacheItem!!.refreshIndex < middleData.refreshIndex) {
                low = middle + 1
            } else {
                index = middle
                break
            }
        }
        // When no equal key was found, low is the insertion point; an equal key replaces that
        // entry instead of adding a duplicate.
        if (index < 0) {
            if (list.size > 0) {
                list.add(low, cacheItem!!)
            } else {
                list.add(cacheItem!!)
            }
        } else {
            list[index] = cacheItem!!
        }

        return if (index < 0) -(low + 1) else index
    }

    @Synchronized
    fun addAllList(list: List<CollItemElem>?) {
        // Copies the incoming list so later inserts never touch the caller's list.
        setList(CopyOnWriteArrayList(list))
        try {
            // Exceptions from this in-place sort are ignored, and the list is left as it is.
            this.list?.sort()
        } catch (e: Exception) {
            // sorting failures are ignored
        }
        // Merges the pending cached item after sorting so that it lands in sorted order.
        if (cacheItem != null) upDataItem()

        // The list is sorted again on a plain copy and wrapped in a fresh CopyOnWriteArrayList
        // before the full refresh; this second sort is outside the try.
        val list1 = ArrayList(this.list)
        list1.sort()
        setList(CopyOnWriteArrayList(list1))
        notifyDataSetChanged()
    }

}
