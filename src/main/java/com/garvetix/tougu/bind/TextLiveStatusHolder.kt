/*
 * Shows a live status divider in tv_live_type: the send time formatted by DateUtils.getShowDate,
 * then a status literal, framed by dashes.
 */
package com.garvetix.tougu.bind

import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DateUtils

import android.view.View

class TextLiveStatusHolder(itemView: View) : BaseLiveChatHolder(itemView) {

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
        val showDate = DateUtils().getShowDate(itemData.sendTime)
        // Only an exact match of the first literal shows it; any other content, empty included,
        // shows the second literal.
        if (itemData.msgContent.equals("直播已开始")){
            getView<TextView>(R.id.tv_live_type)?.text = "- - - - - - $showDate" + "直播已开始" + " - - - - - -"
        }else{
            getView<TextView>(R.id.tv_live_type)?.text = "- - - - - - $showDate" + "直播已结束" + " - - - - - -"
        }
    }
}
