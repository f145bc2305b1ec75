/*
 * Shows each day-count string as a tappable row. The row whose position equals chooseNum is drawn
 * blue and the others black, and a tap hands the parsed day count and the position to the listener
 * passed to the constructor.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R

class ImitateTimeChooseAdapter constructor(context: Context, chooseNum: Int, listener: OnItemClickListener) : BaseRvAdapter<String>(context, R.layout.item_imitate_time_choose){
    private var listener: OnItemClickListener? = null
    private var context: Context? = null
    /**
     * Index of the highlighted row. It is compared with the adapter position, not with the item
     * value.
     */
    private var chooseNum = 1

    init {
        this.listener = listener
        this.context = context
        this.chooseNum = chooseNum
    }
    override fun convert(holder: ItemView?, item: String, position: Int, itemCount: Int) {
        if (chooseNum == position) {
            holder?.getView<TextView>(R.id.tv_time)?.setTextColor(mContext!!.resources.getColor(R.color.blue))
        }else{
            holder?.getView<TextView>(R.id.tv_time)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85)
            )
        }

        holder?.getView<TextView>(R.id.tv_time)?.text = "查看最近   " +  item + "日 的股票"
        holder?.itemView?.setOnAntiShakeClickListener {
            // item.toInt() throws NumberFormatException if the string is not an integer, so items
            // must be plain numbers such as "5".
            listener?.onItemSelect(item.toInt(),position)
        }
    }

    interface OnItemClickListener{
        fun onItemSelect(time: Int, position: Int)
    }
}
