/*
 * Builds the body of a plain text chat message. setContentView creates a text view through the
 * base holder, sets the message word on it and appends it to the given container; a null container
 * leaves the view unattached.
 */
package com.garvetix.tougu.adapter

import android.view.View
import android.widget.LinearLayout
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.tougu.ui.media.comm.oldholder.BaseLiveChatHolder

class KingTextLiveChatHolder(itemView: View) : BaseLiveChatHolder(itemView, false) {

    /**
     * 设置消息内容视图
     * @param contentView LinearLayout?
     * @param itemData KingMessageData
     */
    fun setContentView(contentView: LinearLayout?, itemData: KingMessageData) {
        //文本内容视图
        val tvItem = createTextView()
        tvItem.text = itemData.word
        contentView?.addView(tvItem)
    }

}
