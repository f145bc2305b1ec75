/*
 * Binds one live-chat message (LiveMsgData) into a recycled list row and leaves the message body
 * to subclasses. bindItemData first hides every section and then, for pager types 0 and 99999
 * only, hands off to bindItemOneData. That method picks the layout: a start or end notice, the
 * 99999 group view, the current user's own message on the right, or anyone else's message on the
 * left with an optional theme colour. It fills the header through showUserLeft or showUserRight
 * plus showAvatarBorder, clears the chosen container and calls the overridable setContentView. The
 * remaining protected helpers build child views, quoted-message blocks and highlighted,
 * emoticon-aware text for those subclasses, and every colour choice goes through isDark().
 */
package com.garvetix.tougu.ui.media.comm.oldholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.glide.ImageUrlUtils

import java.util.regex.Pattern

import org.json.JSONObject

/**
 * isEnableDark lets each holder opt in to dark styling, and it takes effect only while the global
 * AppKeyCons.IS_BLACK is also set.
 */
open class BaseLiveChatHolder(itemView: View, private var isEnableDark: Boolean) : ItemView(itemView) {
    protected val TAG = javaClass.simpleName

    /**
     * Both flags must be true, so a holder built with isEnableDark false always uses the light
     * drawables and colours.
     */
    fun isDark(): Boolean {
        return isEnableDark && AppKeyCons.IS_BLACK
    }

    /**
     * Rows are recycled, so every section is hidden first and then re-shown by the chosen branch.
     * Any pagerType other than 0 or 99999 leaves the row with only msgGroup visible and no content
     * bound.
     */
    fun bindItemData(
        itemData: LiveMsgData, position: Int, itemCount: Int, pagerType: Int,
        msgId: Int = 0, keyWord: String = "", pageIndex: Int, isBlack: Boolean
    ) {
        setVisible(R.id.live_chat_item_left, false)
        setVisible(R.id.live_chat_item_right, false)
        setVisible(R.id.rl_teacher_item, false)
        setVisible(R.id.live_chat_noti, false)
        setVisible(R.id.live_chat_pdf, false)
        setVisible(R.id.msgGroup, true)
        if (pagerType == 0 || pagerType == 99999) {
            bindItemOneData(itemData, position, itemCount, pagerType, msgId, keyWord, pageIndex, itemData.isBlack)
        }
    }

    @Deprecated("未使用")
    private fun bindItemTwoData(
        itemData: LiveMsgData, position: Int, itemCount: Int, pagerType: Int,
        msgId: Int = 0, keyWord: String = "", pageIndex: Int
    ) {
    }

