/*
 * Binds MessageRecord rows for a message list and picks one of several stock-pool view holders for
 * each row, based on followUpAction, contentId and the keys in the actionParameter JSON.
 * getItemViewType maps a record to a ViewType ordinal, and onCreateViewHolder turns that ordinal
 * back into a holder. convert hands drawing to StockPoolBaseViewHolder holders and attaches a
 * click handler. A click reports an unread row through ReadListener. It then goes to a study page
 * when hasAuth is null, 0 or 2, or otherwise opens the record's target.
 */
package com.garvetix.tougu.ui.message.adapter

import android.content.Context
import android.view.ViewGroup
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.ui.message.adapter.stockpool.NewViewHolder
import com.garvetix.tougu.ui.message.adapter.stockpool.OldViewHolder
import com.garvetix.tougu.ui.message.adapter.stockpool.PersonalViewHolder
import com.garvetix.tougu.ui.message.adapter.stockpool.ShortKingGoldViewHolder
import com.garvetix.tougu.ui.message.adapter.stockpool.ShortKingViewHolder
import com.garvetix.tougu.ui.message.adapter.stockpool.StockPoolBaseViewHolder
import com.garvetix.tougu.utils.AppHelper
import org.json.JSONObject

/**
 * type chooses the click route: 1 goes through MessageHelper.jumpActivity, and any other value
 * opens actionUrl in AppWebActivity.
 */
class StockMessageAdapter(context: Context,private var readListener:ReadListener ,private var type:Int = 0) : BaseRvAdapter<MessageRecord>(context, R.layout.item_message_news) {
    private val TAG = this.javaClass.simpleName

    override fun convert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int) {
        if (holder is StockPoolBaseViewHolder) {
            holder.convert(holder,item,position,itemCount,readListener)
        }
        // The click listener is set again on every bind, so it captures the current item and
        // position.
        holder?.itemView?.setOnClickListener {
            AppHelper.agentEvent("click_xxzc_zfgctuisong", null, null, null)

            // Any state other than 1, including null, counts as unread, and the record id and
            // adapter position are reported.
            if (item.state == null || item.state != 1)
                readListener?.onRead(item?.id!!,position)
            try {
                if (item.hasAuth == null) {
                    AppHelper.goToStudy(mContext!!, "1", "1")
                } else if (item.hasAuth == 2 || item.hasAuth == 0) {
                    AppHelper.goToStudy(mContext!!, "1", "1")
                } else {
                    if (type ==1) {
                        MessageHelper.jumpActivity(holder?.context!!, item, item?.followUpAction!!, item?.actionParameter ?: "", item.hasAuth)

                    } else {
                        // actionParameter must be a JSON object with an "actionUrl" string; a
                        // parse error or a missing key throws, and the catch below logs it, so the
                        // click opens nothing.
                        var obj = JSONObject(item.actionParameter)
                        val url = obj.getString("actionUrl")
                        AppWebActivity.toAppWeb(holder?.context, url)
                    }
                }
            } catch (e: Exception) {
                ZfLog.printStackTrace(TAG, e)
            }
        }
    }

    /**
     * The ordinal from getItemViewType is mapped back to a ViewType; DEFAULT falls through to the
     * else branch and gets OldViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        return when (ViewType.valueOfInt(viewType)) {
            ViewType.OTHER-> {
                NewViewHolder(mContext!!, parent)
            }
            ViewType.SHORT_VIP-> {
                ShortKingViewHolder(mContext!!, parent)
            }
            ViewType.SHORT_VIP_GOLD->{
                ShortKingGoldViewHolder(mContext!!,parent)
            }
            ViewType.PERSONAL->{
                PersonalViewHolder(mContext!!,parent)
            }
            else -> {
                OldViewHolder(mContext!!, parent)
            }
        }
    }

    /**
     * The checks run in order and the first match wins: followUpAction 23 gives SHORT_VIP_GOLD
     * when contentId is 98 and SHORT_VIP otherwise, 24 gives SHORT_VIP_GOLD, and contentId 100
     * gives PERSONAL. Only after these is the JSON parsed. For example, followUpAction 5 with
     * contentId 100 gives PERSONAL without any parsing, while followUpAction 5 with contentId 7
     * and {"columnName":"x"} gives OTHER.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        if (item.followUpAction == 23){
            if (item.contentId == 98){
                return ViewType.SHORT_VIP_GOLD.ordinal
            }else{
                return ViewType.SHORT_VIP.ordinal
            }
        }
        if (item.followUpAction == 24){
            return ViewType.SHORT_VIP_GOLD.ordinal
        }
        if (item.contentId == 100){
            return ViewType.PERSONAL.ordinal
        }

        val obj = JSONObject(item.actionParameter)
        if (obj.has("name") || obj.has("columnName")){
            return ViewType.OTHER.ordinal
        }

        return ViewType.DEFAULT.ordinal
    }

    /**
     * Ordinals serve as the RecyclerView view-type ints on both the producing side and the
     * consuming side.
     */
    enum class ViewType{
        OTHER,
        DEFAULT,
        SHORT_VIP,
        SHORT_VIP_GOLD,
        PERSONAL;
        companion object {
            fun valueOfInt(ordinal: Int) = ViewType.values().first { ordinal == it.ordinal }
        }
    }

    /**
     * The adapter's owner implements this to mark a record as read; it is called from the click
     * handler before any navigation.
     */
    interface ReadListener {
        fun onRead(id:Int,position:Int);
    }
}
