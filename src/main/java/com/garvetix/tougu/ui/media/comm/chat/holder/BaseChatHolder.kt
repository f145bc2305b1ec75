/*
 * Base for the live chat list's row holders. The companion turns a message's numeric type into a
 * MsgEnum ordinal, then turns that ordinal into a concrete holder, so the adapter must feed one
 * call's output into the other. Binding goes through convert, which fills the shared header
 * (avatar, border, name, tag, time, bubble colour) and then hands off to the subclass's onConvert,
 * so anything onConvert sets wins over the shared step. Protected helpers build text, divider and
 * image views in code and highlight search keywords for subclasses. Dark styling applies only when
 * the holder allows it and the global flag is on.
 */
package com.garvetix.tougu.ui.media.comm.chat.holder

import android.content.Context
import android.text.SpannableString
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

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.media.comm.chat.MsgEnum
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.glide.ImageUrlUtils

abstract class BaseChatHolder : ItemView {

    /**
     * Read from the "acId" preference on each access, so existing holders follow later changes.
     */
    private val userId get() = PreferenceUtil.getPreferenceByKeyLong("acId")
    /**
     * Stored from the constructor; holders made by onCreateViewHolder always receive 0 here.
     */
    protected var msgType = 0
    //是否在黑色模式下修改背景和文字颜色
    protected var isEnableDark = true

    constructor(
        context: Context,
        @LayoutRes layoutId: Int,
        parent: ViewGroup,
        msgType: Int,
        isEnableDark: Boolean = true
    )
            : super(LayoutInflater.from(context).inflate(layoutId, parent, false)) {
        this.msgType = msgType
        this.isEnableDark = isEnableDark
    }

    companion object {
        /**
         * dealMsg and dealInfo run before msgType is read, so the type is taken from the item
         * after they have acted on it. Codes 31, 101 and 102 get their own ordinals, but
         * onCreateViewHolder has no branch for them, so, like unlisted codes, they end up as a
         * TextChatHolder.
         */
        fun getItemViewType(itemData: LiveMsgData): Int {
            itemData.dealMsg()
            itemData.dealInfo
            return when (itemData.msgType) {
                1 -> MsgEnum.MULTI.ordinal
                21 -> MsgEnum.LIVE_OPEN.ordinal
                31 -> MsgEnum.COURSE_PDF.ordinal
                110 -> {
                    MsgEnum.HTML.ordinal
                }
                13 -> {
                    MsgEnum.SHORT_MSG.ordinal
                }
                101 -> {
                    MsgEnum.LIVE_STOCK.ordinal
                }
                102 -> {
                    MsgEnum.LIVE_STOCK_POOL.ordinal
                }
                else -> MsgEnum.DEFAULT.ordinal
            }
        }

        fun onCreateViewHolder(
            context: Context,
            parent: ViewGroup,
            viewType: Int,
            isEnableDark: Boolean
        ): ItemView {
            // Every holder is built with msgType 0 whatever the message type. LIVE_OPEN and
            // LIVE_CLOSE share one holder, and any enum value without a branch falls back to
            // TextChatHolder.
            return when (MsgEnum.valueOfInt(viewType)) {
                MsgEnum.TEXT -> TextChatHolder(context, parent, 0, isEnableDark)
                MsgEnum.MULTI -> MultiChatHolder(context, parent, 0, isEnableDark)
                MsgEnum.LIVE_OPEN,
                MsgEnum.LIVE_CLOSE ->
                    LiveStatusChatHolder(context, parent, 0, isEnableDark)
                MsgEnum.HTML -> HtmlChatHolder(context, parent, 0, isEnableDark)
                MsgEnum.SHORT_MSG -> {
                    ShortChatHolder(context, parent, 0, isEnableDark)
                }
                else -> {
                    TextChatHolder(context, parent, 0, isEnableDark)
                }
            }
        }
    }

