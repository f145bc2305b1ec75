/*
 * Maps chat messages to view types and view types to row holders; with the shown mappings every
 * message ends up in a text holder.
 */
package com.garvetix.tougu.ui.media.comm.chat

import android.content.Context
import android.view.ViewGroup
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.ui.media.comm.chat.holder.BaseChatHolder
import com.garvetix.tougu.ui.media.comm.chat.holder.TextChatHolder

class HolderFactory {

    fun getHolder(
        context: Context,
        msgEnum: MsgEnum,
        parent: ViewGroup,
        isEnableDark: Boolean
    ): BaseChatHolder {
        // Each branch passes the enum's ordinal as the holder's view type, so TEXT gives 1.
        return when (msgEnum) {
            MsgEnum.TEXT -> {
                TextChatHolder(context, parent, msgEnum.ordinal, isEnableDark)
            }
            else -> TextChatHolder(context, parent, msgEnum.ordinal, isEnableDark)
        }
    }

    fun getItemViewType(msgData: LiveMsgData): Int {
        return MsgEnum.TEXT.ordinal
    }
}
