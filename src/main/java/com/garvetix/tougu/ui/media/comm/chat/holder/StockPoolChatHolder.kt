/*
 * Chat row holder that inflates item_chat_live_stock_pool through BaseChatHolder for the given
 * message type and dark-mode flag; its onConvert reads no fields from the item.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.view.ViewGroup
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R

class StockPoolChatHolder(
        context: Context,
        parent: ViewGroup,
        msgType: Int,
        isEnableDark: Boolean = true
) : BaseChatHolder(context, R.layout.item_chat_live_stock_pool, parent, msgType, isEnableDark) {

    override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {

    }
}
