/*
 * Binds the name and code column of a list whose rows are not kept locally. Each row is fetched
 * per position from the listener's getRealItem, and the row count comes from setAllCount. A
 * missing item shows "--" for both name and code. The tag comes from StockHelper.getStockTag on
 * the code and is hidden when empty. A tap does nothing without an item; with showType 1 it opens
 * StockLineActivity, and otherwise PagePlateRedientActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.plate.PagePlateRedientActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper

class PageAmountListLeftAdapter constructor(mContext: Context, listener: PageAmountListLeftListener,private var showType:Int) : BaseRvAdapter<Any>(mContext, R.layout.page_plate_main_content_left_item) {

    private var listener: PageAmountListLeftListener? = listener
    private var allCount = 0

    override fun onBindViewHolder(holder: ItemView, position: Int, payloads: MutableList<Any>) {
        val item = getRealItem(position)
        if (item != null) {
            // A null or empty name falls back to "--", while the code is shown as given.
            holder.setText(R.id.plate_main_content_item_info_name,
                    if (!TextUtils.isEmpty(item.stockName)) item.stockName else "--")
            holder.setText(R.id.plate_main_content_item_info_code, item.stockCode)
        } else {
            holder.setText(R.id.plate_main_content_item_info_name, "--")
            holder.setText(R.id.plate_main_content_item_info_code, "--")
        }
        // The tag lookup also runs for unloaded rows, passing a null code.
        val stockTag = StockHelper.getStockTag(item?.stockCode)
        if (TextUtils.isEmpty(stockTag)) {
            holder.setVisible(R.id.plate_main_content_item_info_tag, false)
        } else {
            holder.setVisible(R.id.plate_main_content_item_info_tag, true)
            holder.setText(R.id.plate_main_content_item_info_tag, stockTag)
        }

        holder.itemView?.setOnClickListener(View.OnClickListener {
            item ?: return@OnClickListener;
            if (showType==1){
                StockLineActivity.toStockLine(mContext, item)
            }else{
                PagePlateRedientActivity.toPlateRedient(mContext,item)
            }
        })

    }

    override fun getItemCount(): Int {
        return allCount
    }

    private fun getRealItem(position: Int): StockData? {
        // This returns null when no listener is set, which the bind treats as an unloaded row.
        return if (listener != null) listener!!.getRealItem(position) else null
    }

    fun setAllCount(count: Int) {
        allCount = count
    }
}