    private fun bindItemOneData(
        itemData: LiveMsgData, position: Int, itemCount: Int, pagerType: Int,
        msgId: Int = 0, keyWord: String = "", pageIndex: Int, isDark: Boolean
    ) {
        // The two notice texts are matched exactly. For them, tv_live_type is shown and msgGroup
        // hidden, and the right content container is still passed on with isLeft false.
        if (itemData.msgContent == "直播已开始" || itemData.msgContent == "直播已结束") {
            getView<TextView>(R.id.tv_live_type)?.visibility = View.VISIBLE
            getView<LinearLayout>(R.id.msgGroup)?.visibility = View.GONE
            setContentView(false, getView(R.id.live_chat_item_right_content), itemData, pagerType, position, msgId, keyWord, pageIndex)
        } else {
            // Pager type 99999 keeps msgGroup visible and binds into the right content container
            // without showing either the left or the right bubble.
            if (pagerType == 99999) {
                getView<TextView>(R.id.tv_live_type)?.visibility = View.GONE
                getView<LinearLayout>(R.id.msgGroup)?.visibility = View.VISIBLE

                setContentView(false, getView(R.id.live_chat_item_right_content), itemData, pagerType, position, msgId, keyWord, pageIndex)
            } else {
                getView<TextView>(R.id.tv_live_type)?.visibility = View.GONE
                getView<LinearLayout>(R.id.msgGroup)?.visibility = View.GONE
                // A message counts as the user's own when its sender equals the current account
                // id; that case is drawn on the right.
                if (itemData.msgFrom == AppHelper.getAcId()) {//右侧
                    setVisible(R.id.live_chat_item_right, true)
                    showUserRight(itemData)
                    var rightContent = getView<LinearLayout>(R.id.live_chat_item_right_content)
                    // setContentView appends children, so clearing is needed; without it a
                    // recycled row would still show the views of the message it held before.
                    rightContent?.removeAllViews()
                    //白天黑夜  自己消息
                    rightContent?.setBackgroundResource(if (isDark()) R.drawable.bg_live_msg_dark_my else R.drawable.bg_live_msg_white_my)
                    setContentView(false, rightContent, itemData, pagerType, position, msgId, keyWord, pageIndex)
                } else {//左侧
                    setVisible(R.id.live_chat_item_left, true)
                    showUserLeft(itemData)

                    var teacherRightBg = getView<LinearLayout>(R.id.ll_teacher_bg)
                    var isTeacherBg = false
                    // msgContentTheme is optional JSON. Both empty and malformed text yield null,
                    // so the plain left bubble is used.
                    val themeJson =
                        try {
                            if (TextUtils.isEmpty(itemData.msgContentTheme)) null else JSONObject(itemData.msgContentTheme)
                        } catch (e: Exception) {
                            ZfLog.printStackTrace(
                                TAG,
                                e
                            )
                            null
                        }
                    if (themeJson != null && themeJson.has("color")) {
                        try {
                            var color = themeJson.getString("color")
                            if (color.isNotEmpty()) {
                                (teacherRightBg?.background?.mutate() as GradientDrawable).setColor(Color.parseColor(themeJson.getString("color")))
                                isTeacherBg = true
                            }
                        } catch (e: Exception) {
                        }
                    }
                    val leftContent: LinearLayout?
                    if (isTeacherBg) {
                        var leftContent2 = getView<LinearLayout>(R.id.live_chat_item_left_content_2)
                        leftContent2?.visibility = View.GONE
                        leftContent = getView<LinearLayout>(R.id.live_chat_item_left_content)
                        teacherRightBg?.visibility = View.VISIBLE
                    } else {
                        teacherRightBg?.visibility = View.GONE
                        var leftContent2 = getView<LinearLayout>(R.id.live_chat_item_left_content_2)
                        leftContent2?.visibility = View.VISIBLE
                        leftContent = getView<LinearLayout>(R.id.live_chat_item_left_content_2)
                    }
                    leftContent?.removeAllViews()
                    //白天黑夜物件 other消息
                    leftContent?.setBackgroundResource(if (isDark()) R.drawable.bg_live_msg_dark_other else R.drawable.bg_live_msg_white_other)
                    if (itemData.msgType == 101 || itemData.msgType == 102) {
                        setContentView(true, leftContent, itemData, pagerType, position, msgId, keyWord, pageIndex)
                    } else {
                        setContentView(true, leftContent, itemData, pagerType, position, msgId, keyWord, pageIndex)
                    }
                }
            }
        }
    }

    @Deprecated("未使用")
    private fun bindItemThreeData(
        itemData: LiveMsgData, position: Int, itemCount: Int, pagerType: Int,
        msgId: Int = 0, keyWord: String = "", pageIndex: Int
    ) {
        // The separator line shows under every item except the last, e.g. with itemCount 5,
        // positions 0–3 show it and position 4 hides it.
        setVisible(R.id.live_chat_noti, true)
        if (position < itemCount - 1) {
            setVisible(R.id.live_chat_noti_line, true)
        } else {
            setVisible(R.id.live_chat_noti_line, false)
        }
        var notiContent = getView<LinearLayout>(R.id.live_chat_noti_content)
        notiContent?.removeAllViews()
        setContentView(true, notiContent, itemData, pagerType, position, msgId, keyWord, pageIndex)
        if (this is ImageLiveChatHolder) {
        }
    }

    /**
     * Hook for subclasses; the base does nothing. contentView may be null, and isLeft tells which
     * side the bubble is on so the override can style it.
     */
    open fun setContentView(
        isLeft: Boolean,
        contentView: LinearLayout?,
        itemData: LiveMsgData,
        pagerType: Int,
        position: Int,
        msgId: Int = 0,
        keyWord: String = "", pageIndex: Int
    ) {
    }

