/*
 * Shows live-room chat messages in a RecyclerView, one holder class per message kind.
 * getItemViewType classifies each LiveMsgData after dealMsg has filled its dealInfo, and returns a
 * MsgEnum ordinal. onCreateViewHolder turns that ordinal back into a holder, and every holder
 * inflates the same item layout. convert passes the adapter-wide page settings to each holder. It
 * also attaches a long-press report popup and a PDF-open click. The popup is created lazily and
 * shared by all rows.
 */
package com.garvetix.tougu.ui.media.comm

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LiveMsgDataPdf
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.comm.chat.MsgEnum
import com.garvetix.tougu.ui.media.comm.oldholder.BaseLiveChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.BottomViewHolder
import com.garvetix.tougu.ui.media.comm.oldholder.CoursePdfChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.ImageLiveChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.MultiLiveChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.QuickMsgChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.StatusLiveStatusHolder
import com.garvetix.tougu.ui.media.comm.oldholder.StockLiveChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.StockPoolMsgHolder
import com.garvetix.tougu.ui.media.comm.oldholder.TextLiveChatHolder
import com.garvetix.tougu.ui.media.comm.oldholder.VoiceLiveChatHolder
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import java.util.Collections

/**
 * The nullable constructor arguments are normalised in init. A null msgId, keyWord or pageIndex
 * becomes 0, "" or -1, so the fields below are never null.
 */
