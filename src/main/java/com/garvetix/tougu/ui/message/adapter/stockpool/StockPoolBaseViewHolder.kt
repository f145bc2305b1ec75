/*
 * Base for stock-pool message rows: convert first derives isRead from the record and then hands
 * off to the subclass's onConvert. This order means every subclass can colour its views by read
 * state while binding. The setTextColor overloads default to that flag and to textColor or
 * textColorRead, and they resolve colour resources through getColor.
 */
package com.garvetix.tougu.ui.message.adapter.stockpool

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter

/**
 * 选股消息，基类
 */
abstract class StockPoolBaseViewHolder(itemView: View) : ItemView(itemView) {
    val TAG = javaClass.simpleName
    open var textColorRead = R.color.black_000000_40
    open var textColor = R.color.black_000_85
    open var isRead = false
    /**
     * Only a state of exactly 1 counts as read; null, 0 or any other value is unread.
     */
    open fun isRead(item: MessageRecord): Boolean {
        val state = item.state
        return state != null && state == 1
    }

    /**
     * 刷新数据
     */
    fun convert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?) {
        // 状态更新切换
        isRead = isRead(item)
        onConvert(holder, item, position, itemCount, readListener)
    }

    abstract fun onConvert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?)
    open fun getColor(corId: Int): Int {
        return ContextCompat.getColor(context, corId)
    }

    /**
     * 按已读状态设置文字颜色
     */
    open fun setTextColor(textView: TextView?, isReadVal: Boolean = isRead, unRead: Int = textColor, read: Int = textColorRead) {
        textView?.setTextColor(getColor(if (isReadVal) read else unRead))
    }

    /**
     * 按已读状态设置文字颜色
     */
    open fun setTextColor(viewId: Int, isReadVal: Boolean = isRead, unRead: Int = textColor, read: Int = textColorRead) {
        // Looks the view up through this holder's own getView, not the holder argument passed to
        // onConvert; if it returns null, no colour is set.
        val textView = getView<TextView?>(viewId)
        setTextColor(textView, isReadVal, unRead, read)
    }

}
