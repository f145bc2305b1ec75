/*
 * Live chat row holder for voice messages whose setContentView body is empty, so binding adds no
 * views. It keeps its own mutable dark flag and a nullable play URL starting as null.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.view.View
import android.widget.LinearLayout

import com.garvetix.appmodule.data.LiveMsgData

@Deprecated("未使用")
class VoiceLiveChatHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {
    var isEnableDark: Boolean = isEnableDark
    private var mPlayUrl: String? = null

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
