/*
 * Binds a personal stock-pick message by parsing the record's actionParameter JSON into
 * ActionParameterPersonal. It shows that object's column name, description and stock list next to
 * the record's time. The stocks appear in a nested RecyclerView of up to three rows. When the list
 * has more than one stock, a total-count label appears. Two click targets report the item through
 * readListener and then open the follow-up screen through MessageHelper. At the end of every bind,
 * each text colour is set again from isRead.
 */
package com.garvetix.tougu.ui.message.adapter.stockpool

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.ActionParameterPersonal
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.data.PersonalStock
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter

class PersonalViewHolder : StockPoolBaseViewHolder {

    /**
     * Colour resource id passed as the extra argument to setTextColor for the secondary texts:
     * reason, time, count label, and the market and period cells.
     */
    val descColor: Int = R.color.black_000000_60

    constructor(context: Context, parent: ViewGroup) : super(LayoutInflater.from(context).inflate(R.layout.item_message_personal, parent, false))

    override fun onConvert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?) {
        //字符串转对象
        val personalMsg = GsonHelper.newInstance().fromJson(item.actionParameter, ActionParameterPersonal::class.java)

        holder?.getView<TextView>(R.id.tv_column_name)?.text = personalMsg.columnName

        holder?.setText(R.id.tv_reason, personalMsg.desc)
        holder?.setText(R.id.tv_time, item.createTime)

        // The count label shows only when there are two or more stocks. With 1 stock it is GONE;
        // with 4 it is VISIBLE.
        holder?.setVisible(R.id.totalStockTxt, if (personalMsg?.stocks != null && personalMsg.stocks!!.size > 1) View.VISIBLE else View.GONE)

        // The text is set whenever the list is non-null, even when the label is hidden. For
        // example, 4 stocks give "查看全部4只".
        if (personalMsg.stocks != null) {
            holder?.setText(R.id.totalStockTxt, String.format("查看全部%d只", personalMsg?.stocks!!.size))
        }

        // Both click targets do the same thing. They call onRead only while isRead is false, then
        // jump with followUpAction, which defaults to 0 when null.
        holder?.getView<View>(R.id.recyclerViewClick)?.setOnAntiShakeClickListener {
            if (!isRead) {
                readListener?.onRead(item?.id!!, position)
            }
            MessageHelper.jumpActivity(context, item, item?.followUpAction ?: 0, item?.actionParameter
                    , item?.hasAuth)
        }

        // Same behaviour as the list overlay above, so a tap on the image and a tap on the stock
        // list lead to the same place.
        holder?.getView<View>(R.id.imgPart)?.setOnAntiShakeClickListener {
            if (!isRead) {
                readListener?.onRead(item?.id!!, position)
            }
            MessageHelper.jumpActivity(context, item, item?.followUpAction
                    ?: 0, item?.actionParameter, item.hasAuth)
        }

        val recyclerView = holder?.getView<RecyclerView>(R.id.recyclerView)

        // The nested list needs a non-empty stock list and a RecyclerView in the layout. Otherwise
        // the whole recyclerViewGp group is hidden below.
        if (personalMsg.stocks != null && personalMsg.stocks!!.isNotEmpty() && recyclerView != null) {
            holder?.getView<View>(R.id.recyclerViewGp)?.visibility = View.VISIBLE
            // A recycled row keeps its earlier adapter. Its data is replaced in place, and
            // notifyDataSetChanged repaints the rows without building a new adapter or layout
            // manager.
            if (recyclerView.adapter is SimpleBaseAdapter<*>) {
                val adapter = recyclerView.adapter as SimpleBaseAdapter<PersonalStock>
                adapter.mData?.clear()
                adapter.mData?.addAll(personalMsg.stocks!!)
                adapter.notifyDataSetChanged()
            } else {
                // This local class reads isRead and descColor from the enclosing holder each time
                // a stock row binds. Because of that, repaints on the reuse path pick up the
                // current read state.
                class Adapter(context: Context, res: Int) : SimpleBaseAdapter<PersonalStock>(context, res) {
                    override fun onConvert(holder: ItemView?, stockItem: PersonalStock, position: Int, itemCount: Int) {
                        holder?.setText(R.id.tv1, stockItem.tagName) //市场
                        holder?.setText(R.id.tv2, stockItem.name) //名称
                        holder?.setText(R.id.tv3, stockItem.suggestPeriod) //建议周期
                        //是否已读
                        setTextColor(holder?.getView(R.id.tv1), isRead, descColor)
                        // The name cell uses setTextColor's default colours, while the market and
                        // period cells pass descColor.
                        setTextColor(holder?.getView(R.id.tv2), isRead)
                        setTextColor(holder?.getView(R.id.tv3), isRead, descColor)
                    }

                    override fun getItemCount(): Int {
                        // Shows at most three rows, and a null list counts as 0. With 5 stocks, 3
                        // rows appear and the count label says "查看全部5只".
                        return Math.min(mData?.size ?: 0, 3)
                    }
                }
                val adapter = Adapter(context, R.layout.item_message_personal_stock)
                // The layout manager is set only here, when the adapter is first created. Reused
                // adapters keep the one they already have.
                adapter.setList(personalMsg.stocks!!)
                recyclerView.layoutManager = LinearLayoutManager(context)
                recyclerView.adapter = adapter
            }
        } else {
            holder?.getView<View>(R.id.recyclerViewGp)?.visibility = View.GONE
        }

        // The colours are applied again on every bind, so a recycled row never keeps the read
        // state of the message it showed before.
        setTextColor(R.id.tv_column_name, isRead)
        //理由
        setTextColor(R.id.tv_reason, isRead, descColor)

        setTextColor(R.id.tv_time, isRead, descColor)
        setTextColor(R.id.totalStockTxt, isRead, descColor)
    }
}
