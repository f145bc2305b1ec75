/*
 * Holder for voice live messages: setContentView has an empty body, so binding adds nothing to
 * contentView, and no shown code sets mPlayUrl.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.LinearLayout

import com.garvetix.appmodule.data.LiveMsgData

class VoiceLiveChatHolder(itemView:View):BaseLiveChatHolder(itemView){
    private var mPlayUrl:String?=null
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
