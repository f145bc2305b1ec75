/*
 * Shows goods entries with a title, stock name, rate and date. A tap opens the entry's goodUrl in
 * a web page for a logged-in user, or the login page otherwise. Unlike the sibling adapters, it
 * loops only when there are more than two entries. With two or fewer entries, each one is shown
 * once, since positions then map directly onto the list.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.setColorText
import com.garvetix.appmodule.data.GoodData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.WebBottomActivity
import com.garvetix.tougu.utils.AppHelper

class AutoImitateAdapter(private val mContext: Context, var list: MutableList<GoodData>) :
    RecyclerView.Adapter<AutoImitateAdapter.BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_imi_goods, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (list.size > 0) {
            holder.tv_name.text = list[position % list.size].title
            holder.tv_stock_name.text = list[position % list.size].stockName
            holder.tv_m.setColorText(list[position % list.size].rate, "%")
            // The date is followed by a fixed label.
            holder.tv_time.text = list[position % list.size].date + " 斩获"

            // Login state is checked at tap time, not at bind time. A user who logs in after the
            // row was bound therefore goes straight to the web page.
            holder.ll_item.setOnAntiShakeClickListener {
                if (AppHelper.isAppLogin()) {
                    WebBottomActivity.toAppWeb(mContext, list[position % list.size].goodUrl)
                } else {
                    AppHelper.toLoginPage(mContext)
                }
            }

        }
    }

    override fun getItemCount(): Int {
        // Examples: 3 entries report Integer.MAX_VALUE and wrap, so position 7 shows entry 7 % 3 =
        // 1. 2 entries report 2 and show positions 0 and 1. An empty list shows no rows.
        return if (list.size > 2) Integer.MAX_VALUE else list.size
    }

    inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        var tv_stock_name = itemView.findViewById<TextView>(R.id.tv_stock_name)
        var tv_m = itemView.findViewById<TextView>(R.id.tv_m)
        var tv_time = itemView.findViewById<TextView>(R.id.tv_time)
        var ll_item = itemView.findViewById<LinearLayout>(R.id.ll_item)
    }
}
