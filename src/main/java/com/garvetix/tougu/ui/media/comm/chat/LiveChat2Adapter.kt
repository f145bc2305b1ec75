/*
 * Backs the live chat message list, handing view type choice and holder creation to
 * BaseChatHolder's companion and binding each row with the current search keyword. Long-pressing a
 * row opens a report popup placed by that row's screen position. The popup's report button shows a
 * toast and closes it through closePop. A theme change only triggers a full rebind.
 */
package com.garvetix.tougu.ui.media.comm.chat

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import com.garvetix.tougu.ui.media.comm.chat.holder.BaseChatHolder

class LiveChat2Adapter : BaseRvAdapter<LiveMsgData>, PageThemeChange {
    private val TAG = javaClass.simpleName

    private var pagerType = 0
    private var keyWord = ""
    private var isDarkEnabled = false
    private var pageIndex = -1

    /**
     * Null arguments fall back to the same defaults as omitted ones, so passing null for keyWord
     * gives an empty string.
     */
    constructor(
        context: Context,
        position: Int,
        msgId: Int? = 0,
        keyWord: String? = "",
        pageIndex: Int? = -1
    ) : super(context, R.layout.view_live_chat_v2) {
        pagerType = position
        this.msgId = msgId ?: 0
        this.keyWord = keyWord ?: ""
        this.pageIndex = pageIndex ?: -1
    }

    override fun getItemViewType(position: Int): Int {
        val item: LiveMsgData = getItem(position)
        return BaseChatHolder.getItemViewType(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        return BaseChatHolder.onCreateViewHolder(
            mContext!!,
            parent,
            viewType,
            isDarkEnabled
        )
    }

    override fun convert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int) {
        // Only BaseChatHolder rows are bound; a null holder or any other holder is left untouched.
        if (holder != null && holder is BaseChatHolder) {
            holder.apply {
                // The keyword is read at bind time, so after setKeyWord rows pick it up only when
                // they are rebound.
                convert(holder, item, position, itemCount, keyWord)
                holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(view: View?): Boolean {
                        // Returning false leaves the long press unconsumed for this message type,
                        // so no popup opens.
                        if (item.msgType == 21) {
                            return false
                        }

                        val location = IntArray(2)
                        holder.itemView.getLocationOnScreen(location)
                        val x = location[0] //control x axis
                        val y = location[1] //control y axis
                        holder.itemView.getLocationOnScreen(location)
                        // The popup is centered horizontally and shifted down by the row's top
                        // edge on screen; for example, a row whose top is at y=640 shows the popup
                        // 640 pixels below the top.
                        reportPopWindow.showAtLocation(
                            holder.itemView,
                            Gravity.TOP or Gravity.CENTER_HORIZONTAL,
                            0,
                            y
                        )
                        return true
                    }
                })
            }
        }
    }

    /**
     * 主题变更回调
     */
    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        // isDark and isFirst are not read; every row is simply rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    private var msgId = 0

    /**
     * Built on first use, so the layout is inflated only when a row is first long-pressed or
     * closePop is called.
     */
    private val reportPopWindow: PopupWindow by lazy {
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_message_jubao, null)
        val popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        val tvJubao = contentView.findViewById<TextView>(R.id.tv_jubao)
        tvJubao.setOnAntiShakeClickListener {
            Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show()
            closePop()
        }
        // With a background set and the popup focusable and outside-touchable, a tap outside it or
        // the back key dismisses it.
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow
    }

    fun closePop() {
        reportPopWindow.dismiss()
    }

    private var showTextIcon: Boolean = false
    fun setShowTextIcon(showTextIcon: Boolean) {
        this.showTextIcon = showTextIcon
    }
}
