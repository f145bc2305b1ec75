/*
 * Plain text chat row: on each bind, the message content is run through showKeyWords with the
 * current search keywords and placed in the msgTxt view of view_live_chat_v2_default, with no
 * image, reference or stock handling.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.view.ViewGroup
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R

class TextChatHolder(
        context: Context,
        parent: ViewGroup,
        msgType: Int,
        isEnableDark: Boolean = true
) : BaseChatHolder(context, R.layout.view_live_chat_v2_default, parent, msgType, isEnableDark){

    override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {
        holder?.setText(R.id.msgTxt, showKeyWords(item.msgContent, keywords))
    }

}
