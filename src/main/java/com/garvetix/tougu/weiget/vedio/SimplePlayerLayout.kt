/*
 * A video player view that adds a selectable course list, a speed menu, a replay panel and manual
 * fullscreen switching to the library's standard player. It configures the Exo-based engine
 * globally, then lets the host push pages of VideoDataX into a list adapter. The host hears about
 * row taps, load-more requests and fullscreen changes through ChangeViewVideoListener. Fullscreen
 * is applied in three places that set the same fields: setIsFull, onOrientationChanged and
 * onBackPressed. All three restore the portrait size from notFullHeight, which is captured on
 * attach. Start and replay taps are gated on the first item's hasAuth and a stored token, and the
 * outcome is posted over EventBus.
 */
package com.garvetix.tougu.weiget.vedio

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import android.os.Build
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
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.garvetix.applibs.adapter.BHelper
import com.garvetix.applibs.adapter.BaselistAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.applibs.widget.VideoRefreshLoadLayout
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.tougu.R

import java.util.HashMap

import moe.codeest.enviews.ENPlayView

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

class SimplePlayerLayout : StandardGSYVideoPlayer, VideoAllCallBack,
    OrientationsUtils.OrientationCallBack {

    /**
     * Built in initLayout and handed to the player as its thumbnail view.
     */
    var imageView: ImageView? = null
    /**
     * Created in initLayout with this view as both target and callback, and set to null by
     * onDestroy.
     */
    var orientationUtils: OrientationsUtils? = null

    private lateinit var adapter: BaselistAdapter<VideoDataX>
    /**
     * The adapter's backing list; setAdapter, upAdapterData and row clicks change it in place and
     * then notify the adapter.
     */
    private var mutableList: MutableList<VideoDataX> = mutableListOf()
    private var changeViewListener: ChangeViewVideoListener? = null

    /**
     * True while this class has the view in fullscreen. onBackPressed reads it to choose between
     * leaving fullscreen and finishing the activity.
     */
    private var isFull = false

    /**
     * Open/closed toggles for the course and speed popups; onClickUiToggle resets both to false.
     */
    private var isShowCourse = false
    private var isShowSpeed = false

    /**
     * Portrait height read from the layout params on attach, restored when fullscreen ends; it
     * stays 0 if read before attach.
     */
    private var notFullHeight = 0

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read here rather than in the constructor so it takes the height the parent assigned in
        // the layout.
        notFullHeight = this.layoutParams.height
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // inits runs first and looks up the list views with findViewById, so it relies on the
        // layout from getLayoutId already being in place.
        inits()
        initLayout()
    }

    override fun onOrientationChanged(type: Int) {
        // Type 0 restores the portrait height and hides the extra controls, and type 1 fills the
        // parent and shows them. Type 2 only shows the lock button and leaves the fullscreen flags
        // as they are. Any other value does nothing.
        when (type) {
            0 -> {
                showList(View.GONE)
                layoutParams.height = notFullHeight
                isFull = false
                mIfCurrentIsFullscreen = false
                mNeedLockFull = false
                mLockScreen.visibility = View.GONE
                changeViewListener?.onFullScreen(false)
            }
            1 -> {
                showList(View.VISIBLE)
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
                isFull = true
                mIfCurrentIsFullscreen = true
                mNeedLockFull = true
                mLockScreen.visibility = View.VISIBLE
                changeViewListener?.onFullScreen(true)
            }
            2 -> {
                mLockScreen.visibility = View.VISIBLE
            }
        }
    }

    private fun inits() {
        // These are static factory setters, so the engine and cache choice applies beyond this
        // single view.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java) //EXO模式
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java) //exo缓存模式
        // Each option is a category number, a key and a value; the whole list replaces the
        // manager's option list below.
        var optionModelList = mutableListOf<VideoOptionModel>()
        optionModelList.add(VideoOptionModel(1, "rtsp_transport", "tcp"));
        optionModelList.add(
            VideoOptionModel(
                1,
                "rtsp_flags",
                "prefer_tcp"
            )
        )
        optionModelList.add(
            VideoOptionModel(
                1,
                "allowed_media_types",
                "video"
            )
        ) //根据媒体类型来配置
        optionModelList.add(VideoOptionModel(1, "timeout", 20000)) //单位ms
        optionModelList.add(
            VideoOptionModel(
                1,
                "buffer_size",
                1316
            )
        )
        optionModelList.add(VideoOptionModel(1, "infbuf", 1))
        optionModelList.add(
            VideoOptionModel(
                1,
                "analyzemaxduration",
                100
            )
        )
        optionModelList.add(
            VideoOptionModel(
                1,
                "probesize",
                10240
            )
        )
        optionModelList.add(
            VideoOptionModel(
                1,
                "flush_packets",
                1
            )
        )
        // Unlike the entries above, this one is filed under category 4.
        optionModelList.add(VideoOptionModel(4, "packet-buffering", 0))


        // Set on the shared manager instance, so every player using that manager gets these
        // options.
        GSYVideoManager.instance().optionModelList = optionModelList

        adapter = object : BaselistAdapter<VideoDataX>(
            context,
            mutableList,
            R.layout.player_list_item
        ) {
            override fun convert(
                holder: BHelper?,
                item: VideoDataX,
                position: Int,
                itemCount: Int
            ) {
                holder?.getV<TextView>(R.id.tv_course)?.text = item.videoName
                //点击切换播放源
                holder?.getV<TextView>(R.id.tv_course)?.setOnClickListener {
                    // Only the tapped row stays selected; e.g. tapping position 2 in a list of 4
                    // leaves isSelect false, false, true, false.
                    for (index in 0 until mutableList.size) {
                        mutableList[index].isSelect = index == position
                    }
                    // Redraws all rows so the old highlight clears before the host is told to
                    // switch source.
                    this.notifyDataSetChanged()
                    changeViewListener?.changeViewVideo(item, position)
                }
                // Selected rows take the highlight color and the rest are reset to white, because
                // recycled rows keep their previous color otherwise.
                if (item.isSelect) {
                    holder?.getV<TextView>(R.id.tv_course)
                        ?.setTextColor(Color.parseColor("#EF4132"))
                } else {
                    holder?.getV<TextView>(R.id.tv_course)
                        ?.setTextColor(Color.parseColor("#ffffffff"))
                }
            }
        }
        val listView = findViewById<ListView>(R.id.list)
        listView.adapter = adapter

        // Load-more is turned on and pull-to-refresh and over-scroll drag are turned off, so the
        // list can only page forward.
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableLoadMore(true)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).autoLoadMore()
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableRefresh(false)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableOverScrollDrag(false)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setOnLoadMoreListener {
            // Load-more reaches the host only while the course popup is open; setAdapter later
            // ends the loading state.
            if (findViewById<LinearLayout>(R.id.ll_course_list).visibility == View.VISIBLE) {
                changeViewListener?.loadMoreViewVideo()
            }
        }
    }

    fun getVideoList(): MutableList<VideoDataX> {
        // Hands out the live backing list, not a copy, so changes made by the caller show after
        // the next adapter notify.
        return mutableList
    }


    /**
     * A type of -1 replaces the list, -2 appends to it, and any other value is the row index to
     * mark as selected in the passed list. An empty list ends the load-more state and returns
     * before the listener is stored.
     */
    fun setAdapter(
        type: Int,
        mutableList: MutableList<VideoDataX>,
        changeViewListener: ChangeViewVideoListener
    ) {
        // An empty page is treated as the end of the data: the loading spinner stops and nothing
        // else changes.
        if (mutableList.size == 0) {
            findViewById<VideoRefreshLoadLayout>(R.id.rf_list).finishLoadMore()
            return
        }
        // The listener is replaced on every non-empty call, so the latest caller receives the
        // row-click and load-more events.
        this.changeViewListener = changeViewListener
        if (type == -1 || type == -2) {
            if (type == -1) this.mutableList.clear()
            this.mutableList.addAll(mutableList)
        } else {
            // Only the passed list's items are flagged here. The adapter shows the change when
            // those items are the same objects it already holds, for example a list taken from
            // getVideoList.
            for (index in 0 until mutableList.size) {
                mutableList[index].isSelect = index == type
            }
        }
        adapter.notifyDataSetChanged()

        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).finishLoadMore()
    }

    override fun clickStartIcon() {
        // Nothing happens while the list is empty. Otherwise the first item's hasAuth and the
        // stored token decide the path. No auth posts "show_buy_course_dialog" and a missing token
        // posts "to_login". A missing URL posts "play_default_video", and only when all checks
        // pass does normal start/pause run.
        if (mutableList.size > 0) {
            if (mutableList[0].hasAuth) {
                if (TextUtils.isEmpty(
                        PreferenceUtil.getPreferenceByKey(
                            "token"
                        )
                    )
                ) {
                    EventBus.getDefault().post(EventMsg("to_login"))
                } else {
                    if (mUrl == null) {
                        EventBus.getDefault().post(EventMsg("play_default_video"))
                    } else {
                        super.clickStartIcon()
                    }
                }
            } else {
                EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
            }
        }
    }


    //外界刷新adapter
    fun upAdapterData(mutableList: MutableList<VideoDataX>) {
        // Copying first keeps the items when the caller passes this same list, for example one
        // from getVideoList; clearing would otherwise empty the source before addAll.
        val items = ArrayList(mutableList)
        this.mutableList.clear()
        this.mutableList.addAll(items)
        adapter.notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_player
    }

    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
        // A tap on the player closes both popups and resets their toggles, so the next tap on the
        // speed or episode button opens it again.
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE

        isShowSpeed = false
        isShowCourse = false
    }

    private fun initLayout() {
        imageView = ImageView(context)
        imageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        // The player then shows this ImageView as its thumbnail; CENTER_CROP fills the frame and
        // cuts off what does not fit.
        thumbImageView = imageView
        titleTextView.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        backButton.setImageResource(R.mipmap.video_right_back)

        // The cast requires the view to be inflated with an AppCompatActivity as its context; any
        // other context throws ClassCastException.
        orientationUtils = OrientationsUtils(context as AppCompatActivity, this, this)
        fullscreenButton.setOnClickListener {
            setIsFull()
        }
        // The lock button's state is passed to orientationUtils so the lock on the player and the
        // lock on orientation stay the same.
        this.setLockClickListener { _, lock -> orientationUtils?.setLockScreen(lock) }
        setIsTouchWiget(true)
        setSpeed(1f)
        backButton.setOnClickListener { onBackPressed() }
        // The enlarge and shrink icons are the same resource, so the button looks the same in both
        // modes.
        setEnlargeImageRes(R.mipmap.video_horizonal)
        setShrinkImageRes(R.mipmap.video_horizonal)
        // This drawable is also applied to the brightness bar in showBrightnessDialog.
        mVolumeProgressDrawable = ContextCompat.getDrawable(context, R.drawable.player_volume_pro_drawable)
        showList(View.GONE)
        initAction()
    }

    private fun setIsFull() {
        // The non-null assertion throws once onDestroy has set orientationUtils to null. A value
        // of 0 enters fullscreen; any other value returns to the portrait height.
        if (orientationUtils!!.isLand == 0) {
            showList(View.VISIBLE)

            orientationUtils?.resolveByClick()
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            isFull = true
            mIfCurrentIsFullscreen = true
            mNeedLockFull = true
            mLockScreen.visibility = View.VISIBLE
            changeViewListener?.onFullScreen(true)
        } else {
            layoutParams.height = notFullHeight
            showList(View.GONE)
            orientationUtils?.backToProtVideo()
            isFull = false
            mIfCurrentIsFullscreen = false
            mNeedLockFull = false
            mLockScreen.visibility = View.GONE
            changeViewListener?.onFullScreen(false)
        }
    }

    override fun hideAllWidget() {
        super.hideAllWidget()
    }

    private fun showList(visi: Int) {
        // The speed and episode buttons follow the given visibility, while both popups are always
        // closed whatever value is passed.
        findViewById<TextView>(R.id.tv_speed).visibility = visi
        findViewById<TextView>(R.id.tv_anthology).visibility = visi
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
    }

    private fun initAction() {

        findViewById<TextView>(R.id.tv_anthology).setOnClickListener {
            changeCourseVisible()
        }

        findViewById<TextView>(R.id.tv_speed).setOnClickListener {
            changeSpeedVisible()
        }
        findViewById<TextView>(R.id.tv_speed_2).setOnClickListener {
            // The indexes passed to changeSpeedColor map to speeds as 0 for 2x, 1 for 1.5x, 2 for
            // 1x and 3 for 0.5x.
            setSpeed(2f)
            changeSpeedColor(0)
        }
        findViewById<TextView>(R.id.tv_speed_1_5).setOnClickListener {
            setSpeed(1.5f)
            changeSpeedColor(1)
        }
        findViewById<TextView>(R.id.tv_speed_1).setOnClickListener {
            setSpeed(1f)
            changeSpeedColor(2)
        }
        findViewById<TextView>(R.id.tv_speed_0_5).setOnClickListener {
            setSpeed(0.5f)
            changeSpeedColor(3)
        }

        findViewById<TextView>(R.id.tv_replay).setOnClickListener {
            // Replay goes through the same auth and token checks as the start button.
            clickStartIcon()
        }
    }

    private fun changeSpeedColor(type: Int) {
        // All four labels are reset to white before one is highlighted, so only one speed is ever
        // marked; the course popup is also closed.
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE

        findViewById<TextView>(R.id.tv_speed_2).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_1_5).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_1).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_0_5).setTextColor(Color.parseColor("#ffffff"))
        when (type) {
            0 -> {
                findViewById<TextView>(R.id.tv_speed_2).setTextColor(Color.parseColor("#ef4132"))
            }
            1 -> {
                findViewById<TextView>(R.id.tv_speed_1_5).setTextColor(Color.parseColor("#ef4132"))
            }
            2 -> {
                findViewById<TextView>(R.id.tv_speed_1).setTextColor(Color.parseColor("#ef4132"))
            }
            3 -> {
                findViewById<TextView>(R.id.tv_speed_0_5).setTextColor(Color.parseColor("#ef4132"))
            }
        }
    }

    private fun changeSpeedVisible() {
        // Opening one popup always closes the other, so the two never show at once.
        isShowSpeed = !isShowSpeed
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility =
            if (isShowSpeed) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
    }

    private fun changeCourseVisible() {
        isShowCourse = !isShowCourse
        findViewById<LinearLayout>(R.id.ll_course_list).visibility =
            if (isShowCourse) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
    }

    fun setCoverImage(url: String) {
        // The image is loaded into the cover view, which stays until hideCover is called;
        // img_load_fail is the resource passed in for a failed load.
        SimpleLoader.loadImage(
            findViewById<AppImageView>(R.id.video_cover_pic),
            url,
            true,
            R.mipmap.img_load_fail
        )
    }

    fun hideCover() {
        findViewById<AppImageView>(R.id.video_cover_pic).visibility = View.GONE
    }

    /**
     * The result is the retriever's frame for the path, or null if setting the source or reading
     * the frame throws. The retriever is released in finally on both paths, and a failing release
     * is only logged.
     */
    fun setVideoThumb(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        val media = MediaMetadataRetriever()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // On API 14 and above the overload that takes request headers is used, with an
                // empty map.
                media.setDataSource(path, HashMap())
            } else {
                media.setDataSource(path)
            }
            bitmap = media.frameAtTime
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        } finally {
            try {
                media.release()
            } catch (e2: Exception) {
                ZfLog.printStackTrace(e2)
            }

        }
        return bitmap
    }

    fun startSource(source: String, title: String, seekTime: Long?, cacheWithPlay: Boolean = true) {
        setUp(source, cacheWithPlay, title)
        // A null seekTime starts at 0. The seek is set before startPlayLogic so the start position
        // is in place before playback begins.
        setSeekOnStart(seekTime ?: 0L)
        startPlayLogic()
    }

    fun onDestroy() {
        // This releases every video held by the shared manager, not only this view's.
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils?.releaseListener()
        orientationUtils?.release()
        orientationUtils = null
    }

    fun onBackPressed(): Boolean {
        // Orientation is always sent back to portrait first, whether or not the view was in
        // fullscreen.
        orientationUtils?.let {
            if (it != null) {
                it.backToProtVideo()
            }
        }
        // Leaving fullscreen also clears the lock state and its icon and returns false. The method
        // returns true only after it has finished the activity and cleared the video callback.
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
            changeViewListener?.onFullScreen(false)
            return false
        }
        (context as AppCompatActivity).finish()
        this.setVideoAllCallBack(null)
        return true
    }


    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // At progress 100 the start button is hidden and the replay panel is shown; any other
        // value hides the replay panel again, for example after seeking back.
        if (progress == 100) {
            findViewById<ENPlayView>(R.id.start).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_replay).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_replay).visibility = View.GONE
        }
    }

    /**
     * Each VideoAllCallBack method below has an empty body, so these events cause no action in
     * this view.
     */
    override fun onAutoComplete(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onComplete(url: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onStartPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
    }


    /**
     * These layout ids are read when the brightness and volume dialogs below are first inflated.
     */
    override fun getBrightnessLayoutId(): Int {
        return R.layout.player_brightness
    }

    override fun getVolumeLayoutId(): Int {
        return R.layout.player_voice
    }

    private var mBrightnessProgressBar: ProgressBar? = null

    override fun showBrightnessDialog(percent: Float) {
        // The dialog is built once and reused. Its window flags keep it from taking focus or
        // touches, so gestures still reach the player.
        if (mBrightnessDialog == null) {

            //noinspection all
            val localView = LayoutInflater.from(this.getActivityContext())
                .inflate(brightnessLayoutId, null)
            mBrightnessProgressBar = localView.findViewById<View>(R.id.brightness_progressbar) as ProgressBar
            mBrightnessProgressBar!!.progressDrawable = mVolumeProgressDrawable
            mBrightnessDialog = Dialog(this.getActivityContext(), R.style.video_style_dialog_progress)
            mBrightnessDialog!!.setContentView(localView)
            mBrightnessDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mBrightnessDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mBrightnessDialog!!.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mBrightnessDialog!!.window?.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val localLayoutParams = mBrightnessDialog!!.window?.attributes
            localLayoutParams?.gravity = Gravity.TOP or Gravity.START
            // Given the view's width and height and placed at its on-screen position, so the
            // dialog covers the player exactly.
            localLayoutParams?.width = width
            localLayoutParams?.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams?.x = location[0]
            localLayoutParams?.y = location[1]
        }
        if (!mBrightnessDialog!!.isShowing) {
            mBrightnessDialog!!.show()
        }
        if (mBrightnessProgressBar != null) {
            // The fraction becomes a percent, e.g. 0.42 sets progress 42.
            mBrightnessProgressBar!!.progress = (percent * 100).toInt()
        }
    }

    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (mVolumeDialog == null) {
            //noinspection all
            val localView =
                LayoutInflater.from(this.getActivityContext())
                    .inflate(volumeLayoutId, null)
            // The view is only used as the volume bar when it really is a ProgressBar; the
            // drawable is applied only if both it and the bar are non-null.
            if (localView.findViewById<View>(R.id.voice_progressbar) is ProgressBar) {
                mDialogVolumeProgressBar =
                    localView.findViewById<View>(R.id.voice_progressbar) as ProgressBar
                if (mVolumeProgressDrawable != null && mDialogVolumeProgressBar != null) {
                    mDialogVolumeProgressBar!!.progressDrawable = mVolumeProgressDrawable
                }
            }
            mVolumeDialog = Dialog(this.getActivityContext(), R.style.video_style_dialog_progress)
            mVolumeDialog!!.setContentView(localView)
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            mVolumeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            mVolumeDialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val localLayoutParams = mVolumeDialog!!.window!!.attributes
            localLayoutParams.gravity = Gravity.TOP or Gravity.START
            localLayoutParams.width = width
            localLayoutParams.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
        }
        if (!mVolumeDialog!!.isShowing) {
            mVolumeDialog!!.show()
        }
        if (mDialogVolumeProgressBar != null) {
            // Unlike brightness, the volume value already arrives as a percent and is applied
            // unchanged.
            mDialogVolumeProgressBar!!.progress = volumePercent
        }
    }


    /**
     * The host receives row taps with the item and index, load-more requests made while the course
     * popup is open, and every fullscreen change.
     */
    interface ChangeViewVideoListener {
        fun changeViewVideo(item: VideoDataX, position: Int)
        fun loadMoreViewVideo()
        fun onFullScreen(isFull: Boolean)
    }


}
