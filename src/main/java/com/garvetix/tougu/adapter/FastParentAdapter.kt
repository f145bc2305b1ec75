/*
 * Shows one section per FastData, with its day label and a nested list of that day's child
 * records. Each section is bound through a new FastAdapter, so read marking and expand/collapse
 * work only within one day's children.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.FastData

class FastParentAdapter(context: Context) : BaseRvAdapter<FastData>(context, R.layout.item_parent_fast) {

    override fun setList(mList: MutableList<FastData>?) {
        mData = mList
    }

    override fun convert(holder: ItemView?, item: FastData, position: Int, itemCount: Int) {
        // A new adapter and layout manager are made on every bind. Expand state survives rebinding
        // only because it is stored on the SelfRecord items.
        val adapter = FastAdapter(mContext!!)
        holder?.getView<RecyclerView>(R.id.rv_fast)?.run {
            layoutManager = LinearLayoutManager(mContext)
        }
        holder?.getView<RecyclerView>(R.id.rv_fast)?.run {
            this.adapter = adapter
        }
        // setList also marks children whose ids are already stored in the "read" preference.
        adapter.setList(item.child.toMutableList())
        adapter.notifyDataSetChanged()
        holder?.getView<TextView>(R.id.tv_time)?.text = item.day
    }
}
