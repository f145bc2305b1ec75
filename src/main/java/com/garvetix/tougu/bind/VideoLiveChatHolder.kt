/*
 * Holder for video live messages: setContentView has an empty body, so binding adds no view to
 * contentView.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.LinearLayout

import com.garvetix.appmodule.data.LiveMsgData

class VideoLiveChatHolder(itemView:View):BaseLiveChatHolder(itemView){
    override fun setContentView(
        isLeft: Boolean,
        contentView: LinearLayout?,
        itemData: LiveMsgData,
        pagerType: Int,
        position: Int,
        msgId: Int,
        keyWord: String,
        pageIndex: Int) {

    }

}
