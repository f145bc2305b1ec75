/*
 * Shows a live-broadcast start or end divider line. setContentView colours the tv_live_type text
 * by isDark(), then writes the formatted send time and the status word between runs of dashes.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.DateUtils
import android.view.View

class StatusLiveStatusHolder(itemView: View, isEnableDark: Boolean) : BaseLiveChatHolder(itemView,isEnableDark) {

    var isEnableDark = false

    init {
        this.isEnableDark=isEnableDark
    }

    override fun setContentView(isLeft: Boolean,contentView: LinearLayout?, itemData: LiveMsgData,pagerType:Int,position:Int,msgId:Int,keyWord:String,pageIndex:Int) {
        val mLiveStatus= getView(R.id.tv_live_type) as TextView?
        mLiveStatus?.setTextColor(context.resources.getColor(when (isDark()) {
            true -> {
                R.color.white_50
            }
            else -> {
                R.color.black_000000_85
            }
        }))


        // getShowDate formats itemData.sendTime, and the result is placed before the status word.
        var date=DateUtils()
        val showDate = date.getShowDate(itemData.sendTime)
        // Only an exact match on 直播已开始 shows the started wording. Any other content, including
        // null, gets the ended wording.
        if (itemData.msgContent == "直播已开始") {
            val mLiveStatus= getView(R.id.tv_live_type) as TextView?
            mLiveStatus?.text = "- - - - - - " +showDate +"直播已开始" + " - - - - - -"
        } else {
            val mLiveStatus= getView(R.id.tv_live_type) as TextView?
            mLiveStatus?.text = "- - - - - - " + showDate + "直播已结束" + " - - - - - -"
        }

    }

}
