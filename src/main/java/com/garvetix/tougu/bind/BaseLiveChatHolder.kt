/*
 * Renders one live-chat message row into a recycled item layout. bindItemData first hides every
 * section so nothing from a previous message lingers. Then, only for pagerType 0 or 99999,
 * bindItemOneData chooses between a system notice, a no-reply row, the user's own message on the
 * right and another sender's message on the left, filling the header through setLeftView or
 * setRightView. The message body goes to setContentView, which does nothing here and is overridden
 * by subclasses. The remaining helpers build child views and styled text that those overrides add
 * into the content containers.
 */
package com.garvetix.tougu.bind

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DateUtils

import java.util.regex.Pattern

import org.json.JSONObject

open class BaseLiveChatHolder(itemView: View) : ItemView(itemView) {

    fun bindItemData(itemData: LiveMsgData,  position: Int, itemCount:Int, pagerType: Int, msgId :Int = 0, keyWord: String = "", pageIndex: Int){
        //先自动隐藏
        setVisible(R.id.live_chat_item_left,false)
        setVisible(R.id.live_chat_item_right,false)
        setVisible(R.id.live_chat_select,false)
        setVisible(R.id.live_chat_noti,false)

        // Every pagerType other than 0 and 99999 leaves the row fully hidden, because the when has
        // no other branch.
        when(pagerType){
            0,99999 ->{
                bindItemOneData(itemData, position, itemCount, pagerType, msgId, keyWord, pageIndex)
            }
        }
    }

