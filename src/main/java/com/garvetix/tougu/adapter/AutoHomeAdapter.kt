/*
 * Endless carousel of stock rows labelled "name+increase%". A tap forwards the row's source type,
 * column id and jump URL to the listener. Positions wrap onto the list by modulo, and the reported
 * count is Integer.MAX_VALUE whatever the list size.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockRecordTop

class AutoHomeAdapter(
    private val mContext: Context,
    var list: MutableList<StockRecordTop>,
    var listener: OnItemCLickListener
) :
    RecyclerView.Adapter<AutoHomeAdapter.BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_stock, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (list.size > 0) {
            // Example: stockName "ABC" with maxIncrease 3.5 gives "ABC+3.5%", and a null name
            // gives "+3.5%". With an empty list the text is left as the recycled holder had it.
            holder.tv_content.text =
                (list[position % list.size].stockName ?: "") + "+" + list[position % list.size].maxIncrease.toString() + "%"
        }

        // The list is read when the row is clicked, not when it is bound. A click on an empty
        // list does nothing, since position % 0 throws.
        val onClickCallBack = View.OnClickListener {
            if (list.isEmpty()) return@OnClickListener
            // A null jumpUrl is sent as an empty string. Because list is a public var, a replaced
            // list is what the click reads.
            listener.onCLick(
                list[position % list.size].fromType,
                list[position % list.size].columnId,
                list[position % list.size].jumpUrl ?: ""
            )
        }

        holder.itemView.setOnClickListener(onClickCallBack)
    }

    override fun getItemCount(): Int {
        return Integer.MAX_VALUE
    }

    inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
    }

    interface OnItemCLickListener {
        /**
         * Receives the tapped row's source type, column id and jump URL.
         */
        fun onCLick(fromType: Int, columnId: Int, jumpUrl: String)
    }
}
