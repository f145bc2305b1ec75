/*
 * Live chat row holder for video messages whose setContentView body is empty, so binding a message
 * adds nothing to contentView.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.View
import android.widget.LinearLayout

import com.garvetix.appmodule.data.LiveMsgData

@Deprecated("未使用")
class VideoLiveChatHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {
    override fun setContentView(
            isLeft: Boolean,
            contentView: LinearLayout?,
            itemData: LiveMsgData,
            pagerType: Int,
            position: Int,
            msgId: Int,
            keyWord: String,
            pageIndex: Int
    ) {
    }
}