    private fun bindItemOneData(itemData: LiveMsgData,  position: Int, itemCount:Int, pagerType: Int, msgId : Int = 0, keyWord: String = "", pageIndex: Int){
        // Resets the header background to white on every bind, so a theme color from a previously
        // bound message does not carry over into this recycled row.
        val teacherBg = getView(R.id.ll_teacher_bg) as LinearLayout?
        val teacherBgDrawable: GradientDrawable = teacherBg?.background as GradientDrawable
        teacherBgDrawable.setColor(Color.parseColor("#ffffff"))
        // Two fixed message texts mark system notices. These show the live-type label and send the
        // body to the right content container without making either sender row visible.
        if(itemData.msgContent == "直播已开始" || itemData.msgContent == "直播已结束"){
            //系统消息
            val liveType = getView(R.id.tv_live_type) as TextView?
            liveType?.visibility = View.VISIBLE
            val noReply = getView(R.id.ll_no_reply) as LinearLayout?
            noReply?.visibility = View.GONE
            setContentView(false, getView(R.id.live_chat_item_right_content) as LinearLayout?, itemData, pagerType, position, msgId, keyWord, pageIndex)
        }else{
            // For pagerType 99999, every non-system message takes this path and shows the no-reply
            // layout instead of a sender row.
            if(pagerType == 99999){
                val liveType = getView(R.id.tv_live_type) as TextView?
                liveType?.visibility = View.GONE
                val noReply = getView(R.id.ll_no_reply) as LinearLayout?
                noReply?.visibility = View.VISIBLE
                setContentView(false, getView(R.id.live_chat_item_right_content) as LinearLayout?, itemData, pagerType, position, msgId, keyWord, pageIndex)
            }else{
                val liveType = getView(R.id.tv_live_type) as TextView?
                liveType?.visibility = View.GONE
                val noReply = getView(R.id.ll_no_reply) as LinearLayout?
                noReply?.visibility = View.GONE
                if (itemData.msgFrom == AppHelper.acId) {
                    //右边用户自己消息
                    setVisible(R.id.live_chat_item_right, true)
                    setRightView(itemData)
                    // The container is reused across binds, so it is cleared before rendering;
                    // otherwise the previous message's views would stack under the new ones.
                    val rightContent = getView(R.id.live_chat_item_right_content) as LinearLayout?
                    rightContent?.removeAllViews()
                    rightContent?.setBackgroundResource(R.drawable.right_live_chat_bgs)
                    setContentView(
                        false,
                        rightContent,
                        itemData,
                        pagerType,
                        position,
                        msgId,
                        keyWord,
                        pageIndex
                    );
                } else {
                    //左边消息
                    setVisible(R.id.live_chat_item_left, true)
                    val leftContent = getView(R.id.live_chat_item_left_content) as LinearLayout?
                    try{
                        val topBgBg = getView(R.id.ll_teacher_bg) as LinearLayout?
                        if(itemData.msgContentTheme != null && itemData.msgContentTheme != ""){
                            // msgContentTheme holds JSON, and only its "color" key is read; for
                            // example, {"color":"#FFEECC"} tints the header that color.
                            val theme = JSONObject(itemData.msgContentTheme)
                            if(theme.has("color")){
                                // mutate gives this view its own drawable state. Drawables
                                // inflated from the same resource share that state, so setting the
                                // color directly could tint other rows too.
                                val teacherBgDrawable: GradientDrawable = topBgBg!!.background.mutate() as GradientDrawable
                                teacherBgDrawable.setColor(Color.parseColor("${theme.getString("color")}"))
                            }else{
                                val teacherBgDrawable: GradientDrawable = topBgBg!!.background as GradientDrawable
                                teacherBgDrawable.setColor(Color.parseColor("#ffffff"))
                            }
                        }else{
                            val teacherBgDrawable: GradientDrawable = topBgBg!!.background as GradientDrawable
                            teacherBgDrawable.setColor(Color.parseColor("#ffffff"))
                        }


                    }catch (e: Exception){
                    }

                    leftContent?.removeAllViews()
                    setContentView(
                        true,
                        leftContent,
                        itemData,
                        pagerType,
                        position,
                        msgId,
                        keyWord,
                        pageIndex
                    )
                }
                // Runs for both senders once the branch above is done. Each case below clears both
                // left containers and renders the body again. As a result, the left body ends up
                // only in left_content_2 when msgType is 101, and only in left_content otherwise.
                setLeftView(itemData)
                if(itemData.msgType == 101){
                    val leftContent = getView(R.id.live_chat_item_left_content) as LinearLayout?
                    leftContent?.removeAllViews()
                    val leftContent_2 = getView(R.id.live_chat_item_left_content_2) as LinearLayout?
                    leftContent_2?.removeAllViews()
                    setContentView(
                        true,
                        leftContent_2,
                        itemData,
                        pagerType,
                        position,
                        msgId,
                        keyWord,
                        pageIndex
                    )
                }else{
                    val leftContent_2 = getView(R.id.live_chat_item_left_content_2) as LinearLayout?
                    leftContent_2?.removeAllViews()
                    val leftContent = getView(R.id.live_chat_item_left_content) as LinearLayout?
                    leftContent?.removeAllViews()
                    setContentView(
                        true,
                        leftContent,
                        itemData,
                        pagerType,
                        position,
                        msgId,
                        keyWord,
                        pageIndex
                    )
                }
            }
        }
    }
    private fun bindItemTwoData(itemData: LiveMsgData,  position: Int, itemCount:Int, pagerType: Int, msgId: Int = 0, keyWord: String = "", pageIndex: Int){
    }

    private fun bindItemThreeData(itemData: LiveMsgData,  position: Int, itemCount:Int, pagerType : Int, msgId: Int = 0, keyWord: String = "", pageIndex: Int){
        setVisible(R.id.live_chat_noti,true)
        if (position < itemCount - 1) {
            setVisible(R.id.live_chat_noti_line,true)
        }else{
            setVisible(R.id.live_chat_noti_line,false)
        }
        val notiContentView = getView(R.id.live_chat_noti_content) as LinearLayout?
        notiContentView?.removeAllViews()
        setContentView(true, notiContentView, itemData,  pagerType, position, msgId, keyWord, pageIndex)
        if(this is ImageLiveChatHolder){

        }
    }

