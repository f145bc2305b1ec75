/*
 * Shows a single pinned chat message that is fetched by id and drawn as text, an image, a voice
 * clip or a mix of these. toTopMsg puts the ids and the source flag into the Intent, and initData
 * reads them back. initViews then observes the view model's "liveMsgById" data, asks for the
 * message and sets the page theme. When a non-null message arrives, setTopMsg fills in the sender
 * header and chooses a renderer from getMsgType. Each renderer appends child views to
 * live_chat_select_content, and isBlack must already be set by then because every renderer reads
 * it.
 */
package com.garvetix.tougu.ui.media.comm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.graphics.drawable.AnimationDrawable

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.listener.CallBackListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.ChatMsgData
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.comm.pre.PhotoPreActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.MediaHelper

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.HashMap
import java.util.regex.Pattern

class TopMsgActivity : ModuleActivity() {

    /**
     * Id of the pinned message, read from the "topMsgId" extra; it defaults to 0 when the extra is
     * absent.
     */
    private var topMsgId: Int = 0
    private var chatId = 0L
    /**
     * Source flag. Only the value 1, together with AppKeyCons.IS_BLACK, switches the page to the
     * dark theme.
     */
    private var from = 0//0 默认
    private var isBlack = false//是否是黑色主题直播间
    private var viewModel: LiveChatViewModel? = null
    /**
     * Latest message delivered by the observer. Every renderer reads it through apply blocks.
     */
    private var topMsg: LiveMsgData? = null
    /**
     * Holds the background voice-duration lookup so onDestroy can dispose it and stop the result
     * from touching views after the activity is gone.
     */
    private var durationDisposable: Disposable? = null

