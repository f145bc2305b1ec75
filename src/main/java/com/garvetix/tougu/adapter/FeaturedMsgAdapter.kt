/*
 * Binds each LiveMsgData to one row of a RecyclerView list: convert fills the author header, picks
 * a dark or light palette from isBlack, rebuilds the message body, and shows a stock card when
 * extn holds JSON. The body is rebuilt on every bind: convert clears ll_content, then setDes
 * routes either to setDesPdf, which inflates one courseware card from msgContent, or to
 * setDesOther, which adds one image or text view per part of dealInfo. Text parts turn [stock=...]
 * tags into blue tappable names whose spans come from getClickSpan and open the stock chart.
 * createTextView and createImageView build those child views at fixed sizes taken from dimension
 * resources.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.data.LiveMsgDataPdf
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.until.GsonHelper
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.media.live.LiveVideoActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.glide.ImageUrlUtils

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * 精选荐股
 */
class FeaturedMsgAdapter (context: Context, private var hideDottedLine: Boolean = false) : BaseRvAdapter<LiveMsgData>(context, R.layout.item_zhanji) {

    /**
     * Rows are recycled, so each view touched here is set on both sides of every branch; otherwise
     * a row would keep the colors, tag, visibility or body of the message it showed before.
     */
    override fun convert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int) {
        if (hideDottedLine) {
            holder?.getView<View>(R.id.item_space)?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.item_space)?.visibility = View.VISIBLE
        }
        //头像
        SimpleLoader.loadRadius(holder?.getView<ImageView>(R.id.authorHead) as ImageView, item.fromUserInfo?.avatar
                ?: "", 5, R.mipmap.img_load_fail)
        //昵称
        holder?.getView<TextView>(R.id.authorName)?.text = item.fromUserInfo?.nick
        //判断标签
        if (item.fromUserInfo?.tags != null && (item.fromUserInfo?.tags?.size ?: 0) > 0 && holder != null) {
            val tags = item.fromUserInfo?.tags
            if (tags != null) {
                // Only the first tag is shown, even when the list holds several.
                holder.getView<TextView>(R.id.authorTab)?.text = tags[0]
            }
        } else {
            // A null or empty tag list clears the label so a recycled row drops the previous
            // author's tag.
            holder?.getView<TextView>(R.id.authorTab)?.text = ""
        }
        //时间
        holder?.getView<TextView>(R.id.sendTime)?.text = DateUtils().getShowDate(item.sendTime)

        // Everything from here to the catch shares one try: a missing JSON key, a short date
        // string or a failed cast is logged below and skips every later step, leaving the row
        // partly bound.
        try {
            if(item.isBlack){    // 黑色
                holder?.getView<TextView>(R.id.authorName)?.setTextColor(mContext!!.resources.getColor(R.color.white))
                holder?.getView<TextView>(R.id.sendTime)?.setTextColor(mContext!!.resources.getColor(R.color.white_50))
                (holder?.getView<LinearLayout>(R.id.ll_content) as LinearLayout).setBackgroundResource(R.color.bg_chat_live)
                (holder.getView<LinearLayout>(R.id.ll_box) as LinearLayout).setBackgroundResource(R.color.bg_chat_live)
                (holder.getView<LinearLayout>(R.id.stock_inner) as LinearLayout).setBackgroundResource(R.color.bg_chat_live)
                holder.getView<View>(R.id.item_space)!!.setBackgroundResource(R.color.bg_241f39)
                holder.getView<TextView>(R.id.tv_stock_name)?.setTextColor(mContext!!.resources.getColor(R.color.white))
                holder.getView<TextView>(R.id.tv_stock_no)?.setTextColor(mContext!!.resources.getColor(R.color.white))
                holder.getView<TextView>(R.id.up_time)?.setTextColor(mContext!!.resources.getColor(R.color.white_50))
                holder.getView<TextView>(R.id.authorTab)?.setTextColor(mContext!!.resources.getColor(R.color.white))
                holder.getView<TextView>(R.id.authorTab)?.setBackgroundResource(R.drawable.bg_live_gra)
            }else{  // 白色
                holder?.getView<TextView>(R.id.authorName)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
                holder?.getView<TextView>(R.id.sendTime)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
                (holder?.getView<LinearLayout>(R.id.ll_content) as LinearLayout).setBackgroundResource(R.color.white)
                (holder.getView<LinearLayout>(R.id.ll_box) as LinearLayout).setBackgroundResource(R.color.white)
                (holder.getView<LinearLayout>(R.id.stock_inner) as LinearLayout).setBackgroundResource(R.color.white)
                holder.getView<View>(R.id.item_space)!!.setBackgroundResource(R.color.black_000000_4)
                holder.getView<TextView>(R.id.tv_stock_name)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
                holder.getView<TextView>(R.id.tv_stock_no)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
                holder.getView<TextView>(R.id.up_time)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
                holder.getView<TextView>(R.id.authorTab)?.setTextColor(mContext!!.resources.getColor(R.color.red_F5222D_100))
                holder.getView<TextView>(R.id.authorTab)?.setBackgroundResource(R.drawable.bg_e4be9d_2radius)
            }
            item.dealMsg()
            (holder?.getView<LinearLayout>(R.id.ll_content) as LinearLayout).removeAllViews()
            // ll_content was emptied just above, so the views setDes adds are the whole body of
            // this row; without that clear each rebind would stack another body under the old one.
            setDes(holder?.getView<LinearLayout>(R.id.ll_content) as LinearLayout, item, mContext!!)
            if (item.extn != null) {
                holder?.getView<LinearLayout>(R.id.stock_inner)?.visibility = View.VISIBLE
                val obj = JSONObject(item.extn)
                holder?.getView<TextView>(R.id.tv_stock_name)?.text = obj.getString("stockNm")
                holder?.getView<TextView>(R.id.tv_stock_no)?.text = obj.getString("stockNo")
                holder?.getView<TextView>(R.id.tv_stock_code)?.text = obj.getString("stockType")
                // The sign is taken from the raw string: "3.5" shows "+3.5%", "-1.2" shows
                // "-1.2%", and "0" shows "+0%".
                holder?.getView<TextView>(R.id.optional_item_member)?.text = (if (obj.getString("maxRange").startsWith("-")) "" else "+") + obj.getString("maxRange") + "%"
                var maxRange = obj.getDouble("maxRange")
                // The same field is parsed again as a number to pick the badge: 3.5 gives red, 0.0
                // gray, -1.2 green.
                if (maxRange>0){
                    holder?.getView<TextView>(R.id.optional_item_member)?.setBackgroundResource(R.drawable.bg_red_ef4032_5radius)
                }else if(maxRange==0.toDouble()){
                    holder?.getView<TextView>(R.id.optional_item_member)?.setBackgroundResource(R.drawable.bg_gray_5e5e5e_5radius)
                }else{
                    holder?.getView<TextView>(R.id.optional_item_member)?.setBackgroundResource(R.drawable.bg_green_2bb02b_5radius)
                }
                // substring(5, 10) keeps characters 5 to 9, which for a yyyy-MM-dd value is the
                // MM-dd part; a string shorter than 10 characters throws and ends the bind at the
                // catch.
                val dateForm = obj.getString("dateForm").substring(5, 10)
                val dateTo = obj.getString("dateTo").substring(5, 10)
                holder?.getView<TextView>(R.id.up_time)?.text = dateForm + "~" + dateTo+"最大涨幅"
                // The listener captures this row's obj, so each rebind replaces it with the new
                // stock; when extn is null the card is hidden instead, so an older listener cannot
                // be reached.
                holder?.getView<LinearLayout>(R.id.stock_inner)?.setOnClickListener {
                    val stockData = StockData(obj.getString("stockNo"), obj.getString("stockNm"), -1)
                    StockLineActivity.toStockLine(mContext, stockData)
                }
            } else {
                holder?.getView<LinearLayout>(R.id.stock_inner)?.visibility = View.GONE
            }
            (holder?.getView<LinearLayout>(R.id.ll_box) as LinearLayout).setOnAntiShakeClickListener {

            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    /**
     * Every other msgType, including ones the adapter does not know, goes through setDesOther.
     */
    fun setDes(mContent: LinearLayout, bean: LiveMsgData, context: Context){
        // 31 为 PDF 课件消息
        if(bean.msgType == 31){
            setDesPdf(mContent,bean,context)
        }else{
            setDesOther(mContent,bean,context)
        }
    }
    /**
     * PDF 课件消息
     */
    fun setDesPdf(mContent: LinearLayout, bean: LiveMsgData, context: Context){
        // The whole msgContent is read as one LiveMsgDataPdf; the click handler and the two
        // setText calls below treat the result as nullable.
        val dealMsgBean = GsonHelper.newInstance().fromJson(bean.msgContent, LiveMsgDataPdf::class.java)
        // Inflated with no parent, so the root's layout_ attributes are not applied and addView
        // gives the card default LinearLayout params.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_live_chat_pdf, null as ViewGroup?)
        contentView.setPadding(0, 0, 0, 0)
        val tv_title = contentView.findViewById<TextView>(R.id.pdfTitleTxt)
        val tv_content = contentView.findViewById<TextView>(R.id.pdfNameTxt)

        mContent?.addView(contentView)
        contentView.setOnClickListener {
            // The tap checks the adapter's own mContext, not the context argument, and only opens
            // the PDF when that is a LiveVideoActivity and coursewareUrl is non-empty; elsewhere
            // the tap does nothing.
            if (mContext is LiveVideoActivity) {
                if (dealMsgBean != null && dealMsgBean.coursewareUrl.length > 0) {
                    (mContext as LiveVideoActivity)?.pdfShow(dealMsgBean.title,dealMsgBean.coursewareName,dealMsgBean.coursewareUrl)
                }
            }

        }
        tv_title.setText(dealMsgBean?.title)
        tv_content.setText(dealMsgBean?.coursewareName)
        // Title and file name share one muted color per palette.
        if(bean.isBlack){
            tv_title.setTextColor(context.resources.getColor(R.color.white_50))
            tv_content.setTextColor(context.resources.getColor(R.color.white_50))
        }else{
            tv_title.setTextColor(context.resources.getColor(R.color.black_000000_40))
            tv_content.setTextColor(context.resources.getColor(R.color.black_000000_40))
        }

    }

    /**
     * 图片、语音与文字消息
     */
    fun setDesOther(mContent: LinearLayout, bean: LiveMsgData, context: Context){

        // Parts are added in the order of dealInfo, so the container shows them top to bottom in
        // that order.
        val beans = bean.dealInfo
        // imgs is shared by all image parts of this message; each listener keeps its own imgIndex
        // but reads the same list at tap time, so the preview can page across every image, e.g.
        // the third image opens at index 2.
        val imgs = ArrayList<String>()
        for (i in beans.indices) {
            val b = beans[i]
            if (b.isImg) {
                val imageView = createImageView()
                imageView.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
                val item = b.items
                val start = item.indexOf("[img=")
                val end = item.indexOf("]")

                // The URL is the text between "[img=" (5 characters) and the first "]":
                // "[img=a/b.jpg]" gives start 0 and end 12, so substring(5, 12) is "a/b.jpg".
                val url = item.substring(start + 5, end)
                val realUrl = ImageUrlUtils.parseLiveAvatar(url)
                SimpleLoader.loadImage(imageView, realUrl, R.mipmap.img_load_fail)
                mContent.addView(imageView)
                val imgIndex = imgs.size
                imgs.add(realUrl)
                imageView.setOnClickListener { PhotoPreActivity.previewPhotos(context, imgs, imgIndex) }
            } else if (b.isVoice) {
                val textView = createTextView()
                // The voice label is not recolored, so it keeps the createTextView default color
                // in both palettes.
                textView.text = "【语音】"
                mContent.addView(textView)
            } else {
                val textView = createTextView()
                if(bean.isBlack)
                    textView.setTextColor(mContext!!.resources.getColor(R.color.white))
                else
                    textView.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
                // The test looks at this part only, so a part without a stock tag still gets
                // emoticon and reference handling.
                if (b.items.contains("[stock=")) {
                    val item = b.items
                    val cs = SpannableString(item)
                    // The lazy .*? stops at the first "]", so two tags in one part match
                    // separately instead of forming one match from the first "[" to the last "]".
                    val p = Pattern.compile("\\[stock=(.*?)\\]")
                    val m = p.matcher(item)
                    val mList = ArrayList<String>()
                    val nameList = ArrayList<String>()
                    val start = ArrayList<Int>()
                    val end = ArrayList<Int>()
                    while (m.find()) {
                        mList.add(item.substring(m.start(), m.end()))
                        start.add(m.start())
                        end.add(m.end())

                    }
                    var string = cs.toString()
                    //2.去除[stock=]||noStock||name的格式 并记录|字符串和名称
                    for (i in mList.indices) {
                        val stockInfo = mList[i].split("|")
                        // Dropping the 7 characters of "[stock=" leaves the first field:
                        // "[stock=ABC|001|ABC]" splits into "[stock=ABC", "001", "ABC]" and gives
                        // name "ABC".
                        val name = stockInfo[0].substring(7, stockInfo[0].length)
                        nameList.add(name)
                        // replace swaps every copy of the tag, so a repeated tag is already gone
                        // when its second entry comes up; the offsets still hold because each copy
                        // shrinks by the same amount.
                        string = string.replace(mList[i], name)
                    }

                    val name = string
                    val ss = SpannableString(name)
                    //3.给不同的子项设置点击效果
                    var shift = 0
                    for (i in nameList.indices) {
                        val span = getClickSpan(mList[i])
                        // The index is the tag's own start, moved back by how much the earlier
                        // tags shrank when replaced by their names.
                        if (name.contains(nameList[i])) {
                            // In "Hi [stock=ABC|001|ABC] ok" the tag starts at 3 and is 19
                            // characters long, so the span covers 3 to 6 of "Hi ABC ok" and shift
                            // becomes 16; a later tag found at 30 would then map to 14.
                            val index = start[i] - shift
                            ss.setSpan(span, index, index + nameList[i].length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                        shift += mList[i].length - nameList[i].length
                    }
                    //4.将处理后的字符串显示出来
                    textView.movementMethod = LinkMovementMethod.getInstance()
                    // LinkMovementMethod is what routes taps to the spans' onClick. This text is
                    // not passed through Emoticons.handlerEmoText, unlike the other two text
                    // cases.
                    textView.text = ss
                } else if (b.items.contains("{reference=")) {
                    // 如果是转发的消息 做处理
                    var string = ""
                    val p = Pattern.compile("\\{reference=(.*?)\\}")
                    val m = p.matcher(b.items)
                    // string ends as the last match only; replace then removes every copy of that
                    // one text before emoticon handling.
                    while (m.find()) {
                        string = b.items.substring(m.start(), m.end())
                    }
                    val newBfStr = b.items.replace(string, "")
                    textView.text = Emoticons.handlerEmoText(context,newBfStr)
                } else {
                    textView.text = Emoticons.handlerEmoText(context,b.items)
                }
                mContent.addView(textView)
            }
        }
    }

    /**
     * Each tag gets its own span holding the raw tag text, which is split only when tapped, so a
     * bad tag shows normally and fails on the tap.
     */
    private fun getClickSpan(txtStr: String): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                val stockInfo = txtStr.split("|")
                ZfLog.e("zlz",stockInfo.toString())
                // Index 1 gives the code and index 2 the name, which loses its trailing "]"; in a
                // four-part tag the "]" sits in index 3, so index 2 is kept whole. A tag with
                // fewer than three "|" parts throws here, at tap time.
                val stockData = StockData(stockInfo[1], if (stockInfo.size > 3) stockInfo[2] else stockInfo[2].subSequence(0,stockInfo[2].length-1).toString(), -1)
                StockLineActivity.toStockLine(mContext, stockData)
            }

            /**
             * super applies the default link look first, then color and underline are overridden
             * to give blue text with no underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(mContext!!, R.color.blue)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Every view starts with color black_000000_80; text parts overwrite it with their palette
     * color, while the voice label keeps it.
     */
    fun createTextView(): TextView {
        val mTextView = TextView(mContext!!)
        mTextView.setTextColor(ContextCompat.getColor(mContext!!, R.color.black_000000_80))
        val textSize = mContext!!.resources.getDimension(R.dimen.dimen_21px)
        mTextView.includeFontPadding = false
        // getDimension already returns pixels, so the size is set in PX to stop a second scaling
        // as sp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize)
        mTextView.setPadding(0,0,0, mContext!!.resources.getDimensionPixelSize(R.dimen.dimen_10px))
        val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        mTextView.layoutParams = layoutParams
        return mTextView
    }

    /**
     * Each image gets a fixed box of dimen_251px by dimen_126px; CENTER_CROP fills that box and
     * crops whatever does not fit its aspect ratio.
     */
    fun createImageView(): ImageView {
        val imageView = AppCompatImageView(mContext!!)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val width = mContext!!.resources.getDimension(R.dimen.dimen_251px).toInt()
        val height = mContext!!.resources.getDimension(R.dimen.dimen_126px).toInt()
        val layoutParams = LinearLayout.LayoutParams(width, height)
        imageView.layoutParams = layoutParams
        return imageView
    }
}
