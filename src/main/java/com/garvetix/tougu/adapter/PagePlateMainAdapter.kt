/*
 * Binds plate ranking rows. Each CategoryItemRankElem becomes a row showing change percent,
 * leading stock name, up and down counts, volume and value, and the text colors come from the sign
 * of each number. Tapping a row takes the StockData at that position, stamps it with the adapter's
 * mType and opens PagePlateRedientActivity for it.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.plate.PagePlateRedientActivity

class PagePlateMainAdapter(mContext: Context?, private var mType: Int) : BaseRvAdapter<CategoryItemRankElem>(mContext, R.layout.page_plate_main_content_item) {
    private val redTvColor = Color.parseColor("#f44336")
    private val greenTvColor = Color.parseColor("#109830")
    private val grayTvColor = Color.parseColor("#333333")

    override fun convert(holder: ItemView?, item: CategoryItemRankElem, position: Int, itemCount: Int) {
        var percentTvColor = grayTvColor
        var percentStr = ""
        // The sign decides color and prefix: positive gets redTvColor and an explicit "+",
        // negative gets greenTvColor with no prefix added here, and zero stays grayTvColor.
        if (item.upChange > 0) {
            percentTvColor = redTvColor
            percentStr = "+"
        }else if (item.upChange < 0) {
            percentTvColor = greenTvColor
        }
        percentStr += "${NumberUtil.formatToCeil(item.upChange.toDouble(),100.00)}%"
        holder?.setText(R.id.plate_main_content_item_info_val1, percentStr)

        var leaderName = item.stockLeadName
        // TextUtils.isEmpty covers both null and "", so either is shown as "--".
        if (TextUtils.isEmpty(leaderName)) {
            leaderName = "--"
        }
        holder?.setText(R.id.plate_main_content_item_info_val2, leaderName)

        var val3Color = grayTvColor
        val val3Str = "${(item.upNum / 100)}"
        // upNum is colored redTvColor when positive and greenTvColor when negative; downNum below
        // uses the reverse mapping.
        if (item.upNum > 0) val3Color = redTvColor else if (item.upNum < 0) val3Color = greenTvColor
        holder?.setText(R.id.plate_main_content_item_info_val4, "${item.downNum}")

        var val4Color = grayTvColor
        val val4Str = "${(item.downNum / 100)}"
        if (item.downNum > 0) val4Color = greenTvColor else if (item.downNum < 0) val4Color = redTvColor
        holder?.setText(R.id.plate_main_content_item_info_val3, "${item.upNum}")

        val volNum = NumberUtil.formatNums(item.volNum.toDouble())
        holder?.setText(R.id.plate_main_content_item_info_val5, volNum)
        val valNum = NumberUtil.formatNums(item.valNum.toDouble())
        holder?.setText(R.id.plate_main_content_item_info_val6, valNum)

        // Colors are set on every bind, even when gray, because a recycled row would otherwise
        // keep an earlier row's color.
        holder?.setTextColor(R.id.plate_main_content_item_info_val1, percentTvColor)
        holder?.setTextColor(R.id.plate_main_content_item_info_val2, grayTvColor)
        holder?.setTextColor(R.id.plate_main_content_item_info_val4, val4Color)
        holder?.setTextColor(R.id.plate_main_content_item_info_val3, val3Color)
        holder?.itemView?.setOnClickListener {
            // If the item or its stockData is null the tap does nothing; otherwise mType is
            // written into that StockData before it is passed on.
            getRealItem(position)?.apply {
                stockType = mType
                PagePlateRedientActivity.toPlateRedient(mContext, this)
            }
        }
    }


    /**
     * Yields null when getItem gives null for the position or the element has no stockData.
     */
    fun getRealItem(position:Int): StockData? {
        return getItem(position)?.stockData
    }
}
