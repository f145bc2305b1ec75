/*
 * Binds each subscription entry's name and description into a row and hands taps on the
 * tv_cancel_sub view to the OnItemChildClick passed in by the host, along with type 0, the item
 * and its position. What the tap does is up to the host, since the adapter keeps no state besides
 * that listener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.SubExclusiveList
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

/**
 * 我的------》我的订阅
 */
class MyExcluSubAdapter(
    context     : Context,
    onItemChildClick: OnItemChildClick
) : BaseRvAdapter<SubExclusiveList>(context, R.layout.item_sub_news) {

    private var itemSelectListener : OnItemChildClick? = onItemChildClick

    override fun convert(holder : ItemView?, item : SubExclusiveList, position : Int, itemCount : Int) {

        holder?.getView<TextView>(R.id.tv_title)?.text = item.name ?: ""

        holder?.getView<TextView>(R.id.tv_describe)?.text = item.description ?: ""

        holder?.getView<TextView>(R.id.tv_cancel_sub).setOnAntiShakeClickListener {
            // The type argument is always 0 here, and the position is the one captured when this
            // row was bound.
            itemSelectListener?.click(0,item,position)
        }
    }

    interface OnItemChildClick {
        fun click(type: Int,data: SubExclusiveList, position:Int)
    }
}
