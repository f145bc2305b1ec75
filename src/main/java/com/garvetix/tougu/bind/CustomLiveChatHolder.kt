/*
 * Renders a custom live-chat message into the content layout, adding one child view per segment in
 * itemData.dealInfo. Image segments become tappable pictures and voice segments a placeholder
 * label. Text segments either go straight to fillStr or first get clickable stock names, lose a
 * reference tag, or get emoticons. Stock taps go through getClickSpan, which reads the code back
 * out of the original tag, and setReferMsg runs once after all segments when the whole message
 * carries a reference tag.
 */
package com.garvetix.tougu.bind

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper
import java.util.regex.Pattern

class CustomLiveChatHolder(itemView: View) : BaseLiveChatHolder(itemView) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData,
                                pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {
        // Messages whose sender equals the current account id get the right-side bubble; all
        // others get the white rounded one.
        if (itemData.msgFrom == AppHelper.getAcId()) {
            contentView?.setBackgroundResource(R.drawable.right_live_chat_bgs)
        } else {
            contentView?.setBackgroundResource(R.drawable.bg_white_5radius)
        }


        itemData.dealInfo.forEach {
            if (it.isImg) {
                val iv = createImageView()
                iv.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
                val imgS = it.items
                // Takes the text between the first "[img=" and the first "]"; the +5 skips the
                // five characters of "[img=", so "[img=a.png]" yields "a.png".
                val index = imgS.indexOf("[img=")
                val index2 = imgS.indexOf("]")
                var imgUrl = imgS.substring(index + 5, index2)
                imgUrl = dealLiveUrl(imgUrl)
                SimpleLoader.loadImage(iv, imgUrl, R.mipmap.img_load_fail)
                contentView?.addView(iv)
                iv?.setOnClickListener { _ -> PhotoPreActivity.previewPhoto(itemView.context, imgUrl, 0) }
            } else if (it.isVoice) {
                val tv = createTextView()
                tv.text = "【语音】"
                contentView?.addView(tv)
            } else {
                val tv = createTextView()
                // When msgId matches this message and pageIndex equals pagerType, the raw text
                // goes only through fillStr with keyWord, skipping stock links, reference removal
                // and emoticons.
                if (msgId == itemData.msgId && pageIndex == pagerType) {
                    tv.text = fillStr(it.items, keyWord)
                } else {
                    //股票消息
                    if (it.items.contains("[stock=")) {
                        val str = it.items
                        val span = SpannableString(it.items)
                        val p = Pattern.compile("\\[stock=(.*?)\\]")
                        val m = p.matcher(it.items)
                        val stocks = mutableListOf<String>()
                        val stockNames = mutableListOf<String>()
                        val index1 = mutableListOf<Int>()
                        val index2 = mutableListOf<Int>()
                        while (m.find()) {
                            val start = m.start()
                            val end = m.end()
                            stocks.add(str.substring(start, end))
                            index1.add(m.start())
                            index2.add(m.end())
                        }
                        var txtStr = span.toString()
                        for (i in stocks.indices) {
                            val parts = stocks[i].split("|")
                            // The name is the first "|" field with the seven characters of
                            // "[stock=" cut off: "[stock=ABC|000001|XYZ]" gives "ABC". replace
                            // swaps every copy of the tag, so a repeated tag is already gone when
                            // its turn comes and that call changes nothing.
                            val stockName = parts[0].substring(7, parts[0].length)
                            stockNames.add(stockName)
                            txtStr = txtStr.replace(stocks[i], stockName)
                        }
                        val span2 = SpannableString(txtStr)
                        var shift = 0
                        for (i in stockNames.indices) {
                            // Each span keeps the full tag text, not the name, so the click
                            // handler can read the code from it.
                            val click = getClickSpan(stocks[i])
                            // The tag's own place, moved back by how much the earlier tags shrank
                            // when replaced by their names.
                            if (txtStr.contains(stockNames[i])) {
                                val index = index1[i] - shift
                                span2.setSpan(click, index, index + stockNames[i].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            // Worked: "A [stock=ABC|000001|XYZ] B [stock=DEF|000002|UVW]" has tags
                            // at 2 and 27; the first shrinks from 22 to 3 characters, so shift
                            // becomes 19 and "DEF" is spanned at 27 - 19 = 8 in "A ABC B DEF".
                            shift += stocks[i].length - stockNames[i].length
                        }
                        // LinkMovementMethod is what lets taps reach the ClickableSpans; without
                        // it the names are coloured but do nothing.
                        tv.movementMethod = LinkMovementMethod.getInstance()
                        tv.text = fillStr(span2, keyWord)
                    } else if (it.items.contains("{reference=")) {
                        val pattern = Pattern.compile("\\{reference=(.*?)\\}")
                        val ma = pattern.matcher(it.items)
                        var referenceTag = ""
                        while (ma.find()) {
                            val start = ma.start()
                            val end = ma.end()
                            // Only the last matched tag is kept, and replace then removes every
                            // copy of that tag; earlier, different reference tags stay in the
                            // text.
                            referenceTag = it.items.substring(start, end)
                        }
                        val textWithoutReference = it.items.replace(referenceTag, "")
                        tv.text = fillStr(Emoticons.handlerEmoText(context, textWithoutReference), keyWord)
                    } else {
                        tv.text = fillStr(Emoticons.handlerEmoText(context, it.items), keyWord)
                    }
                }
                contentView?.addView(tv)
            }
        }
        // Checks the whole message, not a segment, so the quoted message is handled once, after
        // all segment views are added.
        if (itemData.msgContent.contains("{reference=")) {
            setReferMsg(itemData, contentView)
        }
    }

    /**
     * The span is drawn blue without underline, and a tap opens the stock chart for the code
     * parsed from the tag.
     */
    private fun getClickSpan(txtStr: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                val parts = txtStr.split("|")
                Log.e("zlz", parts.toString())
                // For "[stock=ABC|000001|XYZ]" this gives code "000001" and name "XYZ" without the
                // closing "]" (a fourth field holds it otherwise); fewer than three fields throws on tap.
                val des = if (parts.size > 3) parts[2] else parts[2].subSequence(0, (parts[2].length - 1)).toString()
                val code = parts[1]
                val stockData = StockData(code, des, -1)
                StockLineActivity.toStockLine(context, stockData)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.blue)
                ds.isUnderlineText = false
            }
        }
    }

}
