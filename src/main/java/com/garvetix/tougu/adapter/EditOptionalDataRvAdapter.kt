/*
 * Binds StockData items into editable rows: a name, a tag label, a code without its suffix, a
 * select checkbox, a drag handle, a move-to-top button and a delete button. All user actions are
 * sent out through OptionalDataActionListener, with the row position captured at bind time. The
 * adapter never changes the list or the selection flag itself. setList and removeItem update both
 * the base adapter and the local showData list. Because setList does not call notifyDataSetChanged
 * itself, refreshing is left to the base adapter or the caller.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.StockHelper

class EditOptionalDataRvAdapter(context: Context, listener: OptionalDataActionListener) :
    BaseRvAdapter<StockData>(context, R.layout.optional_edit_item) {
    private var showData: MutableList<StockData> = ArrayList()
    private var listener: OptionalDataActionListener? = null

    override fun setList(mList: MutableList<StockData>?) {
        super.setList(mList)
        // A null list throws here because of !!. Unlike the daily adapters, no
        // notifyDataSetChanged is called here.
        showData = mList!!
    }

    override fun removeItem(position: Int) {
        super.removeItem(position)
        // The base adapter removes the item first. An exception from showData.removeAt, such as an
        // index outside showData, is caught and ignored.
        try {
            showData.removeAt(position)
        } catch (e: Exception) {
        }
    }

    init {
        this.listener = listener
    }

    override fun convert(holder: ItemView?, item: StockData, position: Int, itemCount: Int) {
        // The info block is hidden only when the base adapter reports zero items. Otherwise both
        // the info block and the divider line are made visible.
        if (super.getItemCount() == 0) {
            holder?.setVisible(R.id.optional_item_info, false)

        } else {
            holder?.setVisible(R.id.optional_item_info, true)
            holder?.setVisible(R.id.optional_item_line, true)
        }
        // An empty name is shown as "--". Any other name, including null, is passed to setText as
        // is.
        if (item.stockName == "") {
            holder?.setText(R.id.optional_item_info_name,  "--")
        } else {
            holder?.setText(R.id.optional_item_info_name,  item.stockName)
        }
        // The label view is hidden when the tag is null or empty.
        val tag = StockHelper.getStockTag(item.stockCode)
        if (TextUtils.isEmpty(tag)) {
            holder?.setVisible(R.id.optional_item_info_label, false)
        } else {
            holder?.setVisible(R.id.optional_item_info_label, true)
            holder?.setText(R.id.optional_item_info_label, tag)
        }
        // strip the market suffix after the last "."
        var stockCode = item.stockCode
        if (stockCode == null){
            stockCode = ""
        }
        // A null code becomes empty. Otherwise everything from the last "." on is dropped, so
        // "123.XY" becomes "123".
        if (stockCode.isNotEmpty() && stockCode.contains(".")) {
            val index = stockCode.lastIndexOf(".")
            stockCode = stockCode.substring(0, index)
        }

        holder?.setText(R.id.optional_item_info_code, stockCode)

        // isSlect chooses the checkbox background, optional_select when true and optional_d when
        // false. It is set on every bind, so a recycled view shows the current state.
        if (item.isSlect){
            holder?.getView<ImageView>(R.id.optional_item_control_checkbox)?.let {
                it.setBackgroundResource(R.mipmap.optional_select)
            }
        }else{
            holder?.getView<ImageView>(R.id.optional_item_control_checkbox)?.let {
                it.setBackgroundResource(R.mipmap.optional_d)
            }
        }
        holder?.getView<ImageView>(R.id.optional_drag)?.let {
            // On ACTION_DOWN the holder is handed to startDragItem. The listener returns true for
            // every event, so the handle consumes all of its touches.
            it.setOnTouchListener(View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    listener?.startDragItem(holder)

                }
                true
            })

        }
        holder?.getView<ImageView>(R.id.optional_to_top)?.let {
            it.setOnClickListener {
                // The position is the one captured when this row was last bound. If rows move
                // without a rebind, the value may no longer match the row.
                listener?.toTop(position)
            }
        }
        holder?.getView<ImageView>(R.id.optional_delete)?.let {
            it.setOnClickListener {
                listener?.delete(position)
            }
        }

        holder?.getView<ImageView>(R.id.optional_item_control_checkbox)?.let {
            it.setOnClickListener {
                // The listener receives the inverse of the current flag. The image changes only
                // after item.isSlect is updated and the row is bound again.
                listener?.select(position,!item.isSlect)
            }
        }
    }



    interface OptionalDataActionListener {
        fun toTop(position: Int)

        fun startDragItem(holder: RecyclerView.ViewHolder)

        fun delete(position: Int)

        fun select(position: Int,isSelect: Boolean)


        fun onAction(type: Int, position: Int, code:String)
    }
}
