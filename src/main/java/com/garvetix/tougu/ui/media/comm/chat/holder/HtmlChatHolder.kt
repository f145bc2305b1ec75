/*
 * Renders a message whose content is HTML. The markup is first rewritten into simpler tags and hex
 * colours, then parsed with an image getter bound to the message text view, keyword-highlighted
 * and trimmed. It also replaces the bubble background set by the base convert, because onConvert
 * runs after it.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.os.Build
import android.text.Html
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.glide.HtmlChatImageGetter

/****
 *html
 */
class HtmlChatHolder(context: Context, parent: ViewGroup, msgType: Int, isEnableDark: Boolean = true) :
    BaseChatHolder(context, R.layout.view_live_chat_v2_default, parent, msgType, isEnableDark) {
    override fun onConvert(holder: ItemView?,item: LiveMsgData,position: Int,itemCount: Int,keywords: String) {
        holder?.setBackgroundRes(R.id.msgGroup, R.drawable.bg_live_msg_orange)
        val txtView = holder?.getView<TextView>(R.id.msgTxt)
        //解析html
        var htmlStr: String = item.msgContent.replace("""rgb\((\d+),\s*(\d+),\s*(\d+)\)""".toRegex()) { match ->
            val (r, g, b) = match.destructured
            "#${r.toInt().toString(16).padStart(2, '0')}${
                g.toInt().toString(16).padStart(2, '0')
            }${b.toInt().toString(16).padStart(2, '0')}"
        }.replace("""<font(.*?)>(.*?)</font>""".toRegex()) { match ->
            "<span${match.groupValues[1]}>${match.groupValues[2]}</span>"
        }.replace("\n", "<br/>")
        // From API 24 the HtmlCompat call with compact mode is used, and older devices use
        // Html.fromHtml without flags. trimEnd drops trailing whitespace, such as newlines after
        // the last block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtView?.text = showKeyWords(HtmlCompat.fromHtml(htmlStr,HtmlCompat.FROM_HTML_MODE_COMPACT,
                HtmlChatImageGetter(txtView!!),null),keywords).trimEnd()
        } else {
            txtView?.text = showKeyWords(Html.fromHtml(htmlStr,
                HtmlChatImageGetter(txtView!!), null), keywords).trimEnd()
        }
    }
}