    open public fun setContentView(isLeft: Boolean, contentView: LinearLayout?, itemData: LiveMsgData,  pagerType: Int, position: Int, msgId: Int = 0, keyWord: String = "", pageIndex: Int){

    }
    /**
     * Fills the left header from fromUserInfo. Missing user info yields an empty avatar URL and an
     * empty nick.
     */
    private  fun setLeftView(itemData: LiveMsgData){

        val leftHead = getView(R.id.live_chat_item_left_head) as AppImageView?
        val avatarUrl = dealLiveUrl(itemData.fromUserInfo?.avatar?:"")
        SimpleLoader.loadImage(leftHead!!, avatarUrl, true, R.mipmap.header_fail)
        setText(R.id.live_chat_item_left_name, itemData.fromUserInfo?.nick?:"")

        // Only the first tag is shown, and the tag view is hidden when the list is null or empty.
        if(itemData.fromUserInfo?.tags != null){
            if(itemData.fromUserInfo?.tags!!.size > 0){
                setVisible(R.id.live_chat_item_left_tag,View.VISIBLE)
                setText(R.id.live_chat_item_left_tag, itemData.fromUserInfo?.tags!!.get(0))
            }else{
                setVisible(R.id.live_chat_item_left_tag,View.GONE)
            }
        }else{
            setVisible(R.id.live_chat_item_left_tag,View.GONE)
        }
        getView<View>(R.id.live_chat_item_left_head).setOnAntiShakeClickListener {
        }
        setText(R.id.live_chat_item_left_time, DateUtils().getShowDate(itemData.sendTime))
        // Shows the isins marker when bit 0x8 or bit 0x4 of msgClass is set. For example, msgClass
        // 12 or 4 shows it, while 2 or 0 hides it.
        if( (itemData.msgClass and 0x8) > 0 || (itemData.msgClass and 0x4) > 0){
            setVisible(R.id.live_chat_item_left_isins, View.VISIBLE)
        }else{
            setVisible(R.id.live_chat_item_left_isins, View.GONE)
        }
    }

    /**
     * Right-side header for the user's own message. Unlike the left side, the tag is always hidden
     * and no tap listener is attached.
     */
    private fun setRightView(itemData: LiveMsgData){
        setVisible(R.id.live_chat_item_left,false)
        setVisible(R.id.live_chat_item_right,true)
        val rightHead = getView(R.id.live_chat_item_right_head) as AppImageView?
        val avatarUrl = dealLiveUrl(itemData.fromUserInfo?.avatar?:"")
        SimpleLoader.loadImage(rightHead!!, avatarUrl, true, R.mipmap.header_fail)
        setText(R.id.live_chat_item_right_name, itemData.fromUserInfo?.nick?:"")
        setVisible(R.id.live_chat_item_right_tag,false)
        setText(R.id.live_chat_item_right_time, DateUtils().getShowDate(itemData.sendTime))
    }

