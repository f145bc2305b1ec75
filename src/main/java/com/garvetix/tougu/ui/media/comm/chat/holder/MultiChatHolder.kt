/*
 * Builds the body of a mixed chat message inside the msgGroup container by taking the markup out
 * of the content one stage at a time. Image markup becomes a column of tappable image views. A
 * reference becomes a divider followed by grey quote text. Whatever is left becomes the main text
 * view. Each stage removes its own markup from msgContent before the next stage checks it. The
 * main text is built last but is inserted at index 0, so it appears above the images and the
 * quote.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.os.Build
import android.text.Layout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.utils.DefMsgUtils
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class MultiChatHolder(
        context: Context,
        parent: ViewGroup,
        msgType: Int,
        isEnableDark: Boolean = true
) : BaseChatHolder(context, R.layout.view_live_chat_v2, parent, msgType, isEnableDark) {

    override fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {
        //这里消息体的颜色和样式, 和普通的消息格式不一样，只有内容需要设置特定，而其他制度消息还是黑色
        val contentColor: Int = context.resources.getColor(if (isDark()) R.color.white else R.color.black_000000_85)
        val msgGp: LinearLayout? = holder?.getView<LinearLayout>(R.id.msgGroup)
        // Holders are reused across rows, so the views added by the previous bind must be removed
        // first; without this, images and text from earlier rows would pile up in the group.
        msgGp?.removeAllViews()
        // A null content becomes an empty string, so the checks below always get a string and
        // empty content adds no main text view.
        var msgContent: String = item.msgContent ?: ""

        if (DefMsgUtils.isImg(msgContent)) {
            holder?.getView<View>(R.id.imgGp)?.visibility = View.VISIBLE
            // The URLs are read before replaceImg removes the image markup, so the later reference
            // and text checks only see the text that remains.
            val imgList = DefMsgUtils.getImgUrls(msgContent)
            msgContent = DefMsgUtils.replaceImg(msgContent)
            imgList.forEachIndexed { index, _ ->
                val imgView: ImageView = createImageView()
                // The bottom padding puts a gap between stacked images.
                imgView.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
                SimpleLoader.loadImage(imgView, imgList[index], R.mipmap.img_load_fail)
                msgGp?.addView(imgView)
                imgView.setOnAntiShakeClickListener {
                    // The whole list and the tapped index are passed, so the preview opens on the
                    // tapped image but can still page through the others.
                    PhotoPreActivity.previewPhotos(context, imgList as ArrayList<String>, index)
                }
            }
        } else if (DefMsgUtils.isAudio(msgContent)) {

        }

        if (DefMsgUtils.isReference(msgContent)) {
            val contents = DefMsgUtils.getReference(msgContent)
            // The divider and quote are only added when the first reference part has text, but the
            // reference markup is removed from msgContent in either case.
            if (contents.isNotEmpty() && !TextUtils.isEmpty(contents[0])) {
                msgGp?.addView(createLine())
                createTextView().apply {
                    //加强提示引用的内容
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, this@MultiChatHolder.context.resources.getDimension(R.dimen.txt_13))
                    setTextColor(ContextCompat.getColor(this@MultiChatHolder.context, R.color.black_000000_60))
                    text = showKeyWords(contents[0], keywords)
                    msgGp?.addView(this)
                }
            }
            msgContent = DefMsgUtils.replaceReference(msgContent)
        }

        if (!TextUtils.isEmpty(msgContent)) {
            createTextView().apply {
                // A simple break strategy and no hyphenation keep long mixed text from being split
                // with hyphens; each setting is guarded by its API level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    hyphenationFrequency = Layout.HYPHENATION_FREQUENCY_NONE
                }
                setIncludeFontPadding(false)
                if (DefMsgUtils.isStock(msgContent)) {
                    // getStockShow calls back with the stock id and name of the tapped stock, and
                    // the callback opens the stock chart screen for it.
                    val txt = DefMsgUtils.getStockShow(msgContent) { stockId, stockName ->
                        val stockData = StockData(stockId, stockName, -1)
                        StockLineActivity.toStockLine(this@MultiChatHolder.context, stockData)
                    }
                    text = showKeyWords(txt, keywords)
                    movementMethod = LinkMovementMethod.getInstance() //这个一定要加上，否则会出现ulrSpan无效
                } else {
                    text = showKeyWords(msgContent, keywords)
                }
                setTextColor(contentColor)
                // Index 0 puts this view ahead of the images and quote that were added to the
                // group before it.
                msgGp?.addView(this, 0)
            }
        }
    }
}
