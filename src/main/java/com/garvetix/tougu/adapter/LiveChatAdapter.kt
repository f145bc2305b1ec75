/*
 * Shows live chat messages in a RecyclerView. Each LiveMsgData is sorted into a view type by its
 * parsed parts, and that type picks the holder class. Every holder is inflated from the same
 * live_chat_item layout. Binding passes each item along with the page settings fixed at
 * construction and a keyword that can change later.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.BaseLiveChatHolder
import com.garvetix.tougu.bind.BottomViewHolder
import com.garvetix.tougu.bind.CustomLiveChatHolder
import com.garvetix.tougu.bind.ImageLiveChatHolder
import com.garvetix.tougu.bind.StockLiveChatHolder
import com.garvetix.tougu.bind.TextLiveChatHolder
import com.garvetix.tougu.bind.TextLiveStatusHolder
import com.garvetix.tougu.bind.VoiceLiveChatHolder

import java.util.Collections

class LiveChatAdapter(
    context: Context,
    pagerType: Int,
    msgId: Int? = 0,
    keyWord: String? = "",
    pageIndex: Int? = -1
) : BaseRvAdapter<LiveMsgData>(context, R.layout.live_chat_item) {

    private var pagerType = 0
    private var msgId = 0
    private var keyWord = ""
    private var pageIndex = -1

    /**
     * Null constructor arguments fall back to 0, an empty keyword and -1, so the fields are never
     * null.
     */
    init {
        this.pagerType = pagerType
        this.msgId = msgId ?: 0
        this.keyWord = keyWord ?: ""
        this.pageIndex = pageIndex ?: -1
    }

    /**
     * Reorders the list in place by LiveMsgData's own ordering and does not notify the adapter.
     */
    fun sort(){
        Collections.sort(list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only holders bound after this call see the new keyword, because no refresh is triggered
     * here.
     */
    fun setKeyWord(keyWord: String){
        this.keyWord = keyWord
    }

    // 0 text, 1 image, 2 voice, 4 multi-part, 5 live opened, 6 live closed, 7 stock
    override fun getItemViewType(position: Int): Int {
        // dealMsg() runs on every type lookup, before dealInfo is read. A message with one image
        // part gives 1, one plain part with msgType 101 gives 7, and two or more parts give 4.
        val liveMsgData = getItem(position)
        liveMsgData.dealMsg()
        val listInfo = liveMsgData.dealInfo
        return if (listInfo.size == 1) {
            if (listInfo[0].isImg) {
                1
            } else if (listInfo[0].isVoice) {
                2
            } else if(listInfo[0].isOpenLive) {
                5
            } else if(listInfo[0].isCloseLive) {
                6
            } else {
                if(liveMsgData.msgType == 101){
                    7
                }else{
                    0
                }
            }
        } else {
            4
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val mInflater = LayoutInflater.from(mContext)
        val view = mInflater.inflate(layoutId, parent, false)
        when (viewType) {
            1 -> return ImageLiveChatHolder(view)
            2 -> return VoiceLiveChatHolder(view)
            3 -> return CustomLiveChatHolder(view)
            4 -> return CustomLiveChatHolder(view)
            99 -> return BottomViewHolder(view)
            5 -> return TextLiveStatusHolder(view)
            6 -> return TextLiveStatusHolder(view)
            7 -> return StockLiveChatHolder(view)
        }
        return TextLiveChatHolder(view)
    }


    override fun convert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int) {
        // Only BaseLiveChatHolder subclasses are bound. Each receives the page type, msgId,
        // keyword and page index along with the item.
        if (holder is BaseLiveChatHolder) {
            if (position != this.list.size) {//最后一个是底部空布局
                holder.bindItemData(item, position, itemCount, pagerType, msgId, keyWord, pageIndex)
            }
        }
    }

}
