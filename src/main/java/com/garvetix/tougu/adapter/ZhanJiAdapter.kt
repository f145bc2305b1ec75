/*
 * Builds the rows of a RecyclerView list of live messages: convert fills the avatar, nickname,
 * first tag and time, then rebuilds the content area from the message's dealInfo segments and
 * shows an optional stock tag parsed from the extn JSON. setDes turns each segment into an image,
 * a voice placeholder or text, and it turns inline stock markers into clickable names made by
 * getClickSpan. Those clicks, the stock tag and the image taps open the stock chart or photo
 * preview screens. createTextView and createImageView give the shared styling and sizes for the
 * child views that setDes adds.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.util.TypedValue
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
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.BaseLiveChatHolder
import com.garvetix.tougu.ui.live.LiveDetailActivity
import com.garvetix.tougu.ui.pre.PhotoPreActivity
import com.garvetix.tougu.ui.stock.StockLineActivity
import com.garvetix.tougu.utils.DateUtils

import java.util.ArrayList
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Binds LiveMsgData items to the item_zhanji layout through the base adapter's convert callback.
 */
class ZhanJiAdapter(context: Context) : BaseRvAdapter<LiveMsgData>(context, R.layout.item_zhanji) {

    /**
     * Everything from parsing the message onward sits in one try block whose catch logs the error
     * and hides the stock tag. If dealMsg, the JSON lookups or a substring throws, the remaining
     * steps for this row are skipped.
     */
    override fun convert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int) {
        //头像
        val view = holder?.getView<ImageView>(R.id.iv_head_icon)
        SimpleLoader.loadRadius(
            view!!,
            item.fromUserInfo?.avatar ?: "", 5,
            R.mipmap.img_load_fail
        )

        //nickname
        val nickname = holder?.getView<TextView>(R.id.tv_nickname)
        nickname?.text = item.fromUserInfo?.nick

        //特点
        if (item.fromUserInfo?.tags != null && item.fromUserInfo?.tags!!.size > 0) {
            val teseView = holder?.getView<TextView>(R.id.tv_tese)
            teseView?.text = item.fromUserInfo?.tags!![0]
        } else {
            holder?.getView<TextView>(R.id.tv_tese)?.text = ""
        }

        //时间
        val timeView = holder?.getView<TextView>(R.id.tv_time)
        timeView?.text = DateUtils().getShowDate(item.sendTime)

        //语音跟图文
        try {
            // This runs inside the try and before setDes reads item.dealInfo.
            item.dealMsg()
            val contentView = holder?.getView<LinearLayout>(R.id.ll_content)
            // Holders are recycled, so the child views added for an earlier row must be removed,
            // or content from several messages would pile up.
            contentView!!.removeAllViews()
            setDes(contentView, item, mContext!!)

            // 股票标的
            val tagContainer = holder?.getView<LinearLayout>(R.id.ll_tag)
            // extn is read as a JSON object. A missing key or malformed JSON throws JSONException,
            // which the catch below handles by hiding the tag.
            if (item.extn != null) {
                tagContainer?.visibility = View.VISIBLE
                val zjInfo = JSONObject(item.extn)
                holder?.getView<TextView>(R.id.tv_stock_name)?.text =
                    zjInfo.getString("stockNm")
                holder?.getView<TextView>(R.id.optional_item_info_code)?.text =
                    zjInfo.getString("stockNo")
                holder?.getView<TextView>(R.id.optional_item_tag)?.text =
                    zjInfo.getString("stockType")
                holder?.getView<TextView>(R.id.optional_item_member)?.text =
                    (if (zjInfo.getDouble("maxRange") < 0) "" else "+") + zjInfo.getString("maxRange") + "%"
                val maxRange = zjInfo.getDouble("maxRange")
                if (maxRange > 0) {
                    holder?.getView<TextView>(R.id.optional_item_member)
                        ?.setBackgroundResource(R.drawable.bg_red_ef4032_5radius)
                } else if (maxRange == 0.0) {
                    holder?.getView<TextView>(R.id.optional_item_member)
                        ?.setBackgroundResource(R.drawable.bg_gray_5e5e5e_5radius)
                } else {
                    holder?.getView<TextView>(R.id.optional_item_member)
                        ?.setBackgroundResource(R.drawable.bg_green_2bb02b_5radius)
                }
                // 涨幅时间
                val date1 = zjInfo.getString("dateForm")
                // This keeps the characters at indices 5 to 9 of each date string. A string
                // shorter than 10 characters throws here and lands in the catch.
                val s1 = date1.substring(5, 10)
                val date2 = zjInfo.getString("dateTo")
                val s2 = date2.substring(5, 10)
                holder?.getView<TextView>(R.id.up_time)?.text = "$s1~${s2}最大涨幅"
                // The listener captures this row's zjInfo, so a click opens the chart for the
                // stock that was bound last.
                tagContainer?.setOnClickListener {
                    val stockData = StockData(
                        zjInfo.getString("stockNo"),
                        zjInfo.getString("stockNm"),
                        -1
                    )
                    StockLineActivity.toStockLine(mContext, stockData)
                }
            } else {
                tagContainer?.visibility = View.GONE
            }
            // 圈子头像
            val circleAvatarView = holder?.getView<LinearLayout>(R.id.ll_circle)
            circleAvatarView.setOnAntiShakeClickListener {
                LiveDetailActivity.toLiveInfo(mContext, item.msgFrom.toString(), "857")
            }

        } catch (e: Exception) {
            Log.e("dev", "convert failed", e)
            // A failure in any step hides the stock tag. Whatever was already added to ll_content
            // stays.
            holder?.getView<LinearLayout>(R.id.ll_tag)?.visibility = View.GONE
        }
    }

    /**
     * Each dealInfo segment is appended in order as one child view. Images take precedence, then
     * voice, then text. Within text, stock markers take precedence over reference markers.
     */
    fun setDes(contentView: LinearLayout, itemData: LiveMsgData, context: Context) {
        for (data in itemData.dealInfo) {
            if (data.isImg) {
                val view = createImageView()
                view.setPadding(0, 0, 0, context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
                val url =
                    data.items.substring(data.items.indexOf("[img=") + 5, data.items.indexOf("]"))

                // A throwaway BaseLiveChatHolder is built around contentView only to call
                // dealLiveUrl.
                val realUrl = BaseLiveChatHolder(contentView).dealLiveUrl(url)
                SimpleLoader.loadImage(view, realUrl, R.mipmap.img_load_fail)
                contentView.addView(view)
                view.setOnClickListener {
                    PhotoPreActivity.previewPhoto(context, realUrl, 0)
                }
            } else {

                if (data.isVoice) {
                    val item = createTextView()
                    item.text = "【语音】"
                    contentView.addView(item)
                } else {
                    val item = createTextView()
                    if (data.items.contains("[stock=")) {

                        //将一段文字 全部放在SpannableString中
                        val builder = SpannableString(data.items)
                        //[stock=江特|603871|江特电机_特斯拉|0]
                        //正则表达式
                        val matcher = Pattern.compile("\\[stock=(.*?)\\]").matcher(data.items)

                        val stringList = ArrayList<String>()
                        val biaoShiStrList = ArrayList<String>()
                        val indexList = ArrayList<Int>()
                        val lastIndexList = ArrayList<Int>()
                        // Each stock marker's full text and its start and end indices in the
                        // original string are recorded, in match order.
                        while (matcher.find()) {
                            //start- -end，比如：A博客，起始位置为0，起始的那个字符的位置，
                            //结束位置为3，是进一位来的，之后第4位才是空的，相当于AB，前闭后开区间
                            val start = matcher.start()
                            val end = matcher.end()

                            //获取 这一个 股票标识的字符
                            val subSequence = data.items.substring(start, end)
                            //1--将每一次截取到的标识放入集合
                            stringList.add(subSequence)
                            indexList.add(matcher.start())
                            lastIndexList.add(matcher.end())

                        }
                        //                  因为接下来要修改text字符，所以要先获取上面正则表达式截取到的子字符串
                        var finalText = builder.toString()
                        val finalList = stringList
                        for (i in finalList.indices) {
                            val charText = finalList[i].split("|")
                            val b_s_String =
                                charText[0].substring(7, charText[0].length)  //返回标识的内容  艾比森
                            biaoShiStrList.add(b_s_String)
                            /*2--循环集合中每一个标识字符串，
                             在text字符串里把整个标识替换为名称，再重新赋值放到finalText*/
                            finalText = finalText.replace(finalList[i], b_s_String)
                        }
                        val s = SpannableString(finalText)

                        /*1--将text中新的字符串 和  转换后的标识进行循环遍历*/
                        var offset = 0
                        for (j in biaoShiStrList.indices) {
                            //                    遍历List中转换后的标识
                            val clickableSpan = getClickSpan(
                                stringList[j]
                            )
                            // The span covers exactly the inserted name and runs from the shifted
                            // start index for the name's length.
                            if (finalText.contains(biaoShiStrList[j])) {

                                //将"艾比森"三个字 截取赋值 接下来设置这三个字下标 和点击事件
                                val indexOf = indexList[j] - offset
                                s.setSpan(
                                    clickableSpan, indexOf, indexOf + biaoShiStrList[j].length,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            offset += stringList[j].length - biaoShiStrList[j].length
                        }

                        //让文本中的可点击部分响应点击
                        item.movementMethod = LinkMovementMethod.getInstance()
                        item.text = s

                    } else if (data.items.contains("{reference=")) {
                        //正则表达式
                        val matcher = Pattern.compile("\\{reference=(.*?)\\}").matcher(data.items)
                        var finalText = ""
                        while (matcher.find()) {
                            val start = matcher.start()
                            val end = matcher.end()

                            //获取最后一个引用部分的字符
                            finalText = data.items.substring(start, end)

                        }
                        //去掉引用部分后显示
                        item.text =
                            Emoticons.handlerEmoText(context, data.items.replace(finalText, ""))

                    } else {
                        item.text = Emoticons.handlerEmoText(context, data.items)
                    }
                    contentView.addView(item)
                }
            }
        }

    }

    /**
     * The span keeps the raw marker text and parses it only when tapped. It also restyles the
     * linked name.
     */
    private fun getClickSpan(txtStr: String): ClickableSpan {

        //        text中的内容 = 江特|603871|江特电机_特斯拉|0
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                //                赋值字符串转换为集合，以"|"作为切割的分割点，返回字符串数组赋值给集合
                val txtList = txtStr.split("|")
                Log.e("dev", txtList.toString())
                val stockData = StockData(
                    txtList[1],
                    if (txtList.size > 3) txtList[2] else txtList[2].subSequence(0, txtList[2].length - 1).toString(),
                    -1
                )
                StockLineActivity.toStockLine(mContext, stockData)
            }

            //            指定文本的颜色
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                //                蓝色
                ds.setColor(ContextCompat.getColor(mContext!!, R.color.blue))
                ds.setUnderlineText(false) // 去除超链接的下划线
            }
        }
    }

    /**
     * Text size is applied in raw pixels from the dimension resource. A bottom padding spaces
     * consecutive segments.
     */
    fun createTextView(): TextView {
        var item = TextView(mContext!!)
        item.setTextColor(ContextCompat.getColor(mContext!!, R.color.black_000000_80))
        val size = mContext!!.resources.getDimension(R.dimen.dimen_21px)
        item.setIncludeFontPadding(false)
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        item.setPadding(0, 0, 0, mContext!!.resources.getDimensionPixelSize(R.dimen.dimen_10px))
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        item.layoutParams = layoutParams
        return item
    }

    /**
     * Images get a fixed width and height from resources, and CENTER_CROP fills that box.
     */
    fun createImageView(): ImageView {
        val view = AppCompatImageView(mContext!!)
        view.scaleType = ImageView.ScaleType.CENTER_CROP

        val width = mContext!!.resources.getDimension(R.dimen.dimen_251px).toInt()
        val height = mContext!!.resources.getDimension(R.dimen.dimen_126px).toInt()
        val layoutParams =
            LinearLayout.LayoutParams(width, height)
        view.layoutParams = layoutParams
        return view
    }


}
