/*
 * Shows live start and end notices as a single dashed line containing the send time. It overrides
 * convert itself, so none of the base header binding runs and onConvert is never reached.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DateUtils

/****
 * 直播开始结束
 */
class LiveStatusChatHolder(context: Context, parent: ViewGroup, msgType: Int, isEnableDark: Boolean = true) :
        BaseChatHolder(context, R.layout.view_live_chat_v2_stats, parent, msgType, isEnableDark) {
    /**
     * The start text is checked first, so content containing both markers shows the start notice.
     * Content with neither shows only the date between the dashes.
     */
    override fun convert(holder: ItemView?,item: LiveMsgData,position: Int,itemCount: Int,keywords: String) {
        //直播开始结束
        val showDate = DateUtils().getShowDate(item.sendTime)
        if (item.msgContent.contains("直播已开始")) {
            getView<TextView>(R.id.statsTxt)?.text = "- - - - - - ${showDate}直播已开始 - - - - - -"
        } else if (item.msgContent.contains("直播已结束")) {
            getView<TextView>(R.id.statsTxt)?.text = "- - - - - - ${showDate}直播已结束 - - - - - -"
        } else {
            getView<TextView>(R.id.statsTxt)?.text = "- - - - - - $showDate - - - - - -"
        }
    }

    /**
     * Left empty because convert is overridden and never calls it; it exists only to satisfy the
     * abstract base.
     */
    override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {

    }
}
