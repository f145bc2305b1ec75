/*
 * Binds each MessageRecord into an item_system_message row: the title, time and content text, then
 * a read or unread look chosen by state, then a click handler. Clicking an unread row reports it
 * through ReadListener before MessageHelper.jumpActivity opens the record's follow-up action.
 * Whoever holds the listener decides what marking it read means.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.utils.AppHelper

class SystemMessageAdapter(context: Context, private var readListener: ReadListener) :
    BaseRvAdapter<MessageRecord>(context, R.layout.item_system_message) {

    override fun convert(holder: ItemView?, messageRecord: MessageRecord, position: Int, count: Int) {
        val tv_title = holder?.getView<TextView>(R.id.tv_title)
        tv_title?.text = messageRecord.title
        holder?.getView<TextView>(R.id.tv_time)?.text = messageRecord.createTime
        holder?.getView<TextView>(R.id.tv_content)?.text = messageRecord.content

        // State 1 is drawn as read, with the title at 0x80 alpha (about 50%) and a gray point and
        // side views. Any other value gets 0xCC alpha (80%) and red.
        when (messageRecord.state) {
            1 -> {
                tv_title?.setTextColor(Color.parseColor("#80000000"))
                holder?.getView<ImageView>(R.id.iv_point)?.setBackgroundResource(R.mipmap.gray_point)
                holder?.getView<View>(R.id.view_l)?.setBackgroundResource(R.color.gray_8A8A8A)
                holder?.getView<View>(R.id.view_r)?.setBackgroundResource(R.color.gray_8A8A8A)
            }

            else -> {
                tv_title?.setTextColor(Color.parseColor("#CC000000"))
                holder?.getView<ImageView>(R.id.iv_point)?.setBackgroundResource(R.mipmap.red_point)
                holder?.getView<View>(R.id.view_l)?.setBackgroundResource(R.color.red_EF4132_100)
                holder?.getView<View>(R.id.view_r)?.setBackgroundResource(R.color.red_EF4132_100)
            }
        }

        holder?.itemView?.setOnClickListener {
            AppHelper.agentEvent("click_xxzc_pttztuisong", null, null, null)
            // Only unread rows call onRead. The position passed is the one captured when the row
            // was bound, and the !! on id throws if it is null.
            if (messageRecord.state != 1) {
                readListener.onRead(messageRecord.id!!, position, messageRecord)
            }
            MessageHelper.jumpActivity(
                holder.context, messageRecord,
                messageRecord.followUpAction!!,
                messageRecord.actionParameter ?: "", messageRecord.hasAuth
            )
        }
        // Hides the right-hand view on the last row but keeps its space. For example, with count 5
        // only position 4 is INVISIBLE.
        holder?.getView<View>(R.id.view_r)?.visibility = if (position == count - 1) View.INVISIBLE else View.VISIBLE
    }

    interface ReadListener {
        fun onRead(id: Int, position: Int, messageRecord: MessageRecord)
    }
}
