/*
 * Renders one chat-search hit per row: convert loads the avatar, name and time, runs the message
 * through dealMsg and then fillStr, and wires a click that opens the result screen. dealMsg strips
 * image and audio tokens. fillStr then trims long text around the first keyword match, colours
 * that match, and swaps known bracket tokens for emoticon spans. The rootId, searchKey and
 * pageIndex given at construction are passed through unchanged to the result screen.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.LiveMsg
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.chat.LiveChatSearchResultActivity
import java.util.regex.Pattern

/**
 * 聊天记录查找中的adapter
 */
class LiveChatSearchItemAdapter(
    mContext: Context, rootId: String, searchKey: String, pageIndex: Int, dataList: MutableList<LiveMsg>
) : BaseRvAdapter<LiveMsg>(mContext, dataList, R.layout.livechat_search_content_item) {

    private var searchKey = ""
    private var rootId = ""
    private var pageIndex = 0

    /**
     * The constructor parameters are not properties, so they are copied into fields here for use
     * in convert.
     */
    init {
        this.rootId = rootId
        this.searchKey = searchKey
        this.pageIndex = pageIndex
    }

    override fun convert(holder: ItemView?, item: LiveMsg, position: Int, itemCount: Int) {
        holder?.getView<AppImageView>(R.id.live_chat_search_content_item_head)?.let {
            SimpleLoader.loadImage(it, item.userAvatar, R.mipmap.img_load_fail)
        }
        holder?.setText(R.id.live_chat_search_content_item_name, item.userName)
        holder?.setText(R.id.live_chat_search_content_item_time, item.msgDate)
        val sbMsg = dealMsg(item.msg)
        holder?.setText(R.id.live_chat_search_content_item_desc, sbMsg)
        // A click both opens the result screen for this message id and finishes the current
        // screen, which requires mContext to be an AppCompatActivity or the cast throws.
        holder?.itemView?.setOnClickListener {
            LiveChatSearchResultActivity.toLiveChatSResult(mContext, rootId, item.id, searchKey, pageIndex)
            (mContext as AppCompatActivity).finish()
        }
    }

    private fun dealMsg(msg: String?): CharSequence? {
        var msg = msg ?: ""
        if (TextUtils.isEmpty(msg))
            msg = ""
        else if (msg.contains("[img=") || msg.contains("[audio=")) {
            val patMsg = Pattern.compile("\\[img=\\S*\\]|\\[audio=\\S*\\]")
            val mat = patMsg.matcher(msg)
            // 匹配位置基于原文,需减去已删除的长度
            var removed = 0
            while (mat.find()) {
                // Example: in "a[img=x]b[audio=y]c" the first match 1..8 is removed and removed
                // becomes 7, so the second match 9..18 maps to 2..11 in "ab[audio=y]c", leaving
                // "abc".
                val start = mat.start() - removed
                val end = mat.end() - removed
                msg = msg.removeRange(start, end)
                removed += end - start
            }
        }

        return fillStr(msg)
    }

    //填充数据
    private fun fillStr(wholeStr: CharSequence?): CharSequence? {
        if (TextUtils.isEmpty(wholeStr)) {
            return wholeStr
        }
        var strResult = wholeStr ?: return null
        var spannableStr = SpannableStringBuilder(strResult)

        if (!TextUtils.isEmpty(searchKey) && strResult.contains(searchKey)) {
            var highlightStart = strResult.indexOf(searchKey)
            var highlightEnd = highlightStart + searchKey.length
            // A keyword starting after index 4 is clipped to show "..." plus the two characters
            // before it, so the match always begins at 5; e.g. a 2-character key at index 10
            // becomes the range 5..7.
            if (highlightStart > 4) {
                val cutStart = highlightStart - 2
                strResult = "...${strResult.subSequence(cutStart, strResult.length)}"
                highlightEnd = highlightEnd - highlightStart + 5
                highlightStart = 5
                spannableStr = SpannableStringBuilder(strResult)
            }
            spannableStr.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.red_EF4032_100)),
                highlightStart,
                highlightEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Emoticon matching runs on strResult, the possibly clipped text, so its offsets line up
        // with spannableStr; tokens not in Emoticons.emoticonData, or without a span, stay as
        // plain text.
        val patternEmoticon = Pattern.compile("\\[(\\S+?)\\]")
        val matEmoticon = patternEmoticon.matcher(strResult)
        while (matEmoticon.find()) {
            val face = matEmoticon.group()
            if (Emoticons.emoticonData.contains(face)) {
                val span =
                    Emoticons.getEmotIcon(mContext!!, Emoticons.emoticonData.indexOf(face))
                if (span != null) {
                    spannableStr.setSpan(span, matEmoticon.start(), matEmoticon.end(), 17)
                }
            }
        }
        return spannableStr
    }

}
