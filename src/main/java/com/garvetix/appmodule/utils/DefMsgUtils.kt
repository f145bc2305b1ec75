/*
 * Parses message markup tags ([img=…], [audio=…], [stock=…] and {reference=…}) with non-greedy
 * regexes, so it can classify messages, pull out tag payloads or strip tags. It also turns stock
 * tags into a SpannableString whose visible labels can be clicked. getStockShow uses getStock for
 * the match ranges and _StockShow to record where each label sits in the rewritten text.
 */
package com.garvetix.appmodule.utils

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

object DefMsgUtils {

    fun isImg(msg: String): Boolean {
        val regex = "\\[img=(.*?)\\]".toRegex()
        return regex.containsMatchIn(msg)
    }

    fun isAudio(msg: String): Boolean {
        val regex = "\\[audio=(.*?)\\]".toRegex()
        return regex.containsMatchIn(msg)
    }

    fun isStock(msg: String): Boolean {
        val regex = "\\[stock=(.*?)\\]".toRegex()
        return regex.containsMatchIn(msg)
    }

    /**
     * A message counts as text only when it has none of the three bracket tags; a {reference=…}
     * tag does not change this.
     */
    fun isText(msg: String): Boolean {
        return !isImg(msg) && !isAudio(msg) && !isStock(msg)
    }

    fun isReference(msg: String): Boolean {
        val regex = "\\{reference=(.*?)\\}".toRegex()
        return regex.containsMatchIn(msg)
    }

    fun getImgUrls(msg: String): MutableList<String> {
        val regex = "\\[img=(.*?)\\]".toRegex()
        // Group 1 is the text up to the first ']'; for example, "a[img=x.png]b[img=y]" gives
        // [x.png, y].
        return regex.findAll(msg).map { it.groupValues[1] }.toMutableList()
    }

    fun replaceImg(msg: String, rep: String = ""): String {
        return msg.replace("\\[img=(.*?)\\]".toPattern().toRegex(), rep)
    }

    fun getReference(msg: String): MutableList<String> {
        val regex = "\\{reference=(.*?)\\}".toRegex()
        return regex.findAll(msg).map { it.groupValues[1] }.toMutableList()
    }

    fun replaceReference(msg: String, rep: String = ""): String {
        return msg.replace("\\{reference=(.*?)\\}".toPattern().toRegex(), rep)
    }

    // 格式：[stock=显示文本|code|name]
    fun getStock(msg: String): List<MatchResult> {
        val regex = "\\[stock=(.*?)\\]".toRegex()
        return regex.findAll(msg).toList()
    }

    /**
     * Holds a label's start offset and length in the rewritten text, plus the code and name that
     * are passed to the click callback.
     */
    data class _StockShow(
        var start: Int,
        var len: Int,
        var code: String,
        var name: String,
    ) {
        fun getClickSpan(click: (code: String, name: String) -> Unit) = object :
            ClickableSpan() {
            override fun onClick(widget: View) {
                click(code, name)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the link colour that ClickableSpan sets but removes its underline.
                ds.isUnderlineText = false
            }
        }
    }

    fun getStockShow(
        msg: String,
        click: (code: String, name: String) -> Unit
    ): SpannableString {
        val rangList = getStock(msg)
        val list = mutableListOf<_StockShow>()
        var newMsg = ""
        var start = 0
        // Copies the text between tags and puts each tag's display text in its place; for example,
        // "buy [stock=Foo|600001|Foo Co] now" becomes "buy Foo now", with a span starting at
        // offset 4 with length 3.
        rangList.forEach {
            newMsg += msg.substring(start, it.range.first)
            // The payload needs at least two '|' separators; with fewer, reading index 1 or 2
            // throws IndexOutOfBoundsException.
            val natStrList = it.groupValues[1].split("|")
            newMsg += natStrList[0]
            start = it.range.last + 1
            list.add(
                _StockShow(
                    newMsg.length - natStrList[0].length,
                    natStrList[0].length,
                    natStrList[1],
                    natStrList[2]
                )
            )
        }
        // Adds the text after the last tag, or the whole message when there are no tags.
        if (start < msg.length) {
            newMsg += msg.substring(start)
        }

        val spannableString = SpannableString(newMsg)
        // Colours all the text black first, and the click spans are then added over the labels.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF000000")),
            0,
            newMsg.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        list.forEach {
            spannableString.setSpan(
                it.getClickSpan(click),
                it.start,
                it.start + it.len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }


}