class LiveChatAdapter(
    context: Context,
    position: Int,
    msgId: Int? = 0,
    keyWord: String? = "",
    pageIndex: Int? = -1,
    isEnableBlack: Boolean = false
) : BaseRvAdapter<LiveMsgData>(context, R.layout.live_chat_item), PageThemeChange {
    private val TAG = javaClass.simpleName
    /**
     * Holds the constructor's position argument and is passed unchanged to every bindItemData
     * call.
     */
    private var pagerType = 0
    private var msgId: Int = 0
    private var keyWord: String = ""
    private var pageIndex: Int = -1

    //是否支持黑色主题
    private var isEnableBlack: Boolean = false
    /**
     * This is read only when a TEXT holder is constructed, so changing it later affects only
     * holders created afterwards.
     */
    private var showTextIcon: Boolean = false
    private var isBlack: Boolean = false

    init {
        pagerType = position
        this.msgId = msgId ?: 0
        this.keyWord = keyWord ?: ""
        this.pageIndex = pageIndex ?: -1
        this.isEnableBlack = isEnableBlack
        ZfLog.d(
            TAG,
            "constructor(),pagerType=${pagerType},msgId=${msgId},keyWord=${keyWord},pageIndex=${pageIndex}"
        )
    }

    /**
     * dealMsg runs on every call before dealInfo is read, so the classification always reflects
     * the processed message. Exactly one dealInfo entry selects a single type, and zero or several
     * entries both give MULTI. The flags are tested in order: image, voice, live open, live close.
     * Only then does msgType decide. For example, one entry with no flags set and msgType 31
     * yields COURSE_PDF.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        item.dealMsg()//处理消息数据，一些倒是是否是文字的图片等逻辑
        val msgEnum: MsgEnum
        val dealInfo = item.dealInfo
        if (dealInfo.size == 1) {//不支持多种类型混排
            msgEnum = if (dealInfo[0].isImg) {
                MsgEnum.IMG
            } else if (dealInfo[0].isVoice) {
                MsgEnum.VOICE
            } else if (dealInfo[0].isOpenLive) {
                MsgEnum.LIVE_OPEN
            } else if (dealInfo[0].isCloseLive) {
                MsgEnum.LIVE_CLOSE
            } else {
                when (item.msgType) {
                    13 -> MsgEnum.SHORT_MSG // 短消息
                    31 -> MsgEnum.COURSE_PDF
                    101 -> MsgEnum.LIVE_STOCK
                    102 -> MsgEnum.LIVE_STOCK_POOL
                    else -> MsgEnum.TEXT
                }
            }
        } else {
            msgEnum = MsgEnum.MULTI
        }
        // The ordinal is the RecyclerView view type, and onCreateViewHolder decodes it with
        // MsgEnum.valueOfInt.
        return msgEnum.ordinal
    }

    /**
     * Every type inflates the same layoutId, so the chosen holder class alone decides how the row
     * renders. isEnableBlack is fixed into each holder at creation. Any value that matches no
     * branch falls back to BottomViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemView {
        val itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false)
        val type = MsgEnum.valueOfInt(viewType)
        return when (type) {
            MsgEnum.TEXT -> TextLiveChatHolder(itemView, isEnableBlack, showTextIcon)
            MsgEnum.IMG -> ImageLiveChatHolder(itemView, isEnableBlack)
            MsgEnum.MULTI -> MultiLiveChatHolder(itemView, isEnableBlack)
            MsgEnum.SHORT_MSG -> QuickMsgChatHolder(itemView, isEnableBlack)
            MsgEnum.LIVE_OPEN, MsgEnum.LIVE_CLOSE -> StatusLiveStatusHolder(itemView, isEnableBlack)
            MsgEnum.LIVE_STOCK -> StockLiveChatHolder(itemView, isEnableBlack)
            MsgEnum.LIVE_STOCK_POOL -> StockPoolMsgHolder(itemView, isEnableBlack)
            MsgEnum.COURSE_PDF -> CoursePdfChatHolder(itemView, isEnableBlack)
            MsgEnum.VOICE -> VoiceLiveChatHolder(itemView, isEnableBlack)
            MsgEnum.STOCK -> MultiLiveChatHolder(itemView, isEnableBlack)
            else -> BottomViewHolder(itemView, isEnableBlack)
        }
    }

    //长按消息弹出的举报弹窗
    private val reportPopWindow: PopupWindow by lazy {
        // The popup is built only on first access. Focusable, outside-touchable and a non-null
        // background together let a tap outside the popup dismiss it.
        val contentView =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_message_jubao, null)
        val popWin = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
        )
        contentView.findViewById<TextView>(R.id.tv_jubao).setOnAntiShakeClickListener {
            Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show()
            closePop()
        }
        popWin.setBackgroundDrawable(ColorDrawable())
        popWin.isFocusable = true
        popWin.isOutsideTouchable = true
        popWin
    }

    /**
     * The listeners are set again on every bind and replace the previous ones. This keeps a
     * recycled row acting on its current item rather than the one it showed before.
     */
    override fun convert(holder: ItemView, item: LiveMsgData, position: Int, itemCount: Int) {
        if (holder is BaseLiveChatHolder) {
            if (position == list.size)//最后一个底部空白占位符
                return
            holder.bindItemData(
                item,
                position,
                itemCount,
                pagerType,
                msgId,
                keyWord,
                pageIndex,
                isBlack
            )

            val live_chat_item_left =
                holder.getView<ConstraintLayout>(R.id.live_chat_item_left)
            // Live start and end status messages cannot be reported. The popup is placed at the
            // top gravity, 20 px below the row's top on screen. For example, a row at screen y 600
            // puts it at y 620. Returning true consumes the long press.
            live_chat_item_left?.setOnLongClickListener {
                val mText = item.msgContent
                if (mText != "直播已开始" && mText != "直播已结束") {
                    val location = IntArray(2)
                    holder.itemView?.getLocationOnScreen(location)
                    reportPopWindow.showAtLocation(
                        holder.itemView,
                        Gravity.TOP,
                        0, location[1] + 20
                    )
                }
                true
            }
            val live_chat_item_pdf =
                holder.getView<View>(R.id.live_chat_pdf)//请点击此处查看直播间推送课件pdf

            // This only works when the adapter's context is LiveVideoActivity. msgContent is
            // parsed as JSON into LiveMsgDataPdf. A null result or an empty coursewareUrl opens
            // nothing.
            live_chat_item_pdf?.setOnClickListener {
                if (mContext is LiveVideoActivity) {
                    val pdf: LiveMsgDataPdf? = GsonHelper.newInstance().fromJson(
                        item.msgContent,
                        LiveMsgDataPdf::class.java
                    )
                    if (pdf != null && pdf.coursewareUrl.isNotEmpty()) {
                        (mContext as LiveVideoActivity).pdfShow(
                            pdf.title, pdf.coursewareName, pdf.coursewareUrl
                        )
                    }
                }
            }
        }
    }

    /**
     * This sorts the backing list in place by LiveMsgData's natural order. It does not notify the
     * RecyclerView, so the caller must refresh the views.
     */
    fun sort() {
        Collections.sort(list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    //黑色主题
    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        if (isEnableBlack) {
            notifyDataSetChanged()
        }
    }


    /**
     * No refresh is triggered, so the new keyword reaches only rows bound after this call.
     */
    fun setKeyWord(keyWord: String) {
        this.keyWord = keyWord
    }

    /**
     * Calling this before any long press creates the popup just to dismiss it.
     */
    fun closePop() {
        reportPopWindow.dismiss()
    }

    fun setShowTextIcon(showTextIcon: Boolean) {
        this.showTextIcon = showTextIcon
    }
}
