/*
 * Renders one live chat message's text into a new TextView and adds it to the row's content
 * layout. setContentView strips {reference=...} tags and turns each [stock=...|...|...] tag into a
 * blue clickable span built by getClickSpan, then passes the result with keyWord through fillStr.
 * When msgId matches the item and pageIndex equals pagerType, the tags keep their raw text.
 * Otherwise each tag is shown as its first field, and the spans are moved to fit the shorter text.
 * With showTextIcon set, an ask or answer icon shares a RelativeLayout with the text, and any
 * reference tag is handed to setReferMsg afterwards.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper

import java.util.ArrayList
import java.util.regex.Pattern

/**
 * showTextIcon defaults to false, so callers that omit it get the plain TextView with no icon
 * wrapper.
 */
class TextLiveChatHolder(itemView: View, isEnableDark: Boolean, var showTextIcon: Boolean = false) : BaseLiveChatHolder(itemView, isEnableDark) {
    /**
     * A mutable copy of the dark flag, kept apart from the value passed to the base holder.
     */
    var isEnableDark: Boolean = isEnableDark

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
        AppHelper.getAcId()
        val view = createTextView()
        (getView(R.id.tv_live_type) as TextView?).let {
            // Colours the row's type label, which is looked up in the holder's view and is skipped
            // when absent.
            it?.setTextColor(context!!.resources.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_40))
        }
        view.setTextColor(context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
        // Matching message on the matching page: stock tags keep their full raw text and only gain
        // click spans.
        if (msgId == itemData.msgId && pageIndex == pagerType) {
            // The reference tag is removed first, so a stock tag check and its spans see only the
            // message body.
            val sequence = fillStr(itemData.msgContent.replace(Regex("\\{reference=(.*?)\\}"), ""), keyWord)
            if (sequence.contains("[stock=")) {//股票
                val string = SpannableString(sequence)
                val pattern: Pattern = Pattern.compile("\\[stock=(.*?)\\]")
                val matcher = pattern.matcher(sequence)
                while (matcher.find()) {
                    // Each span receives the whole matched tag text, for example
                    // "[stock=ab|ba|cd]", which getClickSpan later splits.
                    string.setSpan(getClickSpan(sequence.subSequence(matcher.start(), matcher.end()).toString()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                view.text = fillStr(string, keyWord)
            } else {
                if (itemData.msgContent.contains("{reference=")) {//回复内容
                    val pattern: Pattern = Pattern.compile("\\{reference=(.*?)\\}")
                    val matcher = pattern.matcher(itemData.msgContent)
                    var referMsg = ""
                    // Only the last match survives the loop, so with several reference tags only
                    // the last one is removed by replace below.
                    while (matcher.find()) {
                        referMsg = itemData.msgContent.substring(matcher.start(), matcher.end())
                    }
                    view.text = fillStr(itemData.msgContent.replace(referMsg, ""), keyWord)
                } else {
                    view.text = fillStr(sequence, keyWord)
                }
            }
        } else {
            if (itemData.msgContent.contains("[stock=")) {//股票
                // The reference tag is removed before any stock tag is located, so the positions
                // recorded below refer to this shortened string.
                var newStr = if (itemData.msgContent.contains("{reference=")) {//回复内容
                    val pattern: Pattern = Pattern.compile("\\{reference=(.*?)\\}")
                    val matcher = pattern.matcher(itemData.msgContent)
                    var referMsg = ""
                    while (matcher.find()) {
                        referMsg = itemData.msgContent.substring(matcher.start(), matcher.end())
                    }
                    itemData.msgContent.replace(referMsg, "")
                } else {
                    itemData.msgContent
                }
                val span = SpannableString(newStr)
                val pattern: Pattern = Pattern.compile("\\[stock=(.*?)\\]")
                val matcher = pattern.matcher(newStr)
                val arrayList = ArrayList<String>()
                val cutList = ArrayList<String>()
                val startList = ArrayList<Int>()
                val endList = ArrayList<Int>()
                // The lists stay index-aligned: entry i holds tag i's text, start and end, in the
                // order the tags appear.
                while (matcher.find()) {
                    val stockTag = newStr.substring(matcher.start(), matcher.end())
                    arrayList.add(stockTag)
                    startList.add(matcher.start())
                    endList.add(matcher.end())
                    span.setSpan(getClickSpan(stockTag), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                newStr = span.toString()
                var str = ""
                for (i in 0 until arrayList.size) {
                    // For "[stock=ab|ba|cd]", split gives "[stock=ab", and dropping the 7
                    // characters of "[stock=" leaves "ab" as the shown name.
                    str = arrayList[i].split("|")[0]
                    str = str.substring(7, str.length)
                    cutList.add(str)
                    // replace changes every occurrence of this tag text, not only the one at
                    // startList[i].
                    newStr = newStr.replace(arrayList[i], str)
                }
                val span2 = SpannableString(newStr)
                var shift = 0
                for (i in 0 until cutList.size) {
                    val span3 = getClickSpan(arrayList[i])
                    // The span goes on the tag's own place, moved back by how much the earlier
                    // tags shrank when replaced by their names.
                    if (newStr.contains(cutList[i])) {
                        // Example: two 16-character tags at 0 and 20, each shown as the
                        // 2-character name "ab". The first span covers 0..2, shift becomes 14, and
                        // the second span covers 6..8.
                        val pos = startList[i] - shift
                        span2.setSpan(span3, pos, pos + cutList[i].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    shift += arrayList[i].length - cutList[i].length
                }
                // A ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.text = fillStr(span2, keyWord)
            } else {
                if (itemData.msgContent.contains("{reference=")) {//回复内容
                    val pattern: Pattern = Pattern.compile("\\{reference=(.*?)\\}")
                    val matcher = pattern.matcher(itemData.msgContent)
                    var referMsg = ""
                    while (matcher.find()) {
                        referMsg = itemData.msgContent.substring(matcher.start(), matcher.end())
                    }
                    view.text = fillStr(itemData.msgContent.replace(referMsg, ""), keyWord)
                } else {
                    view.text = fillStr(itemData.msgContent, keyWord)
                }
            }
        }
        if (showTextIcon) {
            contentView?.let {
                val layout = RelativeLayout(context)
                layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val view2 = createImageView()
                // The icon is sized from the 23px by 22px dimens, with a 4px top margin to align
                // it with the first text line.
                val lpStyle = LinearLayout.LayoutParams(context.resources.getDimension(R.dimen.dimen_23px).toInt(), context.resources.getDimension(R.dimen.dimen_22px).toInt())
                lpStyle.setMargins(0, context.resources.getDimension(R.dimen.dimen_4px).toInt(), 0, 0)
                view2.layoutParams = lpStyle
                view2.scaleType = ImageView.ScaleType.CENTER_CROP
                // Left content ids get the answer icon and the right id gets the ask icon. Any
                // other id leaves the icon with no background.
                when (contentView.id) {
                    R.id.live_chat_item_left_content, R.id.live_chat_item_left_content_2 -> {
                        view2.setBackgroundResource(R.drawable.ic_answer)
                    }
                    R.id.live_chat_item_right_content -> {
                        view2.setBackgroundResource(R.drawable.ic_ask)
                    }
                }

                layout.addView(view2) // 给RelativeLayout添加布局--ImageView和TextView

                layout.addView(view) // 给RelativeLayout添加布局--ImageView和TextView

                // Both children sit at the RelativeLayout's top-left corner, so three leading tabs
                // keep the text from starting under the icon.
                view.setText(TextUtils.concat("\t\t\t", view.text))

                it.addView(layout) // 给LinearLayout添加布局--RelativeLayout
            }
        } else {
            contentView?.addView(view)
        }
        // Runs after the text is added, using the original msgContent that still contains the
        // reference tag.
        if (itemData.msgContent.contains("{reference=")) {                          //回复内容
            setReferMsg(itemData, contentView)
        }
    }

    private fun getClickSpan(txtStr: String): ClickableSpan {
        // The click handler parses the tag text given to this span. The second field is the stock
        // code, and the third is the name.
        return object : ClickableSpan() { //                        txtStr[stock=ab|ba|cd]
            override fun onClick(widget: View) {
                val array: List<String> = txtStr.split("|")
                ZfLog.e("zlz", array.toString())
                // For "[stock=ab|ba|cd]" the split has 3 parts, so the trailing "]" is cut from
                // "cd". With more than 3 parts the third is taken as is.
                val name = if (array.size > 3) array[2] else array[2].subSequence(0, array[2].length - 1)

                val data = StockData(array[1], name.toString(), -1)
                StockLineActivity.toStockLine(context, data)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Links are drawn in the app's blue without the default underline.
                ds.color = ContextCompat.getColor(context, R.color.blue)
                ds.isUnderlineText = false
            }
        }
    }
}