    /**
     * Binds the shared header in a fixed order and calls onConvert last, so subclasses can
     * overwrite anything set here, as HtmlChatHolder does with the bubble background. A subclass
     * that overrides convert itself, such as LiveStatusChatHolder, skips all of this.
     */
    open fun convert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String) {
        //头像、身份
        holder?.getView<ImageView>(R.id.senderAvatarImg)!!.apply {
            // fromUserInfo may be null, in which case a null avatar is passed to parseLiveAvatar.
            SimpleLoader.loadImage(this,
                ImageUrlUtils.parseLiveAvatar(item.fromUserInfo?.avatar),
                true,
                R.mipmap.header_fail
            )
        }
        showAvatarBorder(item, getView<LinearLayout>(R.id.senderBorderGp))

        holder!!.getView<TextView>(R.id.senderNameTxt)?.apply {
            text = when {
                // "Self" is decided with AppHelper.getAcId(), while the bubble colour below uses
                // userId.
                item.msgFrom == AppHelper.getAcId() -> "我自己"
                // Falls back to "游客" (guest) when there is no sender info or the nickname is
                // empty.
                item?.fromUserInfo != null && !TextUtils.isEmpty(item.fromUserInfo?.nick) ->
                    item.fromUserInfo?.nick
                else -> "游客"
            }
        }

        // Only the first tag is shown, so an empty first tag hides the label even if later tags
        // exist. Any exception while styling is printed and ignored, so the rest of the row still
        // binds.
        try {
            val tags: List<String?>? = item.fromUserInfo?.tags
            if (tags != null && tags.isNotEmpty()) {
                val tag = tags[0]
                if (!TextUtils.isEmpty(tag)) {
                    holder.setText(R.id.senderTagTxt, tag)
                    setVisible(R.id.senderTagTxt, View.VISIBLE)
                    getView<TextView>(R.id.senderTagTxt)?.apply {
                        // Background and text colour are switched together so the tag stays
                        // readable in dark mode.
                        this.setBackgroundResource(if (isDark()) R.drawable.bg_live_gra else R.drawable.bg_fff0f0_2radius)
                    }
                    getView<TextView>(R.id.senderTagTxt)?.apply {
                        this.setTextColor(DisplayUtil.getColor(if (isDark()) R.color.white else R.color.red_F5222D_100))
                    }
                } else {
                    setVisible(R.id.senderTagTxt, View.GONE)
                }
            } else {
                setVisible(R.id.senderTagTxt, View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        holder.setText(R.id.sendTimeTxt, DateUtils().getShowDate(item.sendTime))

        // Own messages get the blue bubble and everyone else the white one; a subclass's onConvert
        // may replace it.
        if (item.msgFrom == userId) {
            holder?.setBackgroundRes(R.id.msgGroup, R.drawable.bg_live_msg_blue_a20)
        } else {
            holder?.setBackgroundRes(R.id.msgGroup, R.drawable.bg_live_msg_white_other)
        }


        onConvert(holder, item, position, itemCount, keywords)
    }

    /**
     * Shows a level-specific border only for levels 110, 120, 130 and 140. Example: a sender
     * without user info gets level 90, hits the else branch, and the border is hidden.
     */
    private fun showAvatarBorder(itemData: LiveMsgData, borderView: LinearLayout?) {
        borderView ?: return
        //仅特定用户级别显示头像边框
        val userLevel = itemData.fromUserInfo?.userLevel ?: 90
        // Visibility is set on every call, so a view reused for a sender of another level hides
        // the border again.
        borderView.visibility = View.VISIBLE
        when (userLevel) {
            110 -> {
                borderView.setBackgroundResource(R.mipmap.head_message_1)
            }
            120 -> {
                borderView.setBackgroundResource(R.mipmap.head_message_2)
            }
            130 -> {
                borderView.setBackgroundResource(R.mipmap.head_message_3)
            }
            140 -> {
                borderView.setBackgroundResource(R.mipmap.head_message_4)
            }
            else -> {
                borderView.visibility = View.GONE
                borderView.setBackgroundResource(R.mipmap.head_message_1)
            }
        }

    }

    /**
     * Both the per-holder switch and the global AppKeyCons.IS_BLACK must be true.
     */
    fun isDark(): Boolean = isEnableDark && AppKeyCons.IS_BLACK

    /**
     * 聊天会话文本
     */
    protected fun createTextView(): TextView {
        // Text size is read as a pixel dimension and applied with COMPLEX_UNIT_PX so it is not
        // scaled a second time. Font padding and view padding are removed so stacked text views
        // sit tight.
        val textView = TextView(context)
        textView.setTextColor(ContextCompat.getColor(context, R.color.black_000000_80))
        val textSize = context.resources.getDimension(R.dimen.txt_17)
        textView.includeFontPadding = false
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setPadding(0, 0, 0, 0)
        textView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        return textView
    }

    /**
     * Full-width divider for a LinearLayout parent, 1dp tall with 4dp of margin above and below.
     */
    protected fun createLine(): View {
        val view = View(context)
        view.setBackgroundResource(R.color.black_000000_10)
        view.setPadding(0, 0, 0, 0)
        val lineLayoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtil.dpToPxInt(1)
            )
        lineLayoutParams.topMargin = DisplayUtil.dpToPxInt(4)
        lineLayoutParams.bottomMargin = lineLayoutParams.topMargin
        view.layoutParams = lineLayoutParams
        return view
    }

    /**
     * Parameters are dimension resource ids, not pixel sizes; they are resolved to pixels and
     * truncated to Int. The LinearLayout params mean the view expects a LinearLayout parent.
     */
    protected fun createImageView(imageWidth: Int = R.dimen.dimen_251px, imageHeight: Int = R.dimen.dimen_126px): ImageView {
        //基本图片
        val imageView = AppCompatImageView(context)
        //填充方式
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        //图片大小
        val width = context.resources.getDimension(imageWidth).toInt()
        val height = context.resources.getDimension(imageHeight).toInt()
        //布局参数
        val imgLayoutParams =
            LinearLayout.LayoutParams(width, height)
        imageView.layoutParams = imgLayoutParams
        return imageView
    }

    /**
     * Marks every occurrence of searKey with a blue background, mutating and returning the same
     * SpannableString. Matching is case-sensitive, and the search resumes after the end of each
     * match, so matches never overlap: "aaaa" with key "aa" gets spans at 0–2 and 2–4, not at 1–3.
     * An empty key returns the input unchanged.
     */
    protected fun showKeyWords(spannableString: SpannableString, searKey: String): Spanned {
        if (TextUtils.isEmpty(searKey)) return spannableString
        var str = ""
        var fromIndex = 0
        var index = spannableString.toString().indexOf(searKey)
        while (index != -1) {
            fromIndex = index + searKey.length
            spannableString.setSpan(
                BackgroundColorSpan(Apps.instance().resources.getColor(R.color.blue)),
                index, fromIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str = spannableString.toString()
            index = str.indexOf(searKey, fromIndex)
        }
        return spannableString
    }

    /**
     * 聊天关键字高亮显示
     */
    protected fun showKeyWords(spanned: Spanned, searchKey: String): Spanned {
        // Copies into a new SpannableString that keeps the existing spans, so the caller's Spanned
        // is not modified.
        if (spanned.isEmpty() || TextUtils.isEmpty(searchKey)) return spanned

        return showKeyWords(SpannableString(spanned), searchKey)
    }

    /**
     * 聊天关键字高亮显示
     */
    protected fun showKeyWords(wholeStr: String?, searchKey: String): CharSequence {
        // Null or empty text yields "", and an empty key yields the text unchanged without spans.
        if (!wholeStr.isNullOrEmpty() && !TextUtils.isEmpty(searchKey)) {
            return showKeyWords(SpannableString(wholeStr), searchKey)
        }
        return wholeStr ?: ""
    }

    /**
     * Inflated with no parent, so the root's XML layout params are not applied and the caller must
     * attach the view.
     */
    protected fun createQuickView(): View =
        LayoutInflater.from(context).inflate(R.layout.item_live_chat_quick, null, false)


    /**
     * Called last by convert with the same arguments; subclasses bind their message body here.
     */
    abstract fun onConvert(holder: ItemView?, item: LiveMsgData, position: Int, itemCount: Int, keywords: String)
}