    /**
     * Builds a body text view whose color, size and spacing come from resources.
     */
    fun createTextView(): TextView{
        val textView = TextView(context)
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_000000_80))
        val textViewSize = context.resources.getDimension(R.dimen.dimen_21px)
        textView.includeFontPadding = false
        // getDimension already returns pixels, so the size is set in PX units; the default sp unit
        // would scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewSize)
        // Bottom padding spaces out consecutive text views stacked in the same content container.
        textView.setPadding(0,0,0,context.resources.getDimensionPixelSize(R.dimen.dimen_10px))
        // Uses LinearLayout params because these views are added into the LinearLayout content
        // containers.
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        return textView
    }

    /**
     * Builds a fixed-size picture view. CENTER_CROP fills the whole box and crops any overflow, so
     * the image cannot change the row's size.
     */
    fun createImageView(): ImageView{
        val imageView = AppCompatImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val width = context.resources.getDimension(R.dimen.dimen_251px).toInt()
        val height =  context.resources.getDimension(R.dimen.dimen_126px).toInt()
        imageView.layoutParams = LinearLayout.LayoutParams(width,height)
        return imageView
    }

    //设置引用信息
    public fun setReferMsg(itemData: LiveMsgData, contentView: LinearLayout?){
        // The non-greedy match ends at the first closing brace, so quoted text that contains } is
        // cut there.
        val p: java.util.regex.Pattern = java.util.regex.Pattern.compile("\\{reference=(.*?)\\}")
        val m: java.util.regex.Matcher = p.matcher(itemData.msgContent)

        var referMsg = ""
        // If the content holds several reference tags, only the last one is kept.
        while (m.find()) {
            referMsg = itemData.msgContent!!.substring(m.start(), m.end())
        }

        // Strips the 11-character "{reference=" prefix and the closing brace. For example,
        // "{reference=abc}" (15 chars) becomes substring(11, 14) = "abc".
        referMsg = referMsg.substring(11, referMsg.length-1)
        if(referMsg.length > 0){
            // Bracketed emoticon codes in the quote are turned into images before display.
            var referMsgSpan = Emoticons.handlerEmoText(context, referMsg)
            val referTextView = createTextView()
            referTextView.text = referMsgSpan
            // The quote is limited to two lines, ends in an ellipsis and is drawn in a lighter
            // color than the body text.
            referTextView.maxLines = 2
            referTextView.ellipsize = TextUtils.TruncateAt.END
            referTextView.setTextColor(context.resources.getColor(R.color.black_000000_50))
            //上方线
            val referLine = View(context)
            val lineParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,context.resources.getDimensionPixelSize(R.dimen.dimen_1px))
            lineParams.setMargins(context.resources.getDimensionPixelSize(R.dimen.dimen_15px),0,context.resources.getDimensionPixelSize(R.dimen.dimen_15px),0)
            referLine.layoutParams = lineParams
            referLine.setBackgroundColor(context.resources.getColor(R.color.gray_E5E5E5_100))
            // The divider is added first so it sits above the quote. Both are appended after
            // whatever the container already holds.
            contentView?.addView(referLine)
            contentView?.addView(referTextView)
        }
    }

    //将路径补全
    public fun  dealLiveUrl(url: String?): String{
        // Null or empty input yields "", and absolute http/https URLs pass through unchanged. Any
        // other value is treated as a path and prefixed with the fixed server base; for example,
        // "img/a.png" becomes that base followed by "img/a.png".
        if (url != null && !TextUtils.isEmpty(url)) {
            if(!url.startsWith("http://") && !url.startsWith("https://")){
                return "https://live.server.example:8080/live-api/" + url
            }else{
                return url
            }
        } else {
            return ""
        }
    }

    /**
     * Returns the text with the search keyword highlighted and known emoticon codes drawn as
     * images. Empty input is returned as is, without being wrapped in a builder.
     */
    fun fillStr(wholeStr: CharSequence, searchKey: String): CharSequence {
        if (TextUtils.isEmpty(wholeStr)) {
            return wholeStr
        }
        val spannableStr = SpannableStringBuilder(wholeStr)
        if (!TextUtils.isEmpty(searchKey) && searchKey in wholeStr) {
            // Only the first occurrence is highlighted. For example, in "abcabc" with the key
            // "bc", start is 1 and end is 3.
            val start = wholeStr.indexOf(searchKey)
            val end = start + searchKey.length
            val color = ContextCompat.getColor(context, R.color.blue)
            val span = BackgroundColorSpan(color)
            spannableStr.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Matches bracketed tokens without whitespace, such as [abc]. Tokens not found in
        // emoticonData stay as plain text.
        val p = Pattern.compile("\\[(\\S+?)\\]")
        val pm = p.matcher(wholeStr)
        var em: String
        while (pm.find()) {
            em = pm.group()
            if (Emoticons.emoticonData.contains(em)) {
                val es = Emoticons.getEmotIcon(
                    context,
                    Emoticons.emoticonData.indexOf(em)
                )
                if (es != null) {
                    // The builder is a copy of wholeStr, so the matcher offsets point at the same
                    // characters. The span replaces the whole bracketed token with the image.
                    spannableStr.setSpan(
                        es,
                        pm.start(),
                        pm.end(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }

        }
        return spannableStr
    }
}
