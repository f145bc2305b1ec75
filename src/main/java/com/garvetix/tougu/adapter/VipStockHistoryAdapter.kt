/*
 * Lists VipHistoryData groups by day, each row hosting a nested vertical list of its
 * stockPoolHistoryList, bound by VipStockHistoryItemAdapter. The day label and divider appear only
 * on the first row of a run of equal days, found by comparing with the previous entry in mData.
 * Clicks in a nested list reach the constructor listener along with the outer row index, so the
 * caller gets the outer index, the inner index and the type.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.tougu.R

class VipStockHistoryAdapter(
    context: Context,
    private var listener: SetOnItemClickListener
) :
    BaseRvAdapter<VipHistoryData>(context, R.layout.item_vip_stock_history) {
    override fun convert(holder: ItemView?, item: VipHistoryData, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_time)?.text = item.day
        // Equal consecutive days share one header: days A, A, B show headers only at positions 0
        // and 2. Every branch sets visibility explicitly, because a recycled holder keeps whatever
        // state it had before.
        if (position != 0) {
            val thisItemDay = item.day
            val preItemDay = mData?.get(position - 1)?.day
            if (thisItemDay == preItemDay) {
                ZfLog.e("zzzzz", position.toString())
                holder?.getView<TextView>(R.id.tv_time)?.visibility = View.GONE
                holder?.getView<View>(R.id.view_date_line)?.visibility = View.GONE
            } else {
                holder?.getView<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
                holder?.getView<View>(R.id.view_date_line)?.visibility = View.VISIBLE
            }
        } else {
            holder?.getView<TextView>(R.id.tv_time)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.view_date_line)?.visibility = View.VISIBLE
        }
        val thisData = item.stockPoolHistoryList
        // A fresh inner adapter is built on every bind. The lambda captures this bind's position,
        // and that position is passed as the outer index.
        val mAdapter = VipStockHistoryItemAdapter(mContext!!, object : VipStockHistoryItemAdapter.SetOnItemClickListener {
            override fun onItemClick(clickPosition: Int, type: Int) {
                listener.onItemClick(position, clickPosition, type)
            }
        })
        // The inner list needs a layout manager before it can show the adapter attached below.
        holder?.getView<RecyclerView>(R.id.rv_stock_his)?.run {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        }
        holder?.getView<RecyclerView>(R.id.rv_stock_his)?.adapter = mAdapter
        mAdapter.setList(thisData)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Receives the outer row index, the index within that row's nested list, and the type reported
     * by the nested adapter.
     */
    interface SetOnItemClickListener {
        fun onItemClick(position: Int, subPosition: Int, type: Int)
    }
}
