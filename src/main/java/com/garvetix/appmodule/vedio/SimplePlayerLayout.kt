/*
 * Wraps a StandardGSYVideoPlayer with an episode list, a playback-speed picker, fullscreen
 * switching and custom brightness and volume overlays. The constructor sets the Exo player and
 * cache factories and the option list on the shared GSYVideoManager, builds the row adapter over
 * mutableList and wires the speed and episode buttons. The host then feeds rows through setAdapter
 * or upAdapterData and plays with startSource. Row taps, load-more and fullscreen changes go back
 * to the host through ChangeViewVideoListener, which setAdapter stores. Fullscreen state is kept
 * in isFull plus the base fields mIfCurrentIsFullscreen and mNeedLockFull, and setIsFull,
 * onBackPressed and onOrientationChanged each switch it and restore notFullHeight.
 */
package com.garvetix.appmodule.vedio

import android.annotation.SuppressLint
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
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.applibs.widget.VideoRefreshLoadLayout
import com.garvetix.appmodule.R
import com.garvetix.appmodule.data.DataX
import com.garvetix.appmodule.data.EventMsg

import java.util.ArrayList
import java.util.HashMap

import moe.codeest.enviews.ENPlayView

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager

/**
 * 视频播放类
 */
class SimplePlayerLayout : StandardGSYVideoPlayer, VideoAllCallBack, OrientationsUtils.OrientationCallBack {
    /**
     * Receives the frame grabbed in startSource; while it is null the grabbed bitmap is dropped.
     */
    var imageView: ImageView? = null