    override fun getLayoutId(): Int = R.layout.activity_top_msg

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        findViewById<TextView>(R.id.base_title_name).text = "置顶消息"
        findViewById<ImageView>(R.id.is_selected).visibility = View.GONE
        // These keys must match the ones written in toTopMsg, or the defaults of 0 are used.
        topMsgId = intent.getIntExtra("topMsgId", 0)
        chatId = intent.getLongExtra("chatId", 0)
        from = intent.getIntExtra("from", 0)
        initViews()
    }

    override fun onDestroy() {
        durationDisposable?.dispose()
        super.onDestroy()
    }

    private fun initViews() {
        // The observer is registered before the request is sent, so the result of getMsgById is
        // not missed.
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        updateUI()
        getTopMsg()

        // Computed after the request has been issued. setTopMsg reads it once the result is
        // delivered through the observer.
        isBlack = from == 1 && AppKeyCons.IS_BLACK
        if (isBlack) {
            findViewById<LinearLayout>(R.id.ll_parent).setBackgroundResource(R.color.bg_chat_live)
            findViewById<LinearLayout>(R.id.base_title_bar).setBackgroundResource(R.color.bg_chat_live)
            findViewById<ImageView>(R.id.base_title_back).setImageResource(R.mipmap.white_back_icon)
            findViewById<TextView>(R.id.base_title_name).setTextColor(resources.getColor(R.color.white))
        } else {
            findViewById<LinearLayout>(R.id.ll_parent).setBackgroundResource(R.color.f5f5f5)
            findViewById<LinearLayout>(R.id.base_title_bar).setBackgroundResource(R.color.white)
            findViewById<ImageView>(R.id.base_title_back).setImageResource(R.mipmap.big_back)
            findViewById<TextView>(R.id.base_title_name).setTextColor(resources.getColor(R.color.black_000000_80))
        }
    }

    private fun updateUI() {
        // Null deliveries are skipped, so the previous message, if any, stays on screen.
        viewModel?.get<LiveMsgData?>("liveMsgById")?.observe(this, Observer {
            if (it != null) {
                topMsg = it
                setTopMsg()
            }
        })
    }

    private fun getTopMsg() {
        val map = HashMap<String, Any>()
        map["msgId"] = topMsgId
        map["chatId "] = chatId
        // The result comes back asynchronously on the "liveMsgById" data observed in updateUI, not
        // as a return value.
        viewModel?.getMsgById(chatId, topMsgId)
    }

    private fun setTopMsg() {
        if (topMsg == null) return
        // Copies the page theme onto the message object.
        topMsg?.isBlack = isBlack
        //设置姓名头像操作
        topMsg?.fromUserInfo?.let {
            // A null avatar becomes "", and dealLiveUrl returns "" for it, so the loader receives
            // an empty URL and can fall back to header_fail.
            SimpleLoader.loadImage(findViewById<AppImageView>(R.id.live_chat_select_head), dealLiveUrl(it.avatar
                    ?: ""), true, R.mipmap.header_fail)
            // A null or empty nickname shows the guest placeholder text instead.
            if (TextUtils.isEmpty(it.nick))
                findViewById<TextView>(R.id.live_chat_select_name).text = "游客"
            else
                findViewById<TextView>(R.id.live_chat_select_name).text = it.nick ?: ""
            // Shows only the first tag; a null or empty tag list gives an empty label.
            findViewById<TextView>(R.id.live_chat_select_tag).text = it.tags?.getOrNull(0)
                    ?: ""
            if (isBlack) {
                findViewById<TextView>(R.id.live_chat_select_name).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.live_chat_select_time).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.live_chat_select_tag).setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.live_chat_select_tag).setBackgroundResource(R.drawable.bg_live_gra)

                findViewById<ConstraintLayout>(R.id.live_chat_select).setBackgroundResource(R.color.bg_chat_live)
            } else {
                findViewById<TextView>(R.id.live_chat_select_name).setTextColor(resources.getColor(R.color.black_000000_90))
                findViewById<TextView>(R.id.live_chat_select_time).setTextColor(resources.getColor(R.color.black_000000_90))
                findViewById<TextView>(R.id.live_chat_select_tag).setTextColor(resources.getColor(R.color.black_000000_90))
                findViewById<TextView>(R.id.live_chat_select_tag).setBackgroundResource(R.drawable.live_chat_item_tag_bg)

                findViewById<ConstraintLayout>(R.id.live_chat_select).setBackgroundResource(R.color.white)
            }
        }

        // A missing send time is passed to DateUtils as "".
        findViewById<TextView>(R.id.live_chat_select_time).text = DateUtils().getShowDate(topMsg?.sendTime ?: "")
        findViewById<ImageView>(R.id.is_selected).visibility = View.GONE

        // Any type outside 0 to 3 adds no content views.
        when (getMsgType()) {
            0 -> setTextView()
            1 -> setImageView()
            2 -> setVoiceView()
            3 -> setCustomView()
        }
    }

    /**
     * 拿到消息类型：0 文本，1 图片，2 语音，3 多段消息
     */
    private fun getMsgType(): Int {
        // dealMsg runs first so that dealInfo holds the parsed segments used below.
        topMsg?.dealMsg()
        // Only exactly one segment counts as a simple message. A null dealInfo also fails this
        // size check and gives 3, and setCustomView then adds nothing because its let block is
        // skipped.
        return if (topMsg?.dealInfo?.size == 1) {
            when {
                topMsg?.dealInfo?.get(0)?.isImg == true -> {
                    1
                }
                topMsg?.dealInfo?.get(0)?.isVoice == true -> {
                    2
                }
                else -> 0
            }
        } else {
            3
        }
    }

    /**
     * 文本
     */
    private fun setTextView() {
        val tvView = createTextView()
        if (isBlack) {
            tvView.setTextColor(resources.getColor(R.color.white))
            findViewById<LinearLayout>(R.id.live_chat_select_content).setBackgroundResource(R.drawable.bg_302f45_5radius)
        } else {
            tvView.setTextColor(resources.getColor(R.color.black_000000_80))
            findViewById<LinearLayout>(R.id.live_chat_select_content).setBackgroundResource(R.drawable.bg_white_5radius)
        }
        topMsg?.apply {
            // The whole raw content goes through fillStr, so known emoticon tokens show as images
            // and unknown tokens stay as text.
            tvView.text = fillStr(msgContent)
            findViewById<LinearLayout>(R.id.live_chat_select_content).addView(tvView)
        }
    }

    /**
     * 图片
     */
    private fun setImageView() {
        topMsg?.apply {
            val liveChatImg = createImageView()
            val content = msgContent

            // For images, playUrlTime caches the extracted path. It is only parsed when empty, and
            // the value is written back to the message.
            if (TextUtils.isEmpty(playUrlTime)) {
                var tempContent = content
                val i1 = tempContent.indexOf("[img=")
                val i2 = tempContent.indexOf("]")//第一个]出现的位置
                // The path is the text between "[img=" and the first "]". For "[img=a/b.jpg]", i1
                // is 0 and i2 is 12, so substring(5, 12) gives "a/b.jpg". This assumes the tag is
                // present and that the first "]" comes after it.
                tempContent = tempContent.substring(i1 + 5, i2)
                topMsg?.playUrlTime = tempContent
            }
            // Relative paths get BaseHttpUrls.urlLive prepended; http and https URLs pass through
            // unchanged.
            var url = dealLiveUrl(topMsg?.playUrlTime ?: "")

            SimpleLoader.loadImage(liveChatImg, url, R.mipmap.img_load_fail)
            findViewById<LinearLayout>(R.id.live_chat_select_content).addView(liveChatImg)
            // The click opens the preview with the same resolved URL, starting at index 0.
            liveChatImg.setOnClickListener(View.OnClickListener {
                PhotoPreActivity.previewPhoto(this@TopMsgActivity, url, 0)
            })
        }
    }

    /**
     * 语音
     */
    private fun setVoiceView() {
        topMsg?.apply {
            val voiceView = LayoutInflater.from(this@TopMsgActivity).inflate(R.layout.view_live_chat_voice, null)
            val content = msgContent
            var img = voiceView.findViewById<ImageView>(R.id.view_live_chat_voice_img)
            var tv = voiceView.findViewById<TextView>(R.id.view_live_chat_voice_tv)

            var tempContent = content
            val i1 = tempContent.indexOf("[audio=")
            val i2 = tempContent.indexOf("]")//第一个]出现的位置
            // "[audio=" is 7 characters long. For "[audio=v/1.amr]", i2 is 14, so substring(7, 14)
            // gives "v/1.amr".
            tempContent = tempContent.substring(i1 + 7, i2)
            var url = dealLiveUrl(tempContent)

            // In the voice case playUrlTime holds the duration text. When it is empty, the
            // duration is measured from the URL on a new thread, then stored on the message and
            // shown on the main thread.
            if (TextUtils.isEmpty(topMsg?.playUrlTime)) {
                durationDisposable = Flowable.create(FlowableOnSubscribe<String> { emitter ->
                    val time = MediaHelper.getInstance().getRingDuring(url)
                    emitter?.onNext(time)
                    emitter?.onComplete()
                }, BackpressureStrategy.BUFFER)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<String> {
                            playUrlTime = it
                            tv.text = it
                        })
            } else {
                tv.text = topMsg?.playUrlTime
            }


            // Each tap replays the clip. Callback code 1 with stat 1 switches to the animated
            // background, and stat 2 restores the static icon.
            voiceView.setOnClickListener(View.OnClickListener {
                MediaHelper.getInstance().replayVoice(url, object : CallBackListener {
                    override fun callBack(code: Long, stat: Long, value1: Any?, value2: Any?) {
                        if (code == 1L) {
                            if (stat == 1L) {
                                img.setBackgroundResource(R.drawable.live_chat_voice_bg)
                                // The animation is started from a posted runnable, after the new
                                // background has been set on the view.
                                img.post {
                                    (img.background as AnimationDrawable).start()
                                }
                            } else if (stat == 2L) {
                                img.setBackgroundResource(R.mipmap.voice_icon)
                            }
                        }
                    }
                })
            })

            // Unlike the text and multi-part renderers, this path sets no container background.
            findViewById<LinearLayout>(R.id.live_chat_select_content).addView(voiceView)

        }
    }


    /**
     * 自定义消息体 - 多段消息
     * 有文本，图片，语音混合
     */
    private fun setCustomView() {
        if (isBlack) {
            findViewById<LinearLayout>(R.id.live_chat_select_content).setBackgroundResource(R.drawable.bg_302f45_5radius)
        } else {
            findViewById<LinearLayout>(R.id.live_chat_select_content).setBackgroundResource(R.drawable.bg_white_5radius)
        }
        topMsg?.apply {
            dealInfo?.let {
                // Segments are rendered in list order. Images are extracted and resolved the same
                // way as in setImageView, voice segments show only a placeholder label with no
                // playback, and everything else is text passed through fillStr.
                for (info: ChatMsgData in it) {
                    if (info.isImg) {
                        val liveChatImg = createImageView()
                        // The bottom padding spaces stacked images the same way createTextView
                        // spaces text.
                        liveChatImg.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_10px))
                        var content = info.items
                        val i1 = content.indexOf("[img=")
                        val i2 = content.indexOf("]")//第一个]出现的位置
                        content = content.substring(i1 + 5, i2)
                        var url = dealLiveUrl(content)
                        SimpleLoader.loadImage(liveChatImg, url, R.mipmap.img_load_fail)
                        findViewById<LinearLayout>(R.id.live_chat_select_content).addView(liveChatImg)
                        liveChatImg.setOnClickListener(View.OnClickListener {
                            PhotoPreActivity.previewPhoto(this@TopMsgActivity, url, 0)
                        })
                    } else if (info.isVoice) {
                        var tv = createTextView()
                        tv.text = "【语音】"
                        findViewById<LinearLayout>(R.id.live_chat_select_content).addView(tv)
                    } else {
                        var tv = createTextView()
                        tv.text = fillStr(info.items)
                        findViewById<LinearLayout>(R.id.live_chat_select_content).addView(tv)
                    }
                }
            }
        }
    }


    /**
     * 创建TextView
     */
    fun createTextView(): TextView {
        var liveChatTV = TextView(this)
        if (isBlack) {
            liveChatTV.setTextColor(resources.getColor(R.color.white))
        } else {
            liveChatTV.setTextColor(resources.getColor(R.color.black_000000_80))
        }
        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so the dimension value is
        // not scaled a second time.
        val textSize = resources.getDimension(R.dimen.dimen_21px)
        liveChatTV.includeFontPadding = false //去上下多余间距
        liveChatTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        liveChatTV.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dimen_10px))
        liveChatTV.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        return liveChatTV
    }

    /**
     * 创建ImageView
     */
    private fun createImageView(): ImageView {
        // Every image gets the same fixed box from the 251px and 126px dimensions. CENTER_CROP
        // fills that box and trims the overflow.
        val liveChatIMG = AppCompatImageView(this)
        liveChatIMG.scaleType = ImageView.ScaleType.CENTER_CROP
        val width = resources.getDimension(R.dimen.dimen_251px).toInt()
        val height = resources.getDimension(R.dimen.dimen_126px).toInt()
        liveChatIMG.layoutParams = LinearLayout.LayoutParams(width, height)
        return liveChatIMG
    }

    /**
     * 加载图片/视频/声音，先验证url，进行替换处理
     * @param url = String 图片/视频/声音
     */
    private fun dealLiveUrl(url: String?): String {
        // Null or empty input gives "". Absolute http or https URLs are kept as they are; anything
        // else is treated as a path on urlLive, so "a/b.jpg" becomes urlLive + "a/b.jpg".
        if (url == null || url?.isEmpty() == true) {
            return ""
        } else {
            if (url.startsWith("http://") || url.startsWith("https://"))
                return url
            return BaseHttpUrls.urlLive + url
        }
    }


    /**
     * 文本框插入表情
     * @param wholeStr
     */
    fun fillStr(wholeStr: CharSequence): CharSequence {
        if (TextUtils.isEmpty(wholeStr)) {
            return wholeStr
        }
        val builder = SpannableStringBuilder(wholeStr)
        // The match is lazy and disallows whitespace, so "[a][b]" yields the two tokens "[a]" and
        // "[b]", while "[a b]" does not match at all.
        val pattern = Pattern.compile("\\[(\\S+?)\\]")//正则，表情的规则为"[]"中间有非空白字符串
        val matcher = pattern.matcher(wholeStr)
        //find()依次查找目标字符串中与规则相匹配的子串
        while (matcher.find()) {
            //group()返回本次匹配到的子串，比如"[爱你]"
            val emotName = matcher.group()

            // Only tokens listed in the emoticon data are replaced. The token's position in that
            // list selects the icon.
            if (Emoticons.getEmoticonData().contains(emotName)) {
                val emotDraw: ImageSpan? = Emoticons.getEmotIcon(this, Emoticons.getEmoticonData().indexOf(emotName))
                // The span covers the whole bracketed token, so the icon is drawn in place of the
                // text. If no icon is returned, the token stays as plain text.
                if (emotDraw != null) {
                    //start()和end()为匹配子串在整个字符串中的起始和结束位置
                    builder.setSpan(
                            emotDraw, matcher.start(),
                            matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return builder
    }

    companion object {
        /**
         * 置顶消息页面
         */
        fun toTopMsg(context: Context?, topMsgId: Int, chatId: Long, from: Int = 0) {
            // The extra keys must match those read in initData. With a null context no activity is
            // started.
            val intent = Intent(context, TopMsgActivity::class.java)
            intent.putExtra("topMsgId", topMsgId)
            intent.putExtra("chatId", chatId)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }
}