    private fun showUserLeft(itemData: LiveMsgData) {
        // The role name shows when msgClass has bit 4 or bit 8 set, e.g. 12 or 4 shows it, while 2
        // hides it.
        setVisible(
            R.id.tv_role_name,
            if ((itemData.msgClass and 8) > 0 || (itemData.msgClass and 4) > 0) View.VISIBLE else View.GONE
        )
        // 左侧
        showAvatarBorder(itemData, getView(R.id.ll_head_left))

        // 头像
        SimpleLoader.loadImage(
            getView<AppImageView>(R.id.live_chat_item_left_head)!!,
            dealLiveUrl(itemData.fromUserInfo?.avatar ?: ""), true, R.mipmap.header_fail
        )

        //昵称
        setText(
            R.id.live_chat_item_left_name,
            if (TextUtils.isEmpty(itemData.fromUserInfo?.nick)) "游客" else itemData.fromUserInfo?.nick
        )
        setText(R.id.live_chat_item_left_time, DateUtils().getShowDate(itemData.sendTime))
        setVisible(R.id.live_chat_item_left_tag, View.GONE)
        // Only the first non-empty tag is displayed. If every tag is empty the view stays hidden,
        // but its colours are still set.
        if (itemData.fromUserInfo?.tags != null && (itemData.fromUserInfo?.tags?.size ?: 0) > 0) {
            for (t in itemData.fromUserInfo?.tags ?: listOf<String>()) {
                if (!TextUtils.isEmpty(t)) {
                    setText(R.id.live_chat_item_left_tag, t)
                    setVisible(R.id.live_chat_item_left_tag, View.VISIBLE)
                    break
                }
            }
            getView<TextView>(R.id.live_chat_item_left_tag)?.setBackgroundResource(if (isDark()) R.drawable.bg_live_gra else R.drawable.bg_fff0f0_2radius)
            getView<TextView>(R.id.live_chat_item_left_tag)?.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white else R.color.red_F5222D_100))
        }
        getView<TextView>(R.id.live_chat_item_left_name)?.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
        getView<TextView>(R.id.live_chat_item_left_time)?.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_85))

        getView<View>(R.id.live_chat_item_left_head).setOnAntiShakeClickListener {
        }
    }

    private fun showUserRight(itemData: LiveMsgData) {
        setVisible(R.id.live_chat_item_left, false)
        setVisible(R.id.live_chat_item_right, true)
        // The right side never shows a tag, whatever tags the sender has.
        setVisible(R.id.live_chat_item_right_tag, false)

        showAvatarBorder(itemData, getView(R.id.ll_head_right))
        // 右侧
        // 头像
        SimpleLoader.loadImage(
            getView<AppImageView>(R.id.live_chat_item_right_head)!!,
            dealLiveUrl(itemData.fromUserInfo?.avatar ?: ""), true, R.mipmap.header_fail
        )

        setText(
            R.id.live_chat_item_right_name,
            if (TextUtils.isEmpty(itemData.fromUserInfo?.nick)) "游客" else itemData.fromUserInfo?.nick
        )
        setText(R.id.live_chat_item_right_time, DateUtils().getShowDate(itemData.sendTime))
        getView<TextView>(R.id.live_chat_item_right_name)?.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white else R.color.black_000000_85))
        getView<TextView>(R.id.live_chat_item_right_time)?.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white_50 else R.color.black_000000_85))
    }


    /**
     * A missing user or a missing level falls back to 90, which lands in the else branch and hides
     * the frame.
     */
    private fun showAvatarBorder(itemData: LiveMsgData, ll_head: LinearLayout?) {
        if (ll_head == null) {
            return
        }
        var userLevel = if (itemData.fromUserInfo != null) {
            itemData.fromUserInfo?.userLevel ?: 90
        } else {
            90
        }
        // 有框
        ll_head?.visibility = View.VISIBLE
        // Levels 110, 120, 130 and 140 map to frames 1 to 4, e.g. 130 gives head_message_3. Any
        // other value hides the frame but still resets the background, so a recycled row keeps no
        // stale frame.
        when (userLevel) {
            140 -> {
                ll_head?.setBackgroundResource(R.mipmap.head_message_4)
            }
            130 -> {
                ll_head?.setBackgroundResource(R.mipmap.head_message_3)
            }
            120 -> {
                ll_head?.setBackgroundResource(R.mipmap.head_message_2)
            }
            110 -> {
                ll_head?.setBackgroundResource(R.mipmap.head_message_1)
            }
            else -> {
                ll_head?.visibility = View.GONE
                ll_head?.setBackgroundResource(R.mipmap.head_message_1)
            }
        }
    }


    /**
     * The text size is a raw pixel dimension with font padding and view padding removed, so line
     * height follows only the dimension value.
     */
    protected fun createTextView(): TextView {
        var textView = TextView(context)
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_000000_80))
        val size = context.resources.getDimension(R.dimen.dimen_21px)
        textView.includeFontPadding = false
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            size
        )
        textView.setPadding(0, 0, 0, 0)
        textView.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return textView
    }

    /**
     * width and height are dimension resource ids, not pixels; they are resolved and truncated to
     * Int here.
     */
    protected fun createImageView(width: Int = R.dimen.dimen_251px, height: Int = R.dimen.dimen_126px): ImageView {
        var imageView = AppCompatImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        var widthPx = context.resources.getDimension(width).toInt()
        var heightPx = context.resources.getDimension(height).toInt()
        imageView.layoutParams =
            LinearLayout.LayoutParams(widthPx, heightPx)
        return imageView
    }

    protected fun createQuickView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_live_chat_quick, null, false)
        return view
    }

    protected fun setReferMsg(itemData: LiveMsgData, contentView: LinearLayout?) {
        // Only the last {reference=...} match in msgContent is kept, because each loop pass
        // overwrites ms.
        var p = Pattern.compile("\\{reference=(.*?)\\}")
        var ms = ""
        var m = p.matcher(itemData.msgContent)
        while (m.find()) {
            ms = itemData.msgContent.substring(m.start(), m.end())
        }
        // Removes the 11-character "{reference=" prefix and the closing brace, e.g.
        // "{reference=abc}" gives "abc". The content is expected to contain such a tag.
        val showMs = ms.substring(11, ms.length - 1)
        if (showMs.isNotEmpty()) {
            val streamMsg = Emoticons.handlerEmoText(context, showMs)
            var textView = createTextView()
            textView?.text = streamMsg
            textView?.maxLines = 2
            textView?.ellipsize = TextUtils.TruncateAt.END
            textView?.setTextColor(context.resources.getColor(if (isDark()) R.color.white_80 else R.color.black_000000_50))
            // A 1px divider with 15px side margins is added before the quoted text, which is
            // capped at two lines with an end ellipsis.
            var v = View(context)
            var p = android.view.ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dimen_1px))
            p.setMargins(context.resources.getDimensionPixelSize(R.dimen.dimen_15px), 0, context.resources.getDimensionPixelSize(R.dimen.dimen_15px), 0)
            v.layoutParams = p
            v.setBackgroundColor(context.resources.getColor(R.color.gray_E5E5E5_100))
            contentView?.addView(v)
            contentView?.addView(textView)
        }
    }

    protected fun dealLiveUrl(url: String): String {
        return ImageUrlUtils.parseLiveAvatar(url)
    }

    /**
     * Empty input is returned as it is, with no spans added.
     */
    protected fun fillStr(wholeStr: CharSequence, searchKey: String): CharSequence {
        if (TextUtils.isEmpty(wholeStr)) {
            return wholeStr
        }
        val result = SpannableStringBuilder(wholeStr)
        // Only the first occurrence of searchKey is highlighted; later matches are left plain.
        if (!TextUtils.isEmpty(searchKey) && wholeStr.contains(searchKey)) {
            val start = wholeStr.indexOf(searchKey)
            val end = start + searchKey.length
            val bgSpan = BackgroundColorSpan(ContextCompat.getColor(context, R.color.blue))
            result.setSpan(bgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // Each [token] without whitespace that appears in the emoticon list is replaced by the
        // image span at its index in that list. For example, in "hi [smile]" the span would cover
        // indices 3–10 if "[smile]" is listed.
        var p = Pattern.compile("\\[(\\S+?)\\]")
        var m = p.matcher(wholeStr)
        while (m.find()) {
            val ms = m.group()
            if (Emoticons.getEmoticonData().contains(ms)) {
                val imgSpan = Emoticons.getEmotIcon(context, Emoticons.getEmoticonData().indexOf(ms))
                if (null != imgSpan) {
                    // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the token join the
                    // image span, while text added after it does not.
                    result.setSpan(imgSpan, m.start(), m.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return result
    }
}
