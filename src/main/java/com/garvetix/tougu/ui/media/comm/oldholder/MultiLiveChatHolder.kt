/*
 * Builds a live-chat row from a message split into segments (itemData.dealInfo), adding one view
 * per segment to contentView in order. Image segments become loaded ImageViews that open a
 * multi-photo preview, and voice segments become a fixed text placeholder. Text segments become
 * TextViews in which [stock=...] tags turn into clickable names that open the stock chart. Any
 * {reference=...} tag is stripped from the text, and setReferMsg then adds the quoted message.
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import java.util.regex.Matcher
import java.util.regex.Pattern

class MultiLiveChatHolder(itemView: View, var isEnableDark: Boolean) : BaseLiveChatHolder(itemView, isEnableDark) {

    override fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData, pagerType: Int, position: Int, msgId: Int, keyWord: String, pageIndex: Int) {
        val color = context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85)
        val list = itemData.dealInfo
        // Shared by every image click in this row; it grows through the loop, so a later tap sees
        // all of the row's image URLs.
        val imageUrl = ArrayList<String>()
        list.forEachIndexed { index, chatMsgData ->
            if (chatMsgData.isImg) {
                val imageView = createImageView();
                imageView.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
                val content = chatMsgData.items
                val resourceStart = content.indexOf("[img=")
                val resourceEnd = content.indexOf("]")
                var url = content.substring(resourceStart + 5, resourceEnd)
                url = dealLiveUrl(url);
                SimpleLoader.loadImage(imageView, url, R.mipmap.img_load_fail)
                contentView?.addView(imageView);
                // The size is read before add, so it is this image's index in imageUrl and the
                // preview starts on it.
                val imgIndex = imageUrl.size
                imageUrl.add(url)
                imageView?.setOnClickListener {
                    PhotoPreActivity.previewPhotos(itemView.context, imageUrl, imgIndex);
                }
            } else if (chatMsgData.isVoice) {
                val contentFillText = createTextView()
                contentFillText.setTextColor(color)
                contentFillText.text = "【语音】";
                contentView?.addView(contentFillText);
            } else {
                val contentFillText = createTextView()
                contentFillText.setTextColor(color)
                // For the row whose msgId and page match, the raw text goes through fillStr with
                // keyWord, and the stock and reference handling below is skipped.
                if (msgId == itemData.msgId && pageIndex ==pagerType) {
                    contentFillText.text = fillStr(chatMsgData.items, keyWord)
                }else if (chatMsgData.items.contains("[stock=")){
                    // Replace each [stock=...] tag with its display name and make that name clickable
                    var content = chatMsgData.items;
                    val spanText = SpannableString(content)

                    // The lazy (.*?) ends each match at the first "]", so several tags on one line
                    // are found separately; each tag's text and its offsets in the original string
                    // are recorded.
                    val p : Pattern =Pattern.compile("\\[stock=(.*?)\\]")
                    val m : Matcher =p.matcher(content)
                    var value : String ="";
                    val stockTags = ArrayList<String>()
                    val listCutS = ArrayList<String>()
                    val listStart = ArrayList<Int>();
                    val listEnd = ArrayList<Int>();
                    while (m.find()) {
                        val start = m.start();
                        val end = m.end();
                        value = content.substring(start, end);
                        stockTags.add(value);
                        listStart.add(m.start())
                        listEnd.add(m.end())
                    }
                    var cutVStr = spanText.toString();
                    for (i in 0 until stockTags.size){
                        val cut1 = stockTags[i].split("|")
                        // Index 7 skips "[stock=", keeping the first "|" field as the shown name:
                        // "[stock=Foo|600000|Foo]" becomes "Foo".
                        val cut3 = cut1[0].substring(7,cut1[0].length)
                        listCutS.add(cut3)
                        cutVStr = cutVStr.replace(stockTags[i],cut3);
                    }

                    val newspan = SpannableString(cutVStr)
                    var shift = 0
                    for (i in 0 until listCutS.size){
                        val clickSpanUrl = getClickSpan(stockTags[i])
                        if (cutVStr.contains(listCutS[i])) {
                            // The span goes on the tag's own place, moved back by how much the
                            // earlier tags shrank when replaced by their names.
                            val stIndex = listStart[i] - shift
                            // For example, in "a[stock=X|1|X]b[stock=Y|2|Y]" the first
                            // 13-character tag starts at 1 and shrinks to "X", so shift becomes
                            // 12. The second tag starts at 15, so its span covers 3..4, which is
                            // the "Y" in "aXbY".
                            val edIndex = stIndex + listCutS[i].length
                            newspan.setSpan( clickSpanUrl,stIndex, edIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        shift += stockTags[i].length - listCutS[i].length
                    }

                    // Without LinkMovementMethod the TextView does not pass touches on to the
                    // ClickableSpans.
                    contentFillText.movementMethod = LinkMovementMethod.getInstance()
                    contentFillText.text = fillStr(newspan, keyWord)
                }else{
                    if (chatMsgData.items.contains("{reference=")){
                        val guP : Pattern =Pattern.compile("\\{reference=(.*?)\\}")
                        val gm : Matcher =guP.matcher(chatMsgData.items)
                        var value : String ="";
                        // Only the last {reference=...} match stays in value, and replace removes
                        // every copy of it before emoticon handling.
                        while (gm.find()) {
                            val gstart = gm.start();
                            val gend = gm.end();
                            value = chatMsgData.items.substring(gstart, gend);
                        }
                        val newContent = chatMsgData.items.replace(value,"")
                        contentFillText.text = fillStr( Emoticons.handlerEmoText(context, newContent), keyWord)
                    }else{
                        contentFillText.text = fillStr( Emoticons.handlerEmoText(context, chatMsgData.items), keyWord)
                    }
                }
                contentView?.addView(contentFillText);
            }
        }
        // Checked on the whole msgContent rather than per segment, so the quoted message is added
        // once, after all segments.
        if(itemData.msgContent.contains("{reference=")){
            setReferMsg(itemData,contentView)
        }
    }

    /**
     * Returns a span that opens the stock chart for one raw tag and draws it blue without an
     * underline.
     */
    private fun getClickSpan(txtStr: String) : ClickableSpan{
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                val cut1 = txtStr.split("|")
                ZfLog.e("zlz", cut1.toString())
                // The tag must split into at least three "|" parts: [1] is the code and [2] the
                // name.
                val name = cut1[2];
                val code = cut1[1];
                val data =
                    StockData(code, if (cut1.size > 3) name else name.subSequence(0, name.length - 1).toString(), -1)
                StockLineActivity.toStockLine(context, data)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context, R.color.blue)
                ds.isUnderlineText = false
            }
        }
    }

}
