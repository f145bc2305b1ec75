/*
 * Shows one pinned chat message on its own screen, launched through toTopMsg with a message id and
 * a chat id as intent extras. initData reads those ids. initViews then gets LiveChatViewModel,
 * observes its "liveMsgById" LiveData and asks it to load the message. Each non-null result is
 * stored in topMsg, and setTopMsg fills the sender header and picks a renderer from getMsgType:
 * plain text, a single image, a single voice clip, or a mixed list of parts. Media paths go
 * through dealLiveUrl and text goes through fillStr for emoticons, while a voice duration lookup
 * runs off the main thread and is disposed in onDestroy.
 */
package com.garvetix.tougu.ui.chat

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.listener.CallBackListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.data.LiveMsgData
import com.garvetix.appmodule.emoticon.Emoticons
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.pre.PhotoPreActivity
import com.garvetix.tougu.utils.DateUtils
import com.garvetix.tougu.utils.MediaHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_top_msg.*
import java.util.HashMap
import java.util.regex.Pattern

class TopMsgActivity : ModuleActivity() {

    /**
     * Both ids come from the launching intent and stay 0 when the extra is absent.
     */
    private var topMsgId: Int = 0
    private var chatId: Long = 0
    private var viewModel: LiveChatViewModel? = null
    /**
     * Latest message delivered by the view model; it stays null until the first non-null emission,
     * and the renderers skip their work while it is null.
     */
    private var topMsg: LiveMsgData? = null
    /**
     * Handle for the background voice-duration lookup, kept so onDestroy can cancel it.
     */
    private var durationDisposable: Disposable? = null

