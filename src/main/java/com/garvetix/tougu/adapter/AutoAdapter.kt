/*
 * Shows messages as "name: content" rows in a list that reports Integer.MAX_VALUE items, so
 * scrolling never reaches an end. Each position is mapped back onto the real message list by
 * taking it modulo the list size.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.data.Msg
import com.garvetix.tougu.R

class AutoAdapter(private val mContext: Context, var list: List<Msg>) :
    RecyclerView.Adapter<AutoAdapter.BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (list.size > 0) {
            // Wrapping example: with 4 messages, position 9 shows message 9 % 4 = 1. Rows whose
            // message has no sender info are not written. A recycled holder then keeps the text it
            // showed before.
            if (list[position % list.size].fromUserInfo != null) {
                holder.tv_content.text =
                    list[position % list.size].msgContent ?: ""
                // Nicknames are cut to six characters
                holder.tv_name.text =
                    if ((list[position % list.size].fromUserInfo?.nick ?: "").length > 6) {
                        // The assertion holds because a null nick falls back to "" of length 0,
                        // which never passes the length check.
                        list[position % list.size].fromUserInfo?.nick!!.substring(0, 6)
                    } else {
                        list[position % list.size].fromUserInfo?.nick ?: ""
                    } + ": "
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports this count, and binding then writes nothing.
        return Integer.MAX_VALUE
    }

    inner class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_content = itemView.findViewById<TextView>(R.id.tv_content)
        var tv_name = itemView.findViewById<TextView>(R.id.tv_name)
    }
}
