/*
 * Renders column tabs with a single selection held in each HomeTabData's select flag. The selected
 * tab shows the blue underline view with bold, darker text. All other tabs hide the underline and
 * use regular, lighter text. A tap clears every flag, marks the tapped tab, redraws all rows and
 * only then reports the position to HomeItemSelectListener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeTabData

/**
 * 首页栏目标签
 */
@Deprecated("已被TabLayout替代")
class HomeColumnsTabAdapter(context: Context, private var itemSelectListener: HomeItemSelectListener)
    : BaseRvAdapter<HomeTabData>(context, R.layout.item_home_tab) {

    override fun convert(holder: ItemView?, item: HomeTabData, position: Int, itemCount: Int) {
        val tvTag = holder?.getView<TextView>(R.id.tv_hot1)
        tvTag?.text = item.name

        // Both branches set visibility, typeface and color, so a recycled row never keeps the
        // style of the tab it showed before.
        if (item.select) { //是当前的选择项
            holder?.getView<View>(R.id.view_hot)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.view_hot)?.setBackgroundResource(R.color.blue)
            holder?.getView<TextView>(R.id.tv_hot1)?.typeface = Typeface.DEFAULT_BOLD
            holder?.getView<TextView>(R.id.tv_hot1)?.setTextColor(
                mContext!!.resources.getColor(
                    R.color.black_000000_80
                )
            )
        } else {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_hot1)?.typeface = Typeface.DEFAULT
            holder?.getView<TextView>(R.id.tv_hot1)?.setTextColor(
                mContext!!.resources.getColor(
                    R.color.black_000000_40
                )
            )
        }

        holder?.itemView?.setOnClickListener {
            // mData!! throws if the adapter has no list.
            for (data in mData!!) {
                data?.select = false
            }
            // position is the index captured at bind time; tapping index 2 of 4 tabs leaves only
            // index 2 with select true.
            mData?.get(position)?.select = true
            // Rebinding every row lets the old selection lose its underline before the listener
            // reacts.
            notifyDataSetChanged()
            itemSelectListener?.select(position)
        }
    }
}