    override val layoutId: Int
        get() = R.layout.activity_top_msg

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setTitile("置顶消息")
        is_selected.visibility = View.GONE
        // Extra keys must match the ones written in toTopMsg; the ids are read before initViews
        // because getTopMsg sends them to the view model.
        topMsgId = intent.getIntExtra("topMsgId", 0)
        chatId = intent.getLongExtra("chatId", 0)
        initViews()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy so the duration result can no longer reach voice_tv once
        // the screen is gone.
        durationDisposable?.dispose()
        super.onDestroy()
    }

    private fun initViews() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)

        // The observer is attached first and the load is requested after; the loaded message only
        // reaches the screen through this observer.
        updateUI()
        getTopMsg()
    }

    private fun updateUI() {
        // Observed with the activity as lifecycle owner, so updates stop with it; null emissions
        // are ignored and keep the previous topMsg.
        viewModel?.get<LiveMsgData?>("liveMsgById")?.observe(this, object : Observer<LiveMsgData?> {
            override fun onChanged(liveMsgData: LiveMsgData?) {
                if (null != liveMsgData) {
                    topMsg = liveMsgData
                    setTopMsg()
                }

            }
        })
    }

    private fun getTopMsg() {
        val itemData = HashMap<String, Any>()
        itemData["msgId"] = topMsgId
        itemData["chatId "] = chatId
        // Only chatId and topMsgId reach the view model; the answer comes back through the
        // observer from updateUI.
        viewModel?.getMsgById(chatId, topMsgId)
    }

    private fun setTopMsg(){
        if(topMsg != null && topMsg!=null){

            // The header is filled only when sender info exists; a missing nick or tag shows as an
            // empty string, and a missing avatar passes "" through dealLiveUrl.
            if(topMsg!!.fromUserInfo!=null) {
                SimpleLoader.loadImage(
                    live_chat_select_head,
                    dealLiveUrl(topMsg!!.fromUserInfo?.avatar ?: ""),
                    true, R.mipmap.header_fail
                )
                live_chat_select_name.text = topMsg!!.fromUserInfo?.nick ?: ""
                // Only the first tag is shown; an empty or null tag list gives "".
                live_chat_select_tag.text = topMsg!!.fromUserInfo?.tags?.firstOrNull() ?: ""
            }
            live_chat_select_time.text = DateUtils().getShowDate(topMsg!!.sendTime)
            is_selected.visibility = View.GONE
            // The result of getMsgType picks the renderer: 0 text, 1 image, 2 voice, 3 mixed.
            // Other values add nothing.
            when(getMsgType()){
                0->{
                    setTextView()
                }
                1->{
                    setImageView()
                }
                2->{
                    setVoiceView()
                }
                3->{
                    setCustomView()
                }
                else -> {
                }
            }
        }
    }

    /**
     * dealMsg is run first to split msgContent into dealInfo parts. Exactly one part gives 1 for
     * an image, 2 for voice and 0 otherwise. Null dealInfo, zero parts or several parts give 3.
     * For example, a text part followed by an image part is size 2, so it gives 3 and goes to
     * setCustomView.
     */
    private fun getMsgType():Int{
        if(topMsg!=null){
            topMsg!!.dealMsg()
        }
        return if (topMsg?.dealInfo!=null && topMsg?.dealInfo!!.size==1){
            when{
                (topMsg?.dealInfo!![0].isImg)->{
                    1
                }
                (topMsg?.dealInfo!![0].isVoice)->{
                    2
                }
                else->{
                    0
                }
            }
        }else{
            3
        }
    }

    private fun setTextView(){
        live_chat_select_content.setBackgroundResource(R.drawable.bg_white_5radius)

        val textView = createTextView()
        if(topMsg!=null) {
            // msgContent must be non-null here; the !! throws if it is not.
            textView.text =  fillStr(topMsg?.msgContent!!)
            live_chat_select_content.addView(textView)
        }
    }

    private fun setImageView(){
        if(topMsg!=null){
            val imageView = createImageView()

            var msgContent = topMsg?.msgContent

            // playUrlTime doubles as a cache for the extracted image path. For "[img=pic/a.jpg]",
            // start is 0 and +5 skips "[img=", and end is the first "]", giving "pic/a.jpg". This
            // relies on the tag being present and its "]" being the first one in the text.
            if (TextUtils.isEmpty(topMsg?.playUrlTime)){
                var start = msgContent!!.indexOf("[img=")
                var end = msgContent.indexOf("]")
                var showImg = msgContent.substring(start+5,end)
                topMsg?.playUrlTime = showImg
            }
            var url = dealLiveUrl(topMsg?.playUrlTime)
            SimpleLoader.loadImage(imageView, url, R.mipmap.img_load_fail)

            live_chat_select_content.addView(imageView)

            // The preview opens with the same resolved URL used for the thumbnail, at position 0.
            imageView.setOnClickListener {
                PhotoPreActivity.previewPhoto(this, url, 0)
            }
        }
    }

    private fun setVoiceView(){
        if(topMsg!=null){
            val mVMsgSendingVoiceView =
                LayoutInflater.from(this).inflate(R.layout.view_live_chat_voice, null)
            val voice_img = mVMsgSendingVoiceView.findViewById<ImageView>(R.id.view_live_chat_voice_img)
            var voice_tv = mVMsgSendingVoiceView.findViewById<TextView>(R.id.view_live_chat_voice_tv)

            var msgContent = topMsg?.msgContent
            var start = msgContent!!.indexOf("[audio=")
            var end = msgContent.indexOf("]")
            // +7 skips "[audio=", so "[audio=v/1.mp3]" yields "v/1.mp3". As with images, the first
            // "]" ends the path.
            var showContent = msgContent.substring(start+7,end)
            var url = dealLiveUrl(showContent)
            // For voice messages, playUrlTime caches the duration text. When it is empty, the
            // duration is computed once on a new thread and delivered on the main thread, then
            // stored back into topMsg so a later render shows it without another lookup.
            if (TextUtils.isEmpty(topMsg?.playUrlTime)){
                durationDisposable = Flowable.create(FlowableOnSubscribe<String?> { subscribe ->
                    var time = MediaHelper.getInstance().getRingDuring(url)
                    subscribe?.onNext(time)
                    subscribe?.onComplete()
                }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        topMsg?.playUrlTime = it
                        voice_tv?.text = it
                    })
            } else{
                voice_tv?.text = topMsg?.playUrlTime
            }

            mVMsgSendingVoiceView.setOnClickListener {
                // Replays the clip on tap. Per the callback comments, state 1 with param 1 means
                // playback started and param 2 means it finished.
                MediaHelper.getInstance().replayVoice(url, object : CallBackListener {
                    override fun callBack(state: Long, param: Long, obj1: Any?, obj2: Any?) {
                        //播放录音回调
                        if (state == 1L) {
                            when (param) {
                                1L -> {
                                    //开始播放
                                    voice_img!!.setBackgroundResource(R.drawable.live_chat_voice_bg)
                                    var executor = PoolThread.getInstance()
                                    // start() is posted to the view's queue so it runs after the
                                    // animated background set just above is in place.
                                    voice_img.post(
                                        Runnable {
                                            val background = voice_img.background
                                            (background as AnimationDrawable).start()
                                        })

                                }
                                2L -> {
                                    //播放完成
                                    voice_img!!.setBackgroundResource(R.mipmap.voice_icon)
                                }
                            }
                        }
                    }
                })
            }
            live_chat_select_content.addView(mVMsgSendingVoiceView)
        }
    }

    /**
     * Each dealInfo part becomes its own view, appended in order. Images become clickable
     * thumbnails, voice parts only show a text label, and everything else is text with emoticon
     * spans.
     */
    private fun setCustomView(){
        live_chat_select_content.setBackgroundResource(R.drawable.bg_white_5radius)

        if(topMsg!=null){
            if (topMsg?.dealInfo!=null){
                topMsg?.dealInfo!!.forEach {
                    when{
                        (it.isImg) ->{
                            val imageView = createImageView()
                            // The bottom padding spaces stacked parts the same way createTextView
                            // does for text.
                            imageView.setPadding(0,0,0,resources.getDimensionPixelSize(R.dimen.dimen_10px))
                            var start = it.items!!.indexOf("[img=")
                            var end = it.items!!.indexOf("]")
                            var showImg = it.items!!.substring(start+5,end)
                            var url = dealLiveUrl(showImg)
                            SimpleLoader.loadImage(imageView, url, R.mipmap.img_load_fail)

                            live_chat_select_content.addView(imageView)

                            imageView.setOnClickListener {
                                PhotoPreActivity.previewPhoto(this, url, 0)
                            }
                        }
                        (it.isVoice)->{
                            val textView = createTextView()
                            // Voice parts inside a mixed message cannot be played here; only this
                            // label is shown.
                            textView.text = "【语音】"
                            live_chat_select_content.addView(textView)
                        }
                        else->{
                            val textView = createTextView()
                            textView.text = fillStr(it.items!!)
                            live_chat_select_content.addView(textView)
                        }
                    }
                }
            }
        }
    }

    /**
     * The text size is read as a pixel dimension and applied with COMPLEX_UNIT_PX, so it is not
     * scaled again as sp. Wrap-content LinearLayout params are set to fit the content container
     * the views are added to.
     */
    fun createTextView():TextView{
        val textView = TextView(this)
        //字体颜色
        textView.setTextColor(ContextCompat.getColor(this, R.color.black_000000_80))
        val textSize = resources.getDimension(R.dimen.dimen_21px)
        //不显示padding
        textView.includeFontPadding = false
        //字体大小
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        textView.setPadding(0,0,0,resources.getDimensionPixelSize(R.dimen.dimen_10px))
        textView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        return textView
    }

    /**
     * Thumbnail box of fixed size taken from dimens; CENTER_CROP fills the box and crops what
     * overflows.
     */
    private fun createImageView():ImageView{
        val imageView = AppCompatImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val width = resources.getDimension(R.dimen.dimen_251px).toInt()
        val height = resources.getDimension(R.dimen.dimen_126px).toInt()
        imageView.layoutParams = LinearLayout.LayoutParams(width, height)
        return imageView
    }


    /**
     * Null or empty input gives "", and absolute http or https URLs are returned unchanged. Any
     * other value is treated as a relative path and appended to the fixed API base, so "pic/a.jpg"
     * becomes that base followed by "pic/a.jpg".
     */
    private fun dealLiveUrl(url: String?):String{
        if(url == null || url.length == 0){
            return ""
        } else{
            if(url.startsWith("http://") || url.startsWith("https://")){
                return url
            } else{
                return "https://live.host.example:8080/live-api/$url"
            }
        }
    }

    /**
     * Finds bracketed tokens without whitespace; the non-greedy match splits "[smile][cry]" into
     * two tokens. Known emoticon tokens get the span returned by getEmotIcon over the same range,
     * so the characters stay and only their drawing changes. Unknown tokens and tokens without an
     * icon stay as plain text.
     */
    fun fillStr(wholeStr: CharSequence):CharSequence {
        // Empty input is returned as is, with no builder created.
        if (TextUtils.isEmpty(wholeStr)) return wholeStr
        val mEmotReplaceString: SpannableStringBuilder = SpannableStringBuilder(wholeStr)
        var m = Pattern.compile("\\[(\\S+?)\\]").matcher(wholeStr)
        while (m.find()) {
            val emot = m.group()
            if (Emoticons.emoticonData.contains(emot)) {
                var bitmap =
                    Emoticons.getEmotIcon(this, Emoticons.emoticonData.indexOf(emot))
                if (bitmap != null) {
                    // INCLUSIVE_EXCLUSIVE lets text inserted at the start of the token join the
                    // span, but not text inserted at its end.
                    mEmotReplaceString.setSpan(bitmap, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }
        }
        return mEmotReplaceString
    }

    companion object {
        /**
         * Starts the screen for one pinned message; the extra keys here must match what initData
         * reads. A null context means startActivity is skipped.
         */
        fun toTopMsg(context: Context?,topMsgId: Int,chatId:Long) {
            val intent = Intent(context, TopMsgActivity::class.java)
            intent.putExtra("topMsgId", topMsgId)
            intent.putExtra("chatId", chatId)
            context?.startActivity(intent)
        }
    }
}
