/*
 * Wraps a standard video player view with an ExoPlayer-backed engine, a selectable episode list, a
 * speed menu, a barrage overlay, fullscreen switching and a small floating-window mode. The caller
 * fills the list through setVedio or addLiveItem and plays one entry with startSource, which
 * stores it in showItem; most later UI decisions branch on that item's isLive and isOffLive flags.
 * A LiveVideoBindListener supplies the highlighted play index and receives play requests,
 * fullscreen changes, barrage toggles and progress saves. Fullscreen state is kept in isFull and
 * notFullHeight and is changed either by the fullscreen button or by OrientationsUtils callbacks,
 * so reInitOrientationUtils has to run before the button is pressed. The barrage flags set by
 * setLiveShowBarrageOpt and setIsDevAllOptAndLog are read when startSource runs, so they belong
 * before it.
 */
package com.garvetix.tougu.weiget.vedio

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.Debuger
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow

import android.graphics.Color

import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

/**
 * Player view that also receives orientation events from the OrientationsUtils instance it
 * creates, passing itself as the callback.
 */
class VedioPlayerLayout(context: Context, attrs: AttributeSet?) : StandardGSYVideoPlayer(context, attrs), OrientationsUtils.OrientationCallBack {

    /**
     * Starts as the constructor context and is replaced by reInitOrientationUtils; the back button
     * and the gesture dialogs use it, so those dialogs attach to whatever context was stored last.
     */
    private var nowActivity = context
    val TAG = javaClass.simpleName

    /**
     * Item currently playing; null until the first startSource, and every null check on it below
     * treats the missing item like a recorded one.
     */
    private var showItem: VideoShowData? = null
    private var adapter: BaselistAdapter<VideoShowData>? = null
    var orientationUtils: OrientationsUtils? = null
    /**
     * isAllShowOpt shows the barrage button for any item, while isLiveShowBarrageOpt shows it for
     * live items only; both are read inside startSource.
     */
    private var isAllShowOpt = false
    private var isLiveShowBarrageOpt = false
    private var isShowCourse = false
    private var isShowSpeed = false
    private var isEnabledBarrage = false
    private var isTest = false
    private var listener: LiveVideoBindListener? = null
    /**
     * Created lazily by testAdd and emptied of pending callbacks in release.
     */
    private var testHandler: Handler? = null

    private var isDebug = false // 开发环境
    private var isLog = false //打印日志
    var imageView: ImageView? = null

    /**
     * Runs after the base constructor has inflated getLayoutId, so the findViewById calls in
     * initLayout and setAdapter can find the layout's views.
     */
    init {
        inits()
        if (isLog) Debuger.enable()
        initLayout()
        setAdapter()
        // Leaves the freshly built player paused; playback starts only through startSource or the
        // start icon.
        getCurrentPlayer().onVideoPause()
    }

    var isFull = false
        private set

    /**
     * Player and cache managers are set on process-wide factories, and the option list replaces
     * the one on the shared GSYVideoManager instance, so every player created afterwards gets
     * these settings.
     */
    private fun inits() {
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)

