/*
 * Draws a row of vertical count bars: each Int in the list is shown as a number over a bar whose
 * height is scaled against the largest value. Its label is taken by position from the
 * market_bar_names array. setList stores the list and recomputes maxItem, which convert then uses
 * for scaling. Colours run red for the first positions, gray in the middle and green at the end.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R

/**
 * 行情
 */
class MarketBarAdapter(mContext: Context?) : BaseRvAdapter<Int>(mContext, R.layout.market_bar_item) {
    private var nameList = arrayOf<String>()
    //柱子的高度 取出最大的那一个,来计算高度
    private var maxItem = 1
    private var redColor = ContextCompat.getColor(mContext!!, R.color.up_color)
    private var grayColor = ContextCompat.getColor(mContext!!, R.color.equal_color)
    private var greenColor = ContextCompat.getColor(mContext!!, R.color.down_color)

    private var itemWidth = mContext!!.resources.getDimension(R.dimen.dimen_34px).toInt()
    private var allHeight = mContext!!.resources.getDimension(R.dimen.dimen_120px).toInt()

    init {
        nameList = mContext!!.resources.getStringArray(R.array.market_bar_names)
    }

    override fun convert(holder: ItemView?, item: Int, position: Int, itemCount: Int) {
        //处理颜色
        when {
            // Label colour depends only on the ends: the first label is red, the last green, and
            // all others gray.
            position == 0 -> holder?.setTextColor(R.id.market_bar_item_name, redColor)
            position == itemCount - 1 -> holder?.setTextColor(R.id.market_bar_item_name, greenColor)
            else -> holder?.setTextColor(R.id.market_bar_item_name, grayColor)
        }
        holder?.setText(R.id.market_bar_item_name, "" + nameList[position])

        val viewLine = holder?.getView<View?>(R.id.market_bar_item_vw)
        when {
            // Bar and count colour split on a fixed index regardless of itemCount: positions 0 to
            // 4 are red, 5 is gray, and 6 and above are green.
            position < 5 -> {
                holder?.setTextColor(R.id.market_bar_item_count, redColor)
                viewLine?.setBackgroundColor(redColor)
            }
            position > 5 -> {
                holder?.setTextColor(R.id.market_bar_item_count, greenColor)
                viewLine?.setBackgroundColor(greenColor)
            }
            else -> {
                holder?.setTextColor(R.id.market_bar_item_count, grayColor)
                viewLine?.setBackgroundColor(grayColor)
            }
        }
        holder?.setText(R.id.market_bar_item_count, item.toString())
        //处理 高度
        var lineHeight = (item * 1.0f * allHeight / maxItem).toFloat()
        // Example: with maxItem 60, an item of 30 gets half of allHeight, while 0 gives 0 and is
        // raised to 3 so the bar stays visible.
        lineHeight = if (lineHeight <= 1) 3f else lineHeight
        val lineParam = LinearLayout.LayoutParams(itemWidth, lineHeight.toInt())
        viewLine?.layoutParams = lineParam

    }

    override fun setList(mList: MutableList<Int>?) {
        super.setList(mList)
        val size = mList?.size ?: 0
        // maxItem is recomputed from each new list, so bars scale against the current maximum.
        maxItem = 1
        for (i in 0 until size) {
            if (maxItem < mList!![i])
                maxItem = mList[i]
        }
    }
}
