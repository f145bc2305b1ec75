/*
 * Binds the bottom row by hiding the live-type label and making the no-reply area open a
 * ChatTipDialog when tapped. It ignores the message data and the content container.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.dialog.ChatTipDialog

class BottomViewHolder(itemView: View): BaseLiveChatHolder(itemView) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData, pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int){
        val liveType = getView(R.id.tv_live_type) as TextView?
        liveType?.visibility = View.GONE

        // Set on every bind; setOnClickListener replaces any earlier listener, so repeated binds
        // do not add extra ones.
        val noReply = getView(R.id.ll_no_reply) as LinearLayout?
        noReply?.setOnClickListener {
            ChatTipDialog(context, R.style.dataselectstyle).show()
        }
    }
}
