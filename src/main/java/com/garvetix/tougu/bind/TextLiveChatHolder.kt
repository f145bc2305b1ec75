/*
 * Renders a live chat text message into a TextView from createTextView and adds it to contentView,
 * choosing the bubble background by whether msgFrom equals AppHelper.getAcId(). Message text may
 * carry [stock=name|code|market] tags and {reference=...} tags. Reference tags are cut from the
 * shown text, and setReferMsg then appends the referenced message after the text. Stock tags get
 * ClickableSpans from getClickSpan that open StockLineActivity for the parsed code and market. The
 * item whose msgId and page match keeps each stock tag as written, while other items show only the
 * tag's name; every shown text passes through fillStr with keyWord.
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

import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.AppHelper

import java.util.ArrayList
import java.util.regex.Pattern

class TextLiveChatHolder(itemView:View):BaseLiveChatHolder(itemView){
    override fun setContentView(
        isLeft: Boolean,
        contentView: LinearLayout?,
        itemData: LiveMsgData,
        pagerType: Int,
        position: Int,
        msgId: Int,
        keyWord: String,
        pageIndex: Int) {
        if (itemData.msgFrom == AppHelper.getAcId()) {
            contentView?.setBackgroundResource(R.drawable.right_live_chat_bgs)
        } else {
            contentView?.setBackgroundResource(R.drawable.bg_white_5radius)
        }
       val tv_name= createTextView()
        if (msgId==itemData.msgId&&pageIndex==pagerType){
            // The lazy .*? ends each match at the first closing brace, so every {reference=...}
            // tag is removed, not just one long span from the first to the last.
            val sequence = fillStr(itemData.msgContent.replace(Regex("\\{reference=(.*?)\\}"), ""),keyWord)
            if (sequence.contains("[stock=")){
                val builder = SpannableString(sequence)
                val p = Pattern.compile("\\[stock=(.*?)\\]")
                val m = p.matcher(sequence)
                // Offsets come from the fillStr result, so each span covers the whole tag as it
                // stands in sequence rather than in the raw message.
                while (m.find()){
                    val stockTag = sequence.subSequence(m.start(), m.end()).toString()
                    builder.setSpan(getClickSpan(stockTag), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                tv_name.text = fillStr(builder,keyWord)
            }else if (itemData.msgContent.contains("{reference=")){
                val p = Pattern.compile("\\{reference=(.*?)\\}")
                val m = p.matcher(itemData.msgContent)
                var referenceTag = ""
                // Only the last match survives the loop, so the replace below removes that tag and
                // any identical copies of it.
                while (m.find()){
                    referenceTag = itemData.msgContent.substring(m.start(), m.end())
                }
                var split = itemData.msgContent
                split = split.replace(referenceTag,"")
                tv_name.text = fillStr(split,keyWord)
            }else{
                tv_name.text = fillStr(sequence,keyWord)
            }
        }else{
            if (itemData.msgContent.contains("[stock=")){
                var split =""
                if (itemData.msgContent.contains("{reference=")){
                    val p = Pattern.compile("\\{reference=(.*?)\\}")
                    val m = p.matcher(itemData.msgContent)
                    var referenceTag = ""
                    // As above, only the last reference tag is kept for removal.
                    while (m.find()){
                        referenceTag = itemData.msgContent.substring(m.start(), m.end())
                    }
                     split = itemData.msgContent.replace(referenceTag,"")
                }else{
                    split = itemData.msgContent
                }
                val builder = SpannableString(split)
                val p = Pattern.compile("\\[stock=(.*?)\\]")
                val m = p.matcher(split)
                val stringList = ArrayList<String>()
                val stockStringList = ArrayList<String>()
                val startList=ArrayList<Int>()
                val endList=ArrayList<Int>()
                while (m.find()){
                    val stockTag = split.subSequence(m.start(), m.end()).toString()
                    stringList.add(stockTag)
                    startList.add(m.start())
                    endList.add(m.end())
                    builder.setSpan(getClickSpan(stockTag), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // Replace each [stock=...] tag with the text before its first "|" and make that text clickable
                var content = builder.toString()
                stringList.forEachIndexed { index, s ->
                    val splits = s.split("|")
                    // Index 7 skips the "[stock=" prefix: "[stock=A|600000|SH]" splits to
                    // "[stock=A", which gives "A".
                    val sub = splits[0].substring(7, splits[0].length)
                    stockStringList.add(sub)
                    // This replaces every copy of the tag, so a repeated tag is already gone when
                    // its own turn comes, and later calls change nothing.
                    content = content.replace(s,sub,false)
                }
                val builder1 =  SpannableString(content)
                // The span goes on the tag's own place, moved back by how much the earlier tags
                // shrank when replaced by their display text.
                var shift = 0
                for (i in 0..stockStringList.size-1){
                    val span = getClickSpan(stringList.get(i))
                    if (content.contains(stockStringList.get(i))){
                        // For "x[stock=A|600000|SH]y[stock=B|000001|SZ]", tag one starts at 1 and
                        // shrinks from 19 to 1, so shift becomes 18. Tag two starts at 21 and
                        // lands at 3, where "B" sits in "xAyB".
                        val indexOf = startList.get(i) - shift
                        builder1.setSpan(span, indexOf, indexOf + stockStringList.get(i).length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    shift += stringList.get(i).length - stockStringList.get(i).length
                }
                // LinkMovementMethod lets taps reach each ClickableSpan's onClick; without it the
                // spans are drawn but do not react.
                tv_name.movementMethod=LinkMovementMethod.getInstance()
                tv_name.text = fillStr(builder1,keyWord)
            }else if (itemData.msgContent.contains("{reference=")){
                val p = Pattern.compile("\\{reference=(.*?)\\}")
                val m = p.matcher(itemData.msgContent)
                var referenceTag = ""
                while (m.find()){
                    referenceTag = itemData.msgContent.substring(m.start(), m.end())
                }
                var split = itemData.msgContent
                split = split.replace(referenceTag,"")

                tv_name.text = fillStr(split,keyWord)
            }else{
                tv_name.text = fillStr(itemData.msgContent,keyWord)
            }

        }
        contentView?.addView(tv_name)
        // This tests the original content, so the reference view follows tv_name on every path
        // whenever any reference tag was present.
        if (itemData.msgContent.contains("{reference=")){
            setReferMsg(itemData,contentView)
        }
    }

    /**
     * txtStr must hold at least two '|'. For "[stock=A|600000|SH]", the click builds
     * StockData("600000", "SH", -1), with the trailing ']' cut from the third part (a fourth part
     * holds it otherwise).
     */
    private fun getClickSpan(txtStr: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                val split = txtStr.split("|")
                Log.e("zlz",split.toString())
                val stockData= StockData(split[1],if (split.size > 3) split[2] else (split[2].subSequence(0,split[2].length-1)).toString(),-1)
                StockLineActivity.toStockLine(context,stockData)
            }

            /**
             * Colours the stock text with R.color.blue and turns off the underline that
             * ClickableSpan draws by default.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color=ContextCompat.getColor(context,R.color.blue)
                ds.isUnderlineText=false
            }
        }
    }

}
