/*
 * Binds Weekly entries into rows showing the stock name and its maxIncrease, coloured by sign, and
 * never shows more than two rows. A tap on any row copies the weekly text, the creation time
 * string and backUrl from the constructor's WeeklyDataItem into StatisticsCons. Only then does it
 * open VipStockActivity with 3 and the constructor id, so those shared values are in place before
 * the launch.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Weekly
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity

class VipStarItemAdapter(context: Context, private var weekly: WeeklyDataItem, private var id: Int) :
    BaseRvAdapter<Weekly>(context, R.layout.item_vip_star_item) {
    override fun convert(holder: ItemView?, item: Weekly, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_name)?.text = item.stockName
        // The sign is taken from any "-" in the string: "-3.2" is shown unchanged in green, while
        // "5.1" is shown as "+5.1" in red.
        if (item.maxIncrease.contains("-")) {
            holder?.getView<TextView>(R.id.tv_price)?.text = item.maxIncrease
            holder?.getView<TextView>(R.id.tv_price)?.setTextColor(mContext!!.resources.getColor(R.color.color_52C41A))
        } else {
            holder?.getView<TextView>(R.id.tv_price)?.text = "+${item.maxIncrease}"
            holder?.getView<TextView>(R.id.tv_price)?.setTextColor(mContext!!.resources.getColor(R.color.red_F5222D_100))
        }
        // All rows carry the same weekly data and id, so the tapped item itself is not passed on.
        holder?.itemView?.setOnAntiShakeClickListener {
            StatisticsCons.weekly = weekly.weekly
            StatisticsCons.weeklyTime = weekly.createTimeStr
            StatisticsCons.backUrl = weekly.backUrl
            VipStockActivity.toUserAction(mContext, 3, id)
        }
    }

    /**
     * The row count is capped at two whatever the data size: 5 items give 2 rows, 1 item gives 1
     * row, and null data gives 0.
     */
    override fun getItemCount(): Int {
        return if ((mData?.size ?: 0) > 2) {
            2
        } else {
            mData?.size ?: 0
        }
    }

}
