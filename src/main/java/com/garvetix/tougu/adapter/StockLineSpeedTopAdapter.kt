/*
 * Binds list rows of StockLineSpeedLeftData, each with a name, a value colored against preClose, a
 * formatted count and an optional divider line. allList holds the full set last given, while the
 * displayed list is either all of it or only the entries at index 4 and 5, depending on the flag
 * set by isAll. setList and isAll both reapply that choice. setPreClose stores the reference
 * without refreshing, so it takes effect on the next bind.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockLineSpeedLeftData
import com.garvetix.tougu.utils.TextCorUtils

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class StockLineSpeedTopAdapter(context: Context, list: MutableList<StockLineSpeedLeftData>) : BaselistAdapter<StockLineSpeedLeftData>(context, list, R.layout.stock_line_speed_left_item) {
    private var allList: MutableList<StockLineSpeedLeftData> = ArrayList(list)
    private var preClose = 0
    fun setPreClose(preClose: Int) {
        this.preClose = preClose
    }

    private var canScroll = false

    // When canScroll is set, only the entries at index 4 and 5 are shown.
    fun isAll(isAll: Boolean) {
        this.canScroll = isAll
        // The full list must hold at least six entries here, or the index lookups throw.
        if (isAll) {
            val al = CopyOnWriteArrayList<StockLineSpeedLeftData>()
            al.add(allList[4])
            al.add(allList[5])
            super.setList(al)
        } else {
            super.setList(CopyOnWriteArrayList(allList))
        }
        notifyDataSetChanged()
    }

    override fun setList(list: MutableList<StockLineSpeedLeftData>?) {
        // A null list becomes an empty allList; while canScroll is set, the lookups below still
        // need six entries.
        allList = if (list != null) CopyOnWriteArrayList(list) else CopyOnWriteArrayList()
        if (canScroll) {
            val al = CopyOnWriteArrayList<StockLineSpeedLeftData>()
            al.add(allList[4])
            al.add(allList[5])
            super.setList(al)
        } else {
            // Unfiltered, the base adapter gets the caller's list itself rather than the allList
            // copy.
            super.setList(list)
        }
    }

    override fun convert(holder: BHelper?, item: StockLineSpeedLeftData, position: Int, itemCount: Int) {
            item.run {
                holder?.setText(R.id.stock_line_speed_left_item_name, name)
                val percent = holder?.getV(R.id.stock_line_speed_left_item_percent) as TextView?
                if (item.percent<=0) {
                    percent?.text = "--"
                    percent?.let {
                        TextCorUtils.setColors(it, TextCorUtils.equalCor)
                    }
                } else {
                    percent?.text = NumberUtil.formatToCeil(item.percent.toDouble(), 100.0)
                    when {
                        item.percent > preClose -> {
                            percent?.let {
                                TextCorUtils.setColors(it, TextCorUtils.upCor)
                            }
                        }
                        item.percent < preClose -> {
                            percent?.let {
                                TextCorUtils.setColors(it, TextCorUtils.downCor)
                            }
                        }
                        else -> {
                            percent?.let {
                                TextCorUtils.setColors(it, TextCorUtils.equalCor)
                            }
                        }
                    }
                }
                if (item.num<=0){
                    holder?.setText(R.id.stock_line_speed_left_item_count, "--")
                }else{
                    holder?.setText(R.id.stock_line_speed_left_item_count, formatNum(item.num))
                }

                // The divider shows under the first row when two rows are displayed and under
                // index 4 in the full list, so in both modes it marks the same allList entry.
                if (itemCount == 2 && position == 0) {
                    holder?.setVisible(R.id.stock_line_speed_left_item_line, true)

                } else if (itemCount > 2 && position == 4) {
                    holder?.setVisible(R.id.stock_line_speed_left_item_line, true)
                } else {
                    holder?.setVisible(R.id.stock_line_speed_left_item_line, false)
                }
            }
    }

    /**
     * Int counts scale to one decimal with a 万 or 亿 suffix; for example 250000000 becomes 2.5亿.
     */
    private fun formatNum(num: Int): String {
        return if (num < 10000) {
            num.toString()
        } else if (10000 <= num && num < 100000000) {
            formatToCeil(num * 1.0 / 10000) + "万"
        } else {
            formatToCeil(num * 1.0 / 100000000) + "亿"
        }
    }

    private fun formatToCeil(floatNo: Double): String {
        return DecimalFormat("##0.0").format(floatNo)
    }
}