    /**
     * Both steps look up child views of the layout from getLayoutId, which the base constructor
     * inflates, so they run only after super.
     */
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        inits()
        initLayout()
    }

    /**
     * Created in initLayout with the hosting activity and cleared by onDestroy. setIsFull reads it
     * with !!, so the fullscreen button must not be used after onDestroy.
     */
    var orientationUtils: OrientationsUtils? = null

    /**
     * Open flags for the two popup panels. onClickUiToggle resets both as it hides the panels, so
     * the next button tap opens a panel rather than closing it.
     */
    private var isShowCourse = false
    private var isShowSpeed = false
    /**
     * Assigned in inits during construction, before any public method can reach it.
     */
    private lateinit var adapter: BaselistAdapter<DataX>
    /**
     * True while this view is stretched to MATCH_PARENT. onBackPressed uses it to choose between
     * leaving fullscreen and finishing the activity.
     */
    private var isFull = false
    /**
     * Height restored whenever fullscreen ends. It holds whatever the parent set, such as a pixel
     * value or -2 for WRAP_CONTENT.
     */
    private var notFullHeight = 0
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Read at attach time because layoutParams are only set by the parent once the view is
        // added.
        notFullHeight = layoutParams.height
    }

    /**
     * Backing list shared by the adapter, getVideoList and the row click handler. setAdapter and
     * upAdapterData change it in place, so the adapter keeps the same list object.
     */
    private var mutableList = mutableListOf<DataX>()

    private fun inits() {
        // The factories are global to GSYVideoManager, so every player created afterwards in the
        // process uses the Exo manager and cache, not just this view.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        val list: MutableList<VideoOptionModel> = ArrayList()
        list.add(VideoOptionModel(1, "rtsp_transport", "tcp"))
        list.add(VideoOptionModel(1, "rtsp_flags", "prefer_tcp"))
        list.add(VideoOptionModel(1, "allowed_media_types", "video"))
        //单位是微妙
        list.add(VideoOptionModel(1, "timeout", 20000))
        list.add(VideoOptionModel(1, "buffer_size", 188 * 7))  //增大buffer值
        list.add(VideoOptionModel(1, "infbuf", 1))               //无限读
        list.add(VideoOptionModel(1, "analyzemaxduration", 100))
        list.add(VideoOptionModel(1, "probesize", 1024 * 10))
        list.add(VideoOptionModel(1, "flush_packets", 1))
        list.add(VideoOptionModel(4, "packet-buffering", 0)) // 是否开启缓冲（0是关闭，1是开启）
        // Assigning optionModelList hands the whole list to the shared manager, replacing any list
        // set before.
        val gsyVideoManager = GSYVideoManager.instance()
        gsyVideoManager.optionModelList = list
        // Each row shows videoNm and is coloured by isSelect. A tap marks only that row selected,
        // redraws the list, then tells the host which item and position were chosen.
        adapter =
            object : BaselistAdapter<DataX>(
                context,
                mutableList,
                R.layout.player_list_item
            ) {
                override fun convert(holder: BHelper?, item: DataX, position: Int, itemCount: Int) {
                    holder?.getV<TextView>(R.id.tv_course)?.text = item.videoNm
                    holder?.getV<TextView>(R.id.tv_course)
                        ?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // position is the adapter position captured when the row was
                                // bound. With three rows and a tap on row 1, the flags become
                                // false, true, false.
                                for (i in 0 until mutableList.size) {
                                    mutableList[i].isSelect = (i == position)
                                }
                                notifyDataSetChanged()
                                // changeViewListener is null until setAdapter has accepted a
                                // non-empty list, so earlier taps only change the highlight.
                                changeViewListener?.changeViewVideo(item, position)
                            }
                        })
                    // Both branches set a colour because row views are recycled; without the else
                    // branch, a reused row would keep the highlight.
                    if (item.isSelect) {
                        holder?.getV<TextView>(R.id.tv_course)?.setTextColor(
                            Color.parseColor(
                                "#EF4132"
                            )
                        )
                    } else {
                        holder?.getV<TextView>(R.id.tv_course)?.setTextColor(
                            Color.parseColor(
                                "#ffffffff"
                            )
                        )
                    }
                }
            }
        findViewById<ListView>(R.id.list).adapter = adapter
        // rf_list is used only for load-more: refresh and overscroll drag are turned off.
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableLoadMore(true)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).autoLoadMore()
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableRefresh(false)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setEnableOverScrollDrag(false)
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).setOnLoadMoreListener {
            // Load-more is forwarded to the host only while the episode panel is visible.
            if (findViewById<LinearLayout>(R.id.ll_course_list).visibility == View.VISIBLE) {
                changeViewListener?.loadMoreViewVideo()
            }
        }
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it appear after the next
     * notifyDataSetChanged.
     */
    fun getVideoList(): MutableList<DataX> {
        return mutableList
    }

    /**
     * Host callbacks for a row tap, a load-more request, and each fullscreen enter or leave from
     * setIsFull, onBackPressed and onOrientationChanged.
     */
    interface ChangeViewVideoListener {
        fun changeViewVideo(item: DataX, position: Int)
        fun loadMoreViewVideo()
        fun onFullScreen(isFull: Boolean)
    }

    private var changeViewListener: ChangeViewVideoListener? = null

    fun setAdapter(
        type: Int,
        mutableList: MutableList<DataX>,
        changeViewListener: ChangeViewVideoListener
    ) {
        // An empty list ends the load-more state and returns before the listener is stored, so the
        // first call must carry data or clicks and load-more stay unconnected.
        if (mutableList.size == 0) {
            findViewById<VideoRefreshLoadLayout>(R.id.rf_list).finishLoadMore()
            return
        }
        this.changeViewListener = changeViewListener
        // type -1 replaces the rows, type -2 appends a page, and any other value is taken as the
        // index to select. For example, type 2 on a four-item list sets the flags to false, false,
        // true, false.
        if (type == -1 || type == -2) {
            if (type == -1) {
                this.mutableList.clear()
            }
            this.mutableList.addAll(mutableList)
        } else {
            // These flags are written on the list passed in. They only show in the panel if it
            // holds the same DataX objects as the backing list.
            for (i in 0 until mutableList.size) {
                mutableList[i].isSelect = (i == type)
            }
        }
        adapter.notifyDataSetChanged()
        // Ends the loading state started by autoLoadMore or a scroll, after the new rows are
        // drawn.
        findViewById<VideoRefreshLoadLayout>(R.id.rf_list).finishLoadMore()
    }

    /**
     * Only the first row's hasAuth gates playback for the whole list. The checks run in order: no
     * auth posts the purchase-dialog event, no token posts the login event, no url yet posts the
     * default-video event, and otherwise the base player handles the click. An empty list makes
     * the click do nothing. tv_replay also routes here.
     */
    override fun clickStartIcon() {
        if (mutableList.size > 0) {
            if (mutableList[0].hasAuth.not()) {
                EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
            } else if (TextUtils.isEmpty(PreferenceUtil.getPreferenceByKey("token"))) {
                EventBus.getDefault().post(EventMsg("to_login"))
            } else {
                if (mUrl == null) {
                    EventBus.getDefault().post(EventMsg("play_default_video"))
                } else {
                    super.clickStartIcon()
                }
            }
        }
    }

    /**
     * From here on getVideoList() and the row click handler read the new items.
     */
    fun upAdapterData(mutableList: MutableList<DataX>) {
        // Copying first keeps this working when the caller passes the backing list itself, such as
        // the result of getVideoList. Without the copy, clear() would empty it before addAll.
        val items = ArrayList(mutableList)
        // Unlike setAdapter, an empty input is accepted here and empties the panel. The listener
        // and the load-more state are left as they are.
        this.mutableList.clear()
        this.mutableList.addAll(items)
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_player
    }

    /**
     * Any tap that toggles the controls also closes both popup panels and resets their flags,
     * keeping flags and visibility in step.
     */
    override fun onClickUiToggle(e: MotionEvent?) {
        super.onClickUiToggle(e)
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
        isShowSpeed = false
        isShowCourse = false
    }

    private fun initLayout() {
        // A new ImageView becomes the base player's thumbnail slot. The cover picture itself is
        // set through setCoverImage into video_cover_pic.
        val imageCover = ImageView(context)
        imageCover.scaleType = ImageView.ScaleType.CENTER_CROP
        thumbImageView = imageCover
        titleTextView.visibility = View.GONE
        backButton.visibility = View.VISIBLE
        backButton.setImageResource(R.mipmap.video_right_back)
        // The cast requires the context to be an AppCompatActivity. This view is passed as both
        // the player and the orientation callback.
        orientationUtils = OrientationsUtils(context as AppCompatActivity, this, this)
        fullscreenButton.setOnClickListener {
            setIsFull()
        }
        // The lock button's state is forwarded to the orientation helper.
        setLockClickListener { _, lock -> orientationUtils?.setLockScreen(lock) }
        setIsTouchWiget(true)
        speed = 1f
        // Back goes through onBackPressed, so it leaves fullscreen first and finishes the activity
        // only when not in fullscreen.
        backButton.setOnClickListener { onBackPressed() }
        // 全屏显示图标
        enlargeImageRes = R.mipmap.video_horizonal
        // 全屏关闭图标
        shrinkImageRes = R.mipmap.video_horizonal
        // 亮度，声音进度条shape
        mVolumeProgressDrawable =
            ContextCompat.getDrawable(context, R.drawable.player_volume_pro_drawable)
        // The speed and episode buttons start hidden; setIsFull and onOrientationChanged show them
        // only in fullscreen.
        showList(View.GONE)
        initAction()
    }

    private fun setIsFull() {

        // When isLand is 0 the click enters fullscreen; any other value leaves it. Each branch
        // sets the same fields, lock button and height as onOrientationChanged does for types 1
        // and 0, then notifies the host.
        if (orientationUtils!!.isLand == 0) {
            showList(View.VISIBLE)
            orientationUtils?.resolveByClick()
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            isFull = true
            mIfCurrentIsFullscreen = true
            mNeedLockFull = true
            mLockScreen.visibility = View.VISIBLE
            changeViewListener?.onFullScreen(true)
        } else {
            // The inline height is restored before the helper rotates back.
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

    /**
     * visi applies only to the two entry buttons. Both panels are always closed here, whichever
     * value is passed.
     */
    private fun showList(visi: Int) {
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
        // Each speed button passes its index to changeSpeedColor: 0 for 2x, 1 for 1.5x, 2 for 1x
        // and 3 for 0.5x. The speed panel stays open after a choice.
        findViewById<TextView>(R.id.tv_speed_2).setOnClickListener {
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
            clickStartIcon()
        }
    }

    /**
     * All four labels are reset to white, then the one at position is highlighted; any other
     * position leaves all of them white. The episode panel is also closed.
     */
    private fun changeSpeedColor(position: Int) {
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
        findViewById<TextView>(R.id.tv_speed_2).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_1_5).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_1).setTextColor(Color.parseColor("#ffffff"))
        findViewById<TextView>(R.id.tv_speed_0_5).setTextColor(Color.parseColor("#ffffff"))
        if (position == 0) {
            findViewById<TextView>(R.id.tv_speed_2).setTextColor(
                Color.parseColor(
                    "#ef4132"
                )
            )
        } else if (position == 1) {
            findViewById<TextView>(R.id.tv_speed_1_5).setTextColor(
                Color.parseColor(
                    "#ef4132"
                )
            )
        } else if (position == 2) {
            findViewById<TextView>(R.id.tv_speed_1).setTextColor(Color.parseColor("#ef4132"))
        } else if (position == 3) {
            findViewById<TextView>(R.id.tv_speed_0_5).setTextColor(
                Color.parseColor(
                    "#ef4132"
                )
            )
        }
    }

    /**
     * Opening either panel closes the other, so at most one of them is visible at a time.
     */
    private fun changeSpeedVisible() {
        isShowSpeed = !isShowSpeed
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility =
            if (isShowSpeed) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_course_list).visibility = View.GONE
    }


    /**
     * Mirror of changeSpeedVisible for the episode panel, with its own flag.
     */
    private fun changeCourseVisible() {
        isShowCourse = !isShowCourse
        findViewById<LinearLayout>(R.id.ll_course_list).visibility =
            if (isShowCourse) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.ll_speed_list).visibility = View.GONE
    }


    /**
     * Loads into video_cover_pic with img_load_fail as the fallback image. The cover stays visible
     * until hideCover is called.
     */
    fun setCoverImage(url: String) {
        SimpleLoader.loadImage(
            findViewById(R.id.video_cover_pic),
            url,
            true,
            R.mipmap.img_load_fail
        )
    }

    fun hideCover() {
        findViewById<AppImageView>(R.id.video_cover_pic).visibility = View.GONE
    }

    /**
     * Returns a representative frame of the video, or null if the source cannot be read; errors
     * are printed, not thrown. Reading the source blocks the calling thread, which is why
     * startSource calls this on a worker thread.
     */
    @SuppressLint("ObsoleteSdkInt")
    fun setVideoThumb(path: String): Bitmap? {
        val media = MediaMetadataRetriever()
        var bitmap: Bitmap? = null
        try {
            if (Build.VERSION.SDK_INT >= 14) {
                media.setDataSource(path, HashMap<String, String>())
            } else {
                media.setDataSource(path)
            }
            media.setDataSource(path)
            bitmap = media.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // release runs in finally, so the retriever is freed whether the read succeeded or
            // failed.
            try {
                media.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return bitmap
    }

    /**
     * A null seekTime starts playback at 0. The thumbnail is read on a background thread and only
     * shown if imageView has been set.
     */
    fun startSource(source: String, title: String, seekTime: Long?, cacheWithPlay: Boolean = true) {
        // The thread and playback start run independently, so the thumbnail may appear after
        // playback has begun. post hands the bitmap to the UI thread before it touches imageView.
        Thread {
            val thumb = setVideoThumb(source)
            if (null != thumb) {
                post {
                    imageView?.let {
                        it.setImageBitmap(thumb)
                    }
                }
            }
        }.start()
        // setSeekOnStart stores the position to jump to when playback starts, so it is set after
        // setUp and before startPlayLogic.
        setUp(source, cacheWithPlay, title)
        setSeekOnStart(seekTime ?: 0)
        startPlayLogic()
    }

    /**
     * releaseAllVideos works on the shared manager, so every GSY video is released, not only this
     * one. orientationUtils is null afterwards.
     */
    fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils!!.releaseListener()
        if (null != orientationUtils) {
            orientationUtils!!.release()
        }
        orientationUtils = null

    }

    /**
     * Returns false when it only left fullscreen, so the host should consume the back press, and
     * true after finishing the activity. backToProtVideo is called in both cases. Unlike
     * setIsFull, leaving fullscreen here also unlocks the screen and resets the lock icon.
     */
    fun onBackPressed(): Boolean {
        if (orientationUtils != null) {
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
            changeViewListener?.onFullScreen(false)
            return false
        }
        (context as AppCompatActivity).finish()
        setVideoAllCallBack(null)
        return true
    }

    override fun getBrightnessLayoutId(): Int {
        return R.layout.player_brightness
    }

    override fun getVolumeLayoutId(): Int {
        return R.layout.player_voice
    }

    /**
     * progress is the seek bar value. At 100 the start button is swapped for the replay row, and
     * any other value hides the replay row again, for example after dragging back.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        if (progress == 100) {
            findViewById<ENPlayView>(R.id.start).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_replay).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_replay).visibility = View.GONE
        }
    }

    /**
     * Created together with the brightness dialog and reused by later calls.
     */
    private var mBrightnessProgressBar: ProgressBar? = null

    /**
     * Built once and reused: the dialog cannot be focused or touched, so gestures keep reaching
     * the player. It is placed at this view's on-screen position and given this view's size as
     * measured when it is first built. Its bar uses the volume drawable. percent is scaled by 100
     * and truncated, so 0.426 shows 42.
     */
    override fun showBrightnessDialog(percent: Float) {
        // 不显示系统的
        if (mBrightnessDialog == null) {
            val localView = LayoutInflater.from(activityContext)
                .inflate(brightnessLayoutId, null) as View
            mBrightnessProgressBar = localView.findViewById<View>(R.id.brightness_progressbar) as ProgressBar
            mBrightnessProgressBar?.progressDrawable = mVolumeProgressDrawable
            mBrightnessDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mBrightnessDialog.setContentView(localView)
            val window = mBrightnessDialog.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val localLayoutParams = window?.attributes
            localLayoutParams?.gravity = Gravity.TOP or Gravity.START
            localLayoutParams?.width = width
            localLayoutParams?.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams?.x = location[0]
            localLayoutParams?.y = location[1]
        }
        if (!mBrightnessDialog.isShowing) {
            mBrightnessDialog.show()
        }
        if (mBrightnessProgressBar != null) {
            mBrightnessProgressBar?.progress = (percent * 100).toInt()
        }
    }

    /**
     * Built the same way as the brightness dialog. volumePercent goes to the bar unchanged, and
     * deltaY is not read.
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (mVolumeDialog == null) {
            val localView = LayoutInflater.from(activityContext).inflate(volumeLayoutId, null) as View
            if (localView.findViewById<View>(R.id.voice_progressbar) is ProgressBar) {
                mDialogVolumeProgressBar = localView.findViewById(R.id.voice_progressbar)
                if (mVolumeProgressDrawable != null && mDialogVolumeProgressBar != null) {
                    mDialogVolumeProgressBar.progressDrawable = mVolumeProgressDrawable
                }
            }
            mVolumeDialog = Dialog(activityContext, R.style.video_style_dialog_progress)
            mVolumeDialog.setContentView(localView)
            val window = mVolumeDialog.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val localLayoutParams = window.attributes
            localLayoutParams.gravity = Gravity.TOP or Gravity.START
            localLayoutParams.width = width
            localLayoutParams.height = height
            val location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location[0]
            localLayoutParams.y = location[1]
        }
        if (!mVolumeDialog.isShowing) {
            mVolumeDialog.show()
        }
        if (mDialogVolumeProgressBar != null) {
            mDialogVolumeProgressBar.progress = volumePercent
        }
    }

    /**
     * Every VideoAllCallBack method here is empty, so implementing the interface adds no behaviour
     * of its own.
     */
    override fun onStartPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onPrepared(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
    }

    override fun onComplete(url: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {}
    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {}
    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {}
    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {

    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
    }


    /**
     * Callback from OrientationsUtils, which initLayout registers with this view. Type 0 restores
     * the inline layout, 1 switches to fullscreen with the same steps as setIsFull but without a
     * rotate call, and 2 only shows the lock button; other values are ignored. Unlike
     * onBackPressed, type 0 leaves the lock state as it is.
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
                changeViewListener?.onFullScreen(false)
            }
            1 -> {
                showList(View.VISIBLE)
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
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

}
