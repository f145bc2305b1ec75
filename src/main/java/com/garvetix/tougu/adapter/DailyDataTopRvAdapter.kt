/*
 * Binds History items into rows showing demonScr and three values, t1 to t3, as percentages
 * coloured by sign, and opens the stock chart screen on tap. Each t value goes through
 * string2String for its text and through string2Double for its colour. In both helpers "--" is a
 * placeholder: it is shown as is and counts as zero. setList keeps showData in step with the base
 * adapter so that getItemCount can cap type 1 at five rows.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class DailyDataTopRvAdapter(context: Context, listener: DailyDataTopRvAdapter.DataActionListener, type: Int = 0) :
    BaseRvAdapter<History>(context, R.layout.item_daily_top_data) {
    private var showData: MutableList<History> = ArrayList()
    private var listener: DailyDataTopRvAdapter.DataActionListener? = null
    private var type = 0
    var stats: MutableMap<String, Boolean> = HashMap()
    private var grayTvColor = 0

    override fun setList(mList: MutableList<History>?) {
        super.setList(mList)
        // A null list throws here because of !!. notifyDataSetChanged then redraws every row with
        // the new list.
        showData = mList!!
        notifyDataSetChanged()
    }
    init {
        this.listener = listener
        this.type = type

    }
    // type 1 shows at most five rows
    override fun getItemCount(): Int {
        // Type 1 with ten items shows five rows. Fewer than six items, or any other type, falls
        // back to the base adapter's count.
        return if (showData.size > 5 && type == 1) {
            5
        } else super.getItemCount()
    }

    override fun convert(holder: ItemView?, item: History, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.selling_time)?.let {
            it.text = item.demonScr.toString()
        }
        holder?.getView<TextView>(R.id.histroy_show_one)?.let {
            // For example, a t1 of "2.35" is shown as "2.35%", and "--" is shown as "--".
            it.text = string2String(item.t1.toString())
        }

        holder?.getView<TextView>(R.id.histroy_show_two)?.let {
            it.text = string2String(item.t2.toString())
        }
        holder?.getView<TextView>(R.id.histroy_show_three)?.let {
            it.text = string2String(item.t3.toString())
        }

        // Positive values get #F5222D, exactly zero gets #D9000000, and negative values get
        // #2BB02B. "--" parses as 0.0, so it takes the zero colour. The colour is set on every
        // bind, so a recycled view never keeps a colour from an earlier row.
        if (string2Double(item.t2) > 0){
            holder?.getView<TextView>(R.id.histroy_show_two)?.let {
                it.setTextColor(Color.parseColor("#F5222D"))
            }

        }else if (string2Double(item.t2) == 0.0){
            holder?.getView<TextView>(R.id.histroy_show_two)?.let {
                it.setTextColor(Color.parseColor("#D9000000"))
            }

        }else{
            holder?.getView<TextView>(R.id.histroy_show_two)?.let {
                it.setTextColor(Color.parseColor("#2BB02B"))
            }
        }

        if (string2Double(item.t1) > 0){
            holder?.getView<TextView>(R.id.histroy_show_one)?.let {
                it.setTextColor(Color.parseColor("#F5222D"))
            }
        }else if (string2Double(item.t1) == 0.0){
            holder?.getView<TextView>(R.id.histroy_show_one)?.let {
                it.setTextColor(Color.parseColor("#D9000000"))
            }
        }else{
            holder?.getView<TextView>(R.id.histroy_show_one)?.let {
                it.setTextColor(Color.parseColor("#2BB02B"))
            }
        }

        if (string2Double(item.t3) > 0){
            holder?.getView<TextView>(R.id.histroy_show_three)?.let {
                it.setTextColor(Color.parseColor("#F5222D"))
            }
        }else if (string2Double(item.t3) == 0.0){
            holder?.getView<TextView>(R.id.histroy_show_three)?.let {
                it.setTextColor(Color.parseColor("#D9000000"))
            }
        }else{
            holder?.getView<TextView>(R.id.histroy_show_three)?.let {
                it.setTextColor(Color.parseColor("#2BB02B"))
            }
        }



        // Taps pass through the anti-shake listener. Each tap builds a StockData from the code and
        // name, with -1 as the third argument, and opens StockLineActivity.
        holder?.itemView?.setOnAntiShakeClickListener {
           val data = StockData(item.code,item.name,-1)
            StockLineActivity.toStockLine(mContext, data)
        }
    }



    fun string2Double(data:String):Double{
        return if (data == "--"){
            0.0
        }else{
            data.toDouble()
        }
    }
    /**
     * Appends "%" to every value except the "--" placeholder. For example, "-1.2" becomes "-1.2%".
     */
    fun string2String(data:String):String{
        return if (data == "--"){
            data
        }else {
            "$data%"
        }
    }

    /**
     * Ids equal positions, so they change when rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Host callback passed in the constructor and kept in listener.
     */
    interface DataActionListener {
        fun onActionData(position: Int)
    }

}