        val list = ArrayList<VideoOptionModel>()
        list.add(VideoOptionModel(1, "rtsp_transport", "tcp"))
        list.add(VideoOptionModel(1, "rtsp_flags", "prefer_tcp"))
        list.add(VideoOptionModel(1, "allowed_media_types", "video"))
        list.add(VideoOptionModel(1, "timeout", 20000))
        list.add(VideoOptionModel(1, "buffer_size", 1316))
        list.add(VideoOptionModel(1, "infbuf", 1))
        list.add(VideoOptionModel(1, "analyzemaxduration", 100))
        list.add(VideoOptionModel(1, "probesize", 10240))
        list.add(VideoOptionModel(1, "flush_packets", 1))
        list.add(VideoOptionModel(4, "packet-buffering", 0))//是否开启缓存等开关
        GSYVideoManager.instance().optionModelList = list
        // Controls auto-hide after 5000 ms without a touch.
        mDismissControlTime = 5000
        volumeLayoutId
    }

    fun setListener(listener: LiveVideoBindListener?) {
        this.listener = listener
    }

    /**
     * Replaces the URL of the list entry at changeData.position; a null or empty URL is ignored,
     * and an index the adapter rejects or a null adapter throws inside the try and is only logged.
     */
    fun setVideoUrl(changeData: VideoChangeData?) {
        try {
            if (changeData == null || changeData.videoUrl == null) return
            val videoUrl = changeData.videoUrl
            if (videoUrl == null || videoUrl.isEmpty()) return
            val item = adapter!!.getItem(changeData.position)
            item.videoUrl = changeData.videoUrl
            adapter?.setItem(changeData.position, item)
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    /**
     * Hands the items to the adapter's addList and redraws; call clearList first when the list
     * should be replaced rather than extended.
     */
    fun setVedio(list: List<VideoShowData>?) {
        adapter?.addList(list)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Returns a new empty list when the adapter has been dropped, so callers never receive null.
     */
    fun getShowList(): List<VideoShowData> {
        return adapter?.getList() ?: ArrayList()
    }

    /**
     * Rebinding is what moves the highlight, because each row reads the listener's play index only
     * while it is bound.
     */
    fun upDataIndex() {
        adapter?.notifyDataSetChanged()
    }

    /**
     * Puts the new item at position 0 when the list already has entries, and uses the index-free
     * addItem when it is empty; a null adapter throws here.
     */
    fun addLiveItem(videoShowData: VideoShowData?) {
        if (adapter!!.count > 0)
            adapter?.addItem(0, videoShowData)
        else
            adapter?.addItem(videoShowData)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Clears the adapter's own list object in place and then redraws the now empty list.
     */
    fun clearList() {
        adapter?.getList()?.clear()
        adapter?.notifyDataSetChanged()
    }


    /**
     * A null name shows an empty title rather than the text "null".
     */
    fun setLiveTitle(liveName: String?) {
        findViewById<TextView>(R.id.vedio_title).text = liveName ?: ""
    }

    /**
     * Each row compares its position with listener.getPlayIndex(), which falls back to -1 with no
     * listener so that no row matches. The matching row gets the highlight color and every other
     * row gets white. A tap calls onPlay only for a row other than the playing one, and playIndex
     * is captured at bind time, so the adapter must be refreshed after the play index changes.
     */
    private fun setAdapter() {
        adapter = object : BaselistAdapter<VideoShowData>(context, R.layout.vedio_player_list_item) {

            override fun convert(holder: BHelper?, item: VideoShowData, position: Int, itemCount: Int) {
                val name = item.videoName
                val playIndex = listener?.getPlayIndex() ?: -1
                holder?.setText(R.id.vedio_player_list_item_tv, name)
                if (playIndex == position)
                    holder?.setTextColor(R.id.vedio_player_list_item_tv, Color.parseColor("#EF4032"))
                else
                    holder?.setTextColor(R.id.vedio_player_list_item_tv, Color.parseColor("#ffffff"))
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (position != playIndex) {
                            listener?.onPlay(position, item)
                        }
                    }
                })
            }
        }
        findViewById<ListView>(R.id.vedio_list).adapter = adapter
    }

    /**
     * Height the view had when attached; it is restored whenever fullscreen is left.
     */
    private var notFullHeight = 0
    /**
     * Reads the base class's thin bottom progress bar, which setViewShowState keeps hidden for
     * live items.
     */
    fun getProgress(): Int {
        return mBottomProgressBar.progress
    }

    /**
     * Replaces the base fullscreen handler with setIsFull and forwards the lock button to
     * orientationUtils. The back button only acts when the stored context is a CustomActivity. The
     * barrage button flips isEnabledBarrage, swaps its icon and hands off to onBarrageChange.
     */
    private fun initLayout() {
        titleTextView.visibility = View.GONE
        mShowFullAnimation = false
        backButton.visibility = View.VISIBLE
        backButton.setImageResource(R.mipmap.back_white)
        fullscreenButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setIsFull()
            }
        })
        setLockClickListener(object : LockClickListener {
            override fun onClick(view: View?, lock: Boolean) {
                orientationUtils?.setLockScreen(lock)
            }
        })
        setIsTouchWiget(true)
        setSpeed(1.0f)
        backButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (nowActivity is CustomActivity) {
                    (nowActivity as CustomActivity).back()
                }
            }
        })

        findViewById<ImageView>(R.id.barrageImg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isEnabledBarrage = !isEnabledBarrage
                findViewById<ImageView>(R.id.barrageImg).setImageResource(if (isEnabledBarrage) R.mipmap.video_barrage_open else R.mipmap.video_barrage_close)
                onBarrageChange(isEnabledBarrage)
            }
        })
        setEnlargeImageRes(R.mipmap.video_change_screen)
        setShrinkImageRes(R.mipmap.video_change_screen)

        mVolumeProgressDrawable = ContextCompat.getDrawable(context, R.drawable.player_volume_pro_drawable)
        initAction()
        // With showItem still null, this hides the speed and episode buttons and both pop-up lists
        // until fullscreen shows them.
        showList(View.GONE)
        if (isTest) {
            testAdd()
        }
    }

    /**
     * Stores the activity as both nowActivity and the base mContext, then releases any previous
     * OrientationsUtils before creating one bound to this view as its callback. setIsFull
     * dereferences orientationUtils with !!, so this has to run before the fullscreen button is
     * used.
     */
    fun reInitOrientationUtils(activity: AppCompatActivity) {
        nowActivity = activity
        mContext = nowActivity
        orientationUtils?.release()
        orientationUtils = OrientationsUtils(nowActivity as AppCompatActivity, this, this)
    }

    /**
     * Text is dropped silently unless the barrage is enabled and the barrage view is visible and
     * started. isMy picks one of two backgrounds for the added item's view.
     */
    fun addBarrage(barrageTxt: String, isMy: Boolean = true) {
        if (isEnabledBarrage) {
            val barrageView = findViewById<BarrageView>(R.id.barrageView)
            if (barrageView.visibility == View.VISIBLE && barrageView.isStart()) {
                barrageView.addItemView(barrageTxt, {
                    it.setBackgroundResource(if (isMy) R.drawable.bg_so_red_a30_r24 else R.drawable.bg_so_black_a30_r24)
                })
            }
        }

    }

    /**
     * Each run schedules the next one 500 ms later before adding a barrage item, so the loop keeps
     * going until release removes the handler's callbacks. Each item's text carries the current
     * time in milliseconds, and Math.random() > 0.5 picks its style about half the time.
     */
    private fun testAdd() {
        if (testHandler == null) {
            testHandler = Handler(Looper.getMainLooper())
        }
        testHandler?.postDelayed(object : Runnable {
            override fun run() {
                testAdd()
                addBarrage("a" + System.currentTimeMillis() + ",1", Math.random() > 0.5)
            }
        }, 500L)
    }


    /**
     * Entering small-window mode disables touch gestures and snapshots the visibility of the time
     * labels, fullscreen and back buttons, title, top bar and barrage views into smallVisibility
     * before hiding them. It also saves both bar backgrounds into smallViewObject and shows the
     * floating close and share buttons. Leaving the mode restores every saved value through !!, so
     * a false must follow an earlier true or the lookup throws.
     */
    var isSmallWindow = false
        set(value) {
            field = value
            setIsTouchWiget(!value)
            hideAllWidget()
            if (value) {
                smallVisibility[mCurrentTimeTextView] = mCurrentTimeTextView.visibility
                smallVisibility[mTotalTimeTextView] = mTotalTimeTextView.visibility
                smallVisibility[mFullscreenButton] = mFullscreenButton.visibility
                smallVisibility[mBackButton] = mBackButton.visibility
                smallVisibility[mTitleTextView] = mTitleTextView.visibility
                smallVisibility[mTopContainer] = mTopContainer.visibility

                val barrageImg = findViewById<ImageView>(R.id.barrageImg)
                smallVisibility[barrageImg] = barrageImg.visibility
                val barrageView = findViewById<BarrageView>(R.id.barrageView)
                smallVisibility[barrageView] = barrageView.visibility

                mCurrentTimeTextView.visibility = View.GONE
                mTotalTimeTextView.visibility = View.GONE
                mFullscreenButton.visibility = View.GONE
                mBackButton.visibility = View.GONE
                mTitleTextView.visibility = View.GONE

                barrageImg.visibility = View.GONE
                barrageView.visibility = View.GONE

                findViewById<ImageView>(R.id.floatCloseImg).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.floatShareImg).visibility = View.VISIBLE

                smallViewObject[mBottomContainer] = mBottomContainer.background
                smallViewObject[mTopContainer] = mTopContainer.background
                mBottomContainer.setBackgroundResource(android.R.color.transparent)
                mTopContainer.setBackgroundResource(android.R.color.transparent)
            } else {
                mCurrentTimeTextView.visibility = smallVisibility[mCurrentTimeTextView]!!
                mTotalTimeTextView.visibility = smallVisibility[mTotalTimeTextView]!!
                mFullscreenButton.visibility = smallVisibility[mFullscreenButton]!!
                mBackButton.visibility = smallVisibility[mBackButton]!!
                mTitleTextView.visibility = smallVisibility[mTitleTextView]!!
                mTopContainer.visibility = smallVisibility[mTopContainer]!!

                val barrageImg = findViewById<ImageView>(R.id.barrageImg)
                barrageImg.visibility = smallVisibility[barrageImg]!!
                val barrageView = findViewById<BarrageView>(R.id.barrageView)
                barrageView.visibility = smallVisibility[barrageView]!!
                // The barrage view is emptied when it is shown again, so items queued before
                // shrinking do not reappear.
                if (barrageView.visibility == View.VISIBLE) barrageView.clearAll()

                findViewById<ImageView>(R.id.floatCloseImg).visibility = View.GONE
                findViewById<ImageView>(R.id.floatShareImg).visibility = View.GONE

                mBottomContainer.background = smallViewObject[mBottomContainer] as Drawable?
                mTopContainer.background = smallViewObject[mTopContainer] as Drawable?
            }
        }
    /**
     * Keyed by view instance; a second true overwrites the previous snapshot.
     */
    private var smallVisibility: MutableMap<View, Int> = mutableMapOf()
    private var smallViewObject: MutableMap<View, Any> = mutableMapOf()

    private var barrageParser: BaseDanmakuParser? = null
    private var barrageContext: DanmakuContext? = null

    /**
     * Only stores the flags; startSource reads them to decide whether the barrage button and view
     * are shown.
     */
    fun setLiveShowBarrageOpt(isLiveBarrageShow: Boolean, isBarrageEnabled: Boolean = true) {
        isLiveShowBarrageOpt = isLiveBarrageShow
        isEnabledBarrage = isBarrageEnabled
    }

    /**
     * isTest starts the repeating testAdd loop at once, isDebug keeps the barrage running while
     * paused and shows the disabled seek bar for offline live items, and isLog switches the
     * player's debug logging on or off.
     */
    fun setIsDevAllOptAndLog(isAllShow: Boolean, isDebug: Boolean, isTest: Boolean, isLog: Boolean) {
        this.isAllShowOpt = isAllShow
        this.isDebug = isDebug
        this.isTest = isTest
        this.isLog = isLog
        if (isTest) testAdd()
        if (isLog)
            Debuger.enable()
        else
            Debuger.disable()

    }


    /**
     * Enabling makes the barrage view visible and resumes it; disabling clears its items before
     * hiding it. The listener is told the new state either way.
     */
    private fun onBarrageChange(isBarrage: Boolean) {
        if (isLog) {
            ZfLog.v(TAG, "onBarrageChange()")
        }
        val barrageView = findViewById<BarrageView>(R.id.barrageView)
        if (isBarrage) {
            barrageView.visibility = View.VISIBLE
            barrageView.resume()
        } else {
            barrageView.clearAll()
            barrageView.visibility = View.GONE
        }
        listener?.onBarrageChange(isBarrage)
    }


    /**
     * Does nothing while the barrage is disabled, so a hidden barrage view is never resumed by
     * playback.
     */
    private fun onBarrageResume(isPlay: Boolean) {
        if (isLog) {
            ZfLog.v(TAG, "onBarrageResume(),isPlay=$isPlay")
        }
        if (isEnabledBarrage) {
            if (isPlay) findViewById<BarrageView>(R.id.barrageView).resume()
            else findViewById<BarrageView>(R.id.barrageView).pause()
        }
    }

    override fun onVideoResume(seek: Boolean) {
        super.onVideoResume(seek)
    }

    override fun onVideoPause() {
        super.onVideoPause()
    }

    /**
     * Base release runs first, then the barrage is emptied and every pending testAdd run is
     * removed; a null token removes all callbacks and messages.
     */
    override fun release() {
        super.release()
        findViewById<BarrageView>(R.id.barrageView).clearAll()
        if (testHandler != null) {
            testHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Playing resumes the barrage, while pause, completion and error pause it unless isDebug is
     * set. Every other state leaves the barrage as it is.
     */
    override fun setStateAndUi(state: Int) {
        super.setStateAndUi(state)
        when(state) {
            CURRENT_STATE_PLAYING -> {
                onBarrageResume(true)
            }
            CURRENT_STATE_PAUSE,
            CURRENT_STATE_AUTO_COMPLETE,
            CURRENT_STATE_ERROR -> {
                if(!isDebug) onBarrageResume(false)
            }
        }
    }

    /**
     * Safe-call on backButton means nothing happens if the base class has no back button view.
     */
    fun setBackImage(backIcon: Int) {
        backButton?.setImageResource(backIcon)
    }

    fun setCoverImage(url: String) {
        SimpleLoader.loadImage(findViewById<AppImageView>(R.id.video_cover_pic), url, true, 0)
    }

    fun showCoverImage(visi: Int) {
        findViewById<AppImageView>(R.id.video_cover_pic).visibility = visi
    }

    fun setLayoutBottom(visi: Int) {
        findViewById<LinearLayout>(R.id.layout_bottom).visibility = visi
    }

    /**
     * Nothing happens while the list is empty. Access is judged by the first list entry, not the
     * playing one; without hasAuth a "show_buy_course_dialog" event is posted and nothing more
     * happens, and an empty "token" preference posts "to_login" instead.
     */
    override fun clickStartIcon() {
        val size = adapter?.getList()?.size ?: 0
        if (size > 0) {
            val data = adapter!!.getList() [0]
            if(data?.hasAuth != true){
                EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
                return
            }
            if(TextUtils.isEmpty(PreferenceUtil.getPreferenceByKey("token"))) {
                EventBus.getDefault().post(EventMsg("to_login"))
                return
            }
            // For an offline live item with a listener, a press while paused first asks the
            // listener with true and toggles playback only if it does not return true. Any other
            // state toggles first and then informs the listener with false.
            val ninghuiLive = listener != null && showItem != null && showItem?.isOffLive == true
            if (ninghuiLive) {
                if (mCurrentState == CURRENT_STATE_PAUSE) {
                    if (listener?.onOfflineClickPlayButton(showItem!!, true) != true) {
                        super.clickStartIcon()
                    }
                } else {
                    super.clickStartIcon()
                    listener?.onOfflineClickPlayButton(showItem!!, false)
                }
            } else
                super.clickStartIcon()
        }
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
     * size first or the icon would not appear.
     */
    private fun setTitleImg(isLive: Boolean) {
        findViewById<TextView>(R.id.title).visibility = View.VISIBLE
        val drawable = context.resources.getDrawable(if (isLive) R.mipmap.live_status_now else R.mipmap.live_status_before)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.title).setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * An isLand of 0 sends the click into fullscreen, anything else returns to portrait. Each
     * branch updates the same fields as onOrientationChanged types 1 and 0, and the listener hears
     * about the change in both branches.
     */
    private fun setIsFull() {
        if (orientationUtils!!.isLand == 0) {
            //要设置成横屏
            showList(View.VISIBLE)
            orientationUtils?.resolveByClick()
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            isFull = true
            mIfCurrentIsFullscreen = true
            mNeedLockFull = true
            mLockScreen.visibility = View.VISIBLE
            listener?.onFullScreen(true)
        } else {
            // Restores the height captured in onAttachedToWindow; MATCH_PARENT from fullscreen
            // would otherwise stay.
            layoutParams.height = notFullHeight
            showList(View.GONE)
            orientationUtils?.backToProtVideo()
            isFull = false
            mIfCurrentIsFullscreen = false
            mNeedLockFull = false
            mLockScreen.visibility = View.GONE
            listener?.onFullScreen(false)
        }
    }

    /**
     * The speed button follows visi only when there is no item or the item is recorded; for a live
     * item it is always hidden. The episode button always follows visi, and both pop-up lists are
     * closed on every call.
     */
    private fun showList(visi: Int) {
        if (showItem == null || showItem?.isLive != true) {
            findViewById<TextView>(R.id.tv_speed).visibility = visi
        } else
            findViewById<TextView>(R.id.tv_speed).visibility = View.GONE
        findViewById<TextView>(R.id.tv_anthology).visibility = visi
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
    }

    /**
     * Each speed option applies its rate and then toggles the speed list, which closes it because
     * it was open when the option was tapped.
     */
    private fun initAction() {
        findViewById<TextView>(R.id.tv_anthology).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeCourseVisible()
            }
        })
        findViewById<TextView>(R.id.tv_speed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                changeSpeedVisible()
            }
        })
        findViewById<TextView>(R.id.tv_speed_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setSpeed(2f)
                changeSpeedVisible()
            }
        })
        findViewById<TextView>(R.id.tv_speed_1_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setSpeed(1.5f)
                changeSpeedVisible()
            }
        })
        findViewById<TextView>(R.id.tv_speed_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setSpeed(1f)
                changeSpeedVisible()
            }
        })
        findViewById<TextView>(R.id.tv_speed_0_5).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setSpeed(0.5f)
                changeSpeedVisible()
            }
        })
    }

    /**
     * Visibility follows the isShowSpeed flag rather than the list's current state.
     */
    private fun changeSpeedVisible() {
        isShowSpeed = !isShowSpeed
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = if (isShowSpeed) View.VISIBLE else View.GONE
    }

    private fun changeCourseVisible() {
        isShowCourse = !isShowCourse
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = if (isShowCourse) View.VISIBLE else View.GONE
    }

    /**
     * Returns null for live sources without touching the retriever. For recorded sources it
     * returns the frame from getFrameAtTime, or null when reading fails; the exception is only
     * logged. The retriever is released in finally on both paths.
     */
    private fun setVideoThumb(path: String, isLive: Boolean): Bitmap? {
        if (isLive) return null
        val mmr = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            if (Build.VERSION.SDK_INT >= 14)
                mmr.setDataSource(path, HashMap())
            else
                mmr.setDataSource(path)
            mmr.setDataSource(path)
            bitmap = mmr.frameAtTime
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        } finally {
            try {
                mmr.release()
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
            }

        }
        return bitmap
    }


    override fun touchSurfaceUp() {
        super.touchSurfaceUp()
    }

    override fun touchSurfaceMove(deltaX: Float, deltaY: Float, y: Float) {
        super.touchSurfaceMove(deltaX, deltaY, y)
    }

    /**
     * For a live item a horizontal movement at or past mThreshold is passed on as mThreshold - 1,
     * so the base logic sees a movement below the threshold. With a threshold of 80 and a 200 px
     * swipe it receives 79, while vertical brightness and volume gestures pass unchanged.
     */
    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        if (showItem != null && showItem!!.isLive && absDeltaX >= mThreshold)
            super.touchSurfaceMoveFullLogic(mThreshold - 1f, absDeltaY)
        else
            super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
    }

    /**
     * Intercepts only the bottom progress bar, keeping it gone for live items whatever visibility
     * the base class asks for; every other view goes to the base implementation.
     */
    override fun setViewShowState(view: View?, visibility: Int) {
        if (view === mBottomProgressBar) {
            val ninghuiLive = showItem != null && showItem?.isLive == true
            mBottomProgressBar.visibility = if (ninghuiLive) View.GONE else visibility
        } else
            super.setViewShowState(view, visibility)
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
    }

    /**
     * The outgoing item's position is saved with changeOldPro before showItem is replaced. Live
     * items hide both time labels, disable the seek bar and start at play position 0 unless they
     * are offline live; recorded items get an enabled seek bar and their stored position. Playback
     * then starts with an empty title, with watchedTimes converted from seconds to milliseconds as
     * the start seek, so 90 becomes 90000.
     */
    fun startSource(showItem: VideoShowData, cacheWithPlay: Boolean = false) {
        if (this.showItem != null) {
            changeOldPro()
        }
        this.showItem = showItem
        setTitleImg(showItem.isLive)
        mBottomProgressBar.visibility = if (showItem.isLive) View.GONE else View.VISIBLE
        if (showItem.isLive) {
            if (isLiveShowBarrageOpt || isAllShowOpt) {// 直播弹幕也开启才显示并打开
                findViewById<ImageView>(R.id.barrageImg).setImageResource(if (isEnabledBarrage) R.mipmap.video_barrage_open else R.mipmap.video_barrage_close)
                findViewById<ImageView>(R.id.barrageImg).visibility = View.VISIBLE
                findViewById<BarrageView>(R.id.barrageView).visibility =  if (isEnabledBarrage) View.VISIBLE else View.GONE
            } else {
                findViewById<ImageView>(R.id.barrageImg).visibility = View.GONE
                findViewById<BarrageView>(R.id.barrageView).visibility = View.GONE
            }
            findViewById<TextView>(R.id.current).visibility = View.INVISIBLE
            // The seek bar stays disabled even when debug mode shows it, so it only displays
            // progress.
            findViewById<SeekBar>(R.id.progress).apply {
                visibility = if (isDebug && showItem.isOffLive) View.VISIBLE else View.INVISIBLE
                isEnabled = false
            }
            findViewById<TextView>(R.id.total).visibility = View.INVISIBLE
            setPlayPosition(if (showItem.isOffLive) showItem.getPlayPosition() else 0)
        } else {
            if (isAllShowOpt) {
                findViewById<ImageView>(R.id.barrageImg).setImageResource(if (isEnabledBarrage) R.mipmap.video_barrage_open else R.mipmap.video_barrage_close)
                findViewById<ImageView>(R.id.barrageImg).visibility = View.VISIBLE
                findViewById<BarrageView>(R.id.barrageView).visibility =  if (isEnabledBarrage) View.VISIBLE else View.GONE
            } else {
                findViewById<ImageView>(R.id.barrageImg).visibility = View.GONE
                findViewById<BarrageView>(R.id.barrageView).visibility = View.GONE
            }
            findViewById<TextView>(R.id.current).visibility = View.VISIBLE
            findViewById<SeekBar>(R.id.progress).apply {
                isEnabled = true
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.total).visibility = View.VISIBLE
            setPlayPosition(showItem.getPlayPosition())
        }
        setUp(showItem.videoUrl, cacheWithPlay, "")
        mSeekOnStart = showItem.watchedTimes * 1000L
        startPlayLogic()
    }

    /**
     * Saves progress once the reported progress reaches 100, after the base class has handled the
     * change.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        if (progress == 100) changeOldPro()

    }

    /**
     * Progress is recorded only for live items. The play position in seconds is written to
     * watchedTimes before the listener is asked to persist it.
     */
    private fun changeOldPro() {
        if (showItem != null && showItem?.isLive == true && showItem != null) {
            // Milliseconds are truncated to whole seconds, so 125400 becomes 125.
            showItem?.watchedTimes = (currentPositionWhenPlaying / 1000).toInt()
            listener?.upProgessTime(showItem!!)
        }

    }

    /**
     * Entry point for the host to save the current item's position when it stops.
     */
    fun onStop() {
        if (showItem != null) {
            changeOldPro()
        }
    }

    /**
     * Captured here, before any fullscreen switch sets MATCH_PARENT, so it holds the embedded
     * height.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        notFullHeight = layoutParams.height
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops orientation tracking along with the view so the helper does not outlive it.
        orientationUtils?.release()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Rotation is only acted on while the window is visible.
        orientationUtils?.setEnable(visibility == View.VISIBLE)
    }

    private fun onDestroy() {
        listener = null
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.release()
        orientationUtils = null
        adapter = null
        if (onAudioFocusChangeListener != null)
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener)
        onAudioFocusChangeListener = null
    }

    /**
     * Always asks the helper to return to portrait first. From fullscreen it restores the embedded
     * height, unlocks the screen and its icon, notifies the listener and returns false so the
     * caller knows the press only left fullscreen. Otherwise it clears the video callback and
     * returns true.
     */
    fun onBackPressed(): Boolean {
        if (orientationUtils != null && orientationUtils != null) {
            orientationUtils!!.backToProtVideo()
        }

        if (isFull) {
            showList(View.GONE)
            layoutParams.height = notFullHeight
            isFull = false
            mIfCurrentIsFullscreen = false
            mNeedLockFull = false
            mLockScreen.visibility = View.GONE
            mLockScreen.setImageResource(R.drawable.unlock)
            mLockCurScreen = false
            orientationUtils?.setLockScreen(false)
            listener?.onFullScreen(false)
            return false
        } else {
            setVideoAllCallBack(null)
            return true
        }
    }

    /**
     * Bound when the brightness dialog is first built and reused for every later update.
     */
    private var mBrightnessProgressBar: ProgressBar? = null

    /**
     * 亮度 dialog
     */
    @SuppressLint("SetTextI18n")
    override fun showBrightnessDialog(percent: Float) {
        // The dialog is built once and reused. Its window flags stop it from taking focus or
        // touches so the drag keeps reaching the player, and it is placed at the player's
        // on-screen position with the player's size.
        if (mBrightnessDialog == null) {
            val localView = LayoutInflater.from(nowActivity).inflate(brightnessLayoutId, null)
            mBrightnessProgressBar = localView.findViewById(R.id.brightness_progressbar)
            mBrightnessProgressBar?.progressDrawable = mVolumeProgressDrawable
            mBrightnessDialog = Dialog(nowActivity, R.style.video_style_dialog_progress)

            mBrightnessDialog.setContentView(localView)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mBrightnessDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mBrightnessDialog.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val localLayoutParams = mBrightnessDialog.window?.attributes
            localLayoutParams?.gravity = Gravity.TOP or Gravity.START

            localLayoutParams?.width = width
            localLayoutParams?.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams?.x = location[0]
            localLayoutParams?.y = location[1]
        }
        if (!mBrightnessDialog.isShowing)
            mBrightnessDialog.show()
        if (mBrightnessProgressBar != null) {
            // percent is scaled to a 0 to 100 bar, so 0.35 shows 35.
            mBrightnessProgressBar?.progress = (percent * 100).toInt()
        }
    }


    /**
     * 声音 dialog
     */
    @SuppressLint("SetTextI18n")
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        // Built once like the brightness dialog, with the volume drawable applied only when the
        // layout's view really is a ProgressBar.
        if (mVolumeDialog == null) {
            val localView = LayoutInflater.from(nowActivity).inflate(volumeLayoutId, null)
            if (localView.findViewById<View>(R.id.voice_progressbar) is ProgressBar) {
                mDialogVolumeProgressBar = localView.findViewById(R.id.voice_progressbar)
                if (mVolumeProgressDrawable != null && mDialogVolumeProgressBar != null)
                    mDialogVolumeProgressBar.progressDrawable = mVolumeProgressDrawable

            }
            mVolumeDialog = Dialog(nowActivity, R.style.video_style_dialog_progress)

            mVolumeDialog.setContentView(localView)
            mVolumeDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mVolumeDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mVolumeDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mVolumeDialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val localLayoutParams = mVolumeDialog.window!!.attributes
            localLayoutParams.gravity = Gravity.TOP or Gravity.START

            localLayoutParams.width = width
            localLayoutParams.height = height

            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
        }
        if (!mVolumeDialog.isShowing)
            mVolumeDialog.show()
        if (mDialogVolumeProgressBar != null) {
            // volumePercent is already a percentage and is shown unchanged.
            mDialogVolumeProgressBar.progress = volumePercent
        }
    }


    @SuppressLint("SetTextI18n")
    override fun showProgressDialog(deltaX: Float, seekTime: String?, seekTimePosition: Int, totalTime: String?, totalTimeDuration: Int) {
        // Built once; each optional child is bound only when the inflated view has the expected
        // type, so a layout without one of them still works.
        if (mProgressDialog == null) {
            val localView = LayoutInflater.from(nowActivity).inflate(progressDialogLayoutId, null)
            if (localView.findViewById<View>(progressDialogProgressId) is ProgressBar) {
                mDialogProgressBar = localView.findViewById(progressDialogProgressId)
                if (mDialogProgressBarDrawable != null)
                    mDialogProgressBar.progressDrawable = mDialogProgressBarDrawable
            }
            if (localView.findViewById<View>(progressDialogCurrentDurationTextId) is TextView) {
                mDialogSeekTime = localView.findViewById(progressDialogCurrentDurationTextId)
            }
            if (localView.findViewById<View>(progressDialogAllDurationTextId) is TextView) {
                mDialogTotalTime = localView.findViewById(progressDialogAllDurationTextId)
            }
            if (localView.findViewById<View>(progressDialogImageId) is ImageView) {
                mDialogIcon = localView.findViewById(progressDialogImageId)
            }
            mProgressDialog = Dialog(nowActivity, R.style.video_style_dialog_progress)
            mProgressDialog.setContentView(localView)
            mProgressDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mProgressDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mProgressDialog.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mProgressDialog.window!!.setLayout(width, height)
            // Text colors are only applied when the configured values differ from -11.
            if (mDialogProgressNormalColor != -11 && mDialogTotalTime != null) {
                mDialogTotalTime.setTextColor(mDialogProgressNormalColor)
            }
            if (mDialogProgressHighLightColor != -11 && mDialogSeekTime != null) {
                mDialogSeekTime.setTextColor(mDialogProgressHighLightColor)
            }
            val localLayoutParams = mProgressDialog.window!!.attributes
            localLayoutParams.gravity = Gravity.TOP
            localLayoutParams.width = width
            localLayoutParams.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
            mProgressDialog.window!!.attributes = localLayoutParams

        }
        if (!mProgressDialog.isShowing) {
            mProgressDialog.show()
        }
        if (mDialogSeekTime != null) {
            mDialogSeekTime.text = seekTime
        }
        if (mDialogTotalTime != null) {
            mDialogTotalTime.text = " / $totalTime"
        }
        // Skipped when the duration is 0 to avoid dividing by zero; otherwise a seek to 30000 of
        // 120000 shows 30000 * 100 / 120000 = 25.
        if (totalTimeDuration > 0)
            if (mDialogProgressBar != null) {
                mDialogProgressBar.progress = seekTimePosition * 100 / totalTimeDuration
            }
        // A positive deltaX shows the forward icon; zero or negative shows the backward one.
        if (deltaX > 0) {
            if (mDialogIcon != null) {
                mDialogIcon.setBackgroundResource(R.drawable.video_forward_icon)
            }
        } else {
            if (mDialogIcon != null) {
                mDialogIcon.setBackgroundResource(R.drawable.video_backward_icon)
            }
        }
    }


    /**
     * Type 0 leaves fullscreen and type 1 enters it, mirroring setIsFull; type 2 only shows the
     * lock button. Any other value is ignored.
     */
    override fun onOrientationChanged(type: Int) {
        when (type) {
            0 -> {
                showList(View.GONE)
                layoutParams.height = notFullHeight
                isFull = false
                mIfCurrentIsFullscreen = false
                mNeedLockFull = false
                mLockScreen.visibility = View.GONE
                listener?.onFullScreen(false)
            }
            1 -> {
                showList(View.VISIBLE)
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                isFull = true
                mIfCurrentIsFullscreen = true
                mNeedLockFull = true
                mLockScreen.visibility = View.VISIBLE
                listener?.onFullScreen(true)
            }
            2 -> {
                mLockScreen.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Null until startSource has been called.
     */
    fun getVideoShowData(): VideoShowData? {
        return showItem
    }

    /**
     * The base class inflates this layout, and every findViewById in this class looks up views in
     * it.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_video_player
    }

    override fun getBrightnessLayoutId(): Int {
        return R.layout.player_brightness
    }

    /**
     * Also used by showVolumeDialog to inflate its content.
     */
    override fun getVolumeLayoutId(): Int {
        return R.layout.player_voice
    }

    /**
     * These buttons are only visible while isSmallWindow is true.
     */
    fun setSmallClick(closeClick: (v: View) -> Unit, shareClick: (v: View) -> Unit) {
        findViewById<ImageView>(R.id.floatCloseImg).setOnClickListener{
            closeClick(it)
        }
        findViewById<ImageView>(R.id.floatShareImg).setOnClickListener {
            shareClick(it)
        }
    }

    /**
     * In small-window mode, touches on the video surface are also forwarded to FloatWindow. The
     * base handler still runs, but the method returns false in that mode so the event is never
     * reported as consumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (isSmallWindow && v == mTextureViewContainer) {
            FloatWindow.get()?.onTouch(v, event)
        }
        return super.onTouch(v, event) && !isSmallWindow
    }

    override fun onClick(v: View?) {
        if (v == mTextureViewContainer && isSmallWindow){

        }
        super.onClick(v)
    }

}
