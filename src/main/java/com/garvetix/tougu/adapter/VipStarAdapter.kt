/*
 * Shows StockPoolTopData rows in item_now_zhanji: the stock name, the date with the 入选 suffix, and
 * maxIncrease drawn by setColorText with a percent sign. The constructor's listener and id are
 * copied into private fields in init, and the row container gets an anti-shake click handler.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.appmodule.data.StockPoolTopData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class VipStarAdapter(context: Context, listener: SetItemClickListener?, id: Int) :
    BaseRvAdapter<StockPoolTopData>(
        context, R.layout.item_now_zhanji
    ) {

    private var listener: SetItemClickListener? = null
    private var id = 0

    init {
        this.listener = listener
        this.id = id
    }

    override fun convert(
        holder: ItemView?, item: StockPoolTopData, position: Int, itemCount: Int
    ) {

        holder?.getView<TextView>(R.id.tv_name)?.setText(item.stockName)
        holder?.getView<TextView>(R.id.tv_date)?.setText(item.date + "入选")
        // setColorText receives the raw maxIncrease value and appends the percent suffix to it.
        holder?.getView<TextView>(R.id.tv_maxIncrease)?.setColorText(item.maxIncrease, "%")

        holder?.getView<LinearLayout>(R.id.ll_item)?.setOnAntiShakeClickListener {

        }

    }

    interface SetItemClickListener {
        /**
         * Receives the position of the clicked row.
         */
        fun onItemClick(position: Int)
    }


}
