/*
 * Renders tab labels whose look comes from each item's select flag. Selected tabs show the
 * view_hot marker with darker text, and the rest hide it and use lighter text. A tap reports only
 * the position to ItemSelectListener. The adapter never sets select itself, so the host must
 * update the flags and refresh before the highlight moves.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.SubTab
import com.garvetix.tougu.R

/**
 * 我的关注标签
 */
class MySubTabAdapter(
    context     : Context,
    itemSelectListener: ItemSelectListener, //按钮监听
) :
    BaseRvAdapter<SubTab>(context, R.layout.item_my_sub_tab){

    private var itemSelectListener : ItemSelectListener? = itemSelectListener

    override fun convert(holder: ItemView?, item: SubTab, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_hot1)?.text = item.labelName?:""

        // GONE rather than INVISIBLE lets the marker's space collapse on unselected tabs.
        if (item.select) {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_hot1)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_80))
        }else{
            holder?.getView<View>(R.id.view_hot)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_hot1)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_40))
        }
        holder?.itemView?.setOnClickListener{
            itemSelectListener?.select(position)
        }


    }

    interface ItemSelectListener {
        fun select(position: Int)
    }

}
