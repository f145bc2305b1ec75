/*
 * A fullscreen-capable video player view, built on StandardGSYVideoPlayer, that plays
 * VideoShowData items and lists them in a side ListView with a playback-speed menu. Construction
 * sets the player and cache factories and an option list on the GSYVideoManager singleton, then
 * wires the inflated layout and the list adapter. The host fills the list through setVedio,
 * addLiveItem and setVideoUrl and starts an item with startSource. The LiveVideoBindListener
 * supplies the playing index and receives play clicks, fullscreen changes and saved progress.
 * Fullscreen state lives in isFull and the base fields mIfCurrentIsFullscreen and mNeedLockFull,
 * and the fullscreen button, back presses and OrientationsUtils callbacks all change it.
 * onDestroy, also run on detach, nulls the listener and adapter, so later list calls that use
 * adapter!! throw.
 */
package com.garvetix.appmodule.vedio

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
import android.view.View
import android.view.ViewGroup
import android.view.Window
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
import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.R
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoShowData

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * The view passes itself to OrientationsUtils both as the view and as the OrientationCallBack, so
 * rotation changes arrive in onOrientationChanged below.
 */
class VedioPlayerLayout(context: Context,attrs: AttributeSet?) :StandardGSYVideoPlayer(context,attrs),
    OrientationsUtils.OrientationCallBack {
    /**
     * True while the layout is in its fullscreen state. setIsFull, onBackPressed and
     * onOrientationChanged flip it, and setIsFull reads orientationUtils rather than this flag.
     */
    private var isFull = false
    /**
     * Holds the layout height captured in onAttachedToWindow and restored on leaving fullscreen.
     * It stays 0 until the view is attached.
     */
    private var notFullHeight = 0
    var orientationUtils: OrientationsUtils? = null
    var imageView: ImageView? = null
    /**
     * Set by the host and nulled in onDestroy. The ?. calls below then do nothing.
     */
    private var listener: LiveVideoBindListener? = null
    private var adapter: BaselistAdapter<VideoShowData>? = null
    /**
     * Toggled on every click of the speed button and on every speed choice. changeSpeedVisible
     * maps it to the popup visibility.
     */
    private var isShowSpeed=false
    private var isShowCourse=false
    /**
     * The item most recently given to startSource, null before the first call. showList and
     * changeOldPro branch on its isLive().
     */
    private var showItem:VideoShowData?=null
    /**
     * The init block runs after the base constructor, which has already inflated getLayoutId(), so
     * the findViewById calls in initLayout and setAdapter find their views.
     */
    init {
        inits()
        Debuger.enable()
        initLayout()
        setAdapter()
    }
    private fun inits(){
        // These are static factory settings, not fields of this view, so they apply beyond this
        // one player instance.
        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
        CacheFactory.setCacheManager(ExoPlayerCacheManager::class.java)
        // Options are grouped by IjkMediaPlayer category and handed to the shared manager in one
        // list.
        var list=ArrayList<VideoOptionModel>()
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "tcp"));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_flags", "prefer_tcp"));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video")); //根据媒体类型来配置
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 20000)); //设置超时时间，单位ms
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1));  // 无限读
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1));
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0));

        // instance() returns the GSYVideoManager singleton, so the option list set here is shared
        // with other users of the manager.
        var manager=GSYVideoManager.instance()
        manager.setOptionModelList(list)
        // Delay, in milliseconds, that the base class waits before hiding the controls.
        mDismissControlTime=5000
        getVolumeLayoutId()

    }

    fun setListener(listener: LiveVideoBindListener?){
        this.listener=listener
    }

    //播放地址更新类表
    fun setVideoUrl(it:VideoChangeData?){
        try {
            if (it!=null&&it.getVideoUrl() !=null){
                it.getVideoUrl()?.let {url->
                    if (url.length>0){
                        // The item is read, changed and written back at the same index, then the
                        // ListView is redrawn.
                        var item=adapter!!.getItem(it.getPosition())
                        item.setVideoUrl(it.getVideoUrl())
                        adapter?.setItem(it.getPosition(),item)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }catch (e:Exception){

        }
    }
    /**
     * Appends to the existing list without clearing it, so repeated calls accumulate items.
     */
    fun setVedio(it:List<VideoShowData>?){
        adapter?.addList(it)
        adapter?.notifyDataSetChanged()
    }
    /**
     * Falls back to a new empty list when the adapter is gone, for example after onDestroy.
     */
    fun getShowList():List<VideoShowData>{
        if (adapter!=null&&adapter!!.getList()!=null){
            return adapter!!.getList()
        }
        else{
            return ArrayList<VideoShowData>()
        }
    }

    fun upDataIndex(){
        adapter?.notifyDataSetChanged()
    }

    /**
     * Puts the new item first when the list has items and appends it when the list is empty.
     * Adding C to [A, B] gives [C, A, B]. adapter!! throws after onDestroy.
     */
    fun addLiveItem(videoShowData:VideoShowData?){
        if (adapter!!.getCount()>0){
            adapter?.addItem(0,videoShowData)
        }else{
            adapter?.addItem(videoShowData)
        }

        adapter?.notifyDataSetChanged()
    }
    /**
     * The backing list is emptied and the ListView is notified right away.
     */
    fun clearList(){
        // Does nothing once onDestroy has nulled the adapter.
        if (adapter!=null&&adapter!!.getList()!=null){
            adapter!!.getList().clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * A null or empty name clears the title to an empty string.
     */
    fun setLiveTitle(liveName:String?){
        val tv_title:TextView=findViewById(R.id.vedio_title) as TextView
        tv_title.setText(if(liveName.isNullOrEmpty()) "" else liveName)

    }
    private fun setAdapter(){
        adapter=object :BaselistAdapter<VideoShowData>(context,R.layout.vedio_player_list_item){
            // Each row shows the item's name and is highlighted when its position equals the
            // listener's play index. With no listener the index is -1, so no row matches.
            override fun convert(holder: BHelper?, item: VideoShowData, position: Int, itemCount: Int) {
                var videoNm=item.getVideoNm()
                val playIndex=listener?.getPlayIndex()?:-1
                holder?.setText(R.id.vedio_player_list_item_tv,videoNm)
                if (playIndex==position){
                    // Highlight colour for the row that is playing. Every other row is white.
                    holder?.setTextColor(R.id.vedio_player_list_item_tv,Color.parseColor("#EF4032"))
                }else{
                    holder?.setTextColor(R.id.vedio_player_list_item_tv,Color.parseColor("#ffffff"))
                }

                // playIndex is captured when the row is bound, so the host must call upDataIndex
                // after the playing item changes. Otherwise a click compares against a stale
                // index.
                holder?.getItemView()?.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(p0: View?) {
                        // Clicking the row that is already playing is ignored, and only other rows
                        // reach onPlay.
                        if (position!=playIndex){
                            listener?.onPlay(position,item)
                        }
                    }

                })

            }

        }

        val listview=findViewById(R.id.vedio_list) as ListView
        listview.adapter=adapter
    }

    /**
     * Reads the base class's bottom progress bar, not the seek bar.
     */
    fun getProgress(): Int {
        return mBottomProgressBar.progress
    }

    /**
     * The base class inflates this layout, and every view id used in this class comes from it.
     */
    override fun getLayoutId(): Int {
        return R.layout.layout_video_player
    }

    /**
     * Sets up the built-in controls and replaces the base click handling for the fullscreen and
     * back buttons. The side list and speed controls start hidden.
     */
    private fun initLayout() {
        var titleTv =  getTitleTextView()
        titleTv.visibility = View.GONE
        mShowFullAnimation = false //关闭全屏动画
        val back =  getBackButton()
        back.visibility = View.VISIBLE
         backButton.setImageResource(R.mipmap.back_white)
        // The cast throws ClassCastException when the view is hosted outside an AppCompatActivity.
        orientationUtils = OrientationsUtils(context as AppCompatActivity,this,this)

         // Replaces the base fullscreen handling with setIsFull, which resizes this view in place
         // instead of using a separate fullscreen window.
         fullscreenButton.setOnClickListener(View.OnClickListener {
            setIsFull()
        })
        // Passes each lock toggle on to the orientation helper.
        setLockClickListener(object : LockClickListener {
            override fun onClick(view: View?, isLock: Boolean) {
                if (orientationUtils != null) {
                    orientationUtils!!.setLockScreen(isLock)
                }
            }
        })
        setIsTouchWiget(true)
        setSpeed(1f)
        // Only a CustomActivity host is told to go back. With any other context the click does
        // nothing.
        backButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                if (context!=null&&context is CustomActivity){
                    (context as CustomActivity).back()
                }
            }

        })
        // The same image is used for the enlarge and shrink states.
        setEnlargeImageRes(R.mipmap.video_horizonal)
        setShrinkImageRes(R.mipmap.video_horizonal)

        // This drawable is also reused for the brightness bar in showBrightnessDialog.
        mVolumeProgressDrawable=ContextCompat.getDrawable(context,R.drawable.player_volume_pro_drawable)
        initAction()
        showList(View.GONE)
    }
    fun setBackImage(backIcon:Int){
        getBackButton()?.setImageResource(backIcon)
    }

    fun setCoverImage(url:String){
        SimpleLoader.loadImage(findViewById(R.id.video_cover_pic) as AppImageView,url,true,0)
    }
    fun showCoverImage(visi:Int){
        (findViewById(R.id.video_cover_pic) as AppImageView).visibility=visi
    }

    /**
     * The height is captured here because the layout params are only reliably set once attached.
     * setIsFull, onBackPressed and onOrientationChanged restore this value.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        notFullHeight =  getLayoutParams().height
    }

    /**
     * Playback is gated on the first list item, not on the selected one. If hasAuth is false or
     * null, a buy-course event is posted. If the stored token is empty, a login event is posted.
     * Otherwise the base start runs. An empty list means the click does nothing.
     */
    override fun clickStartIcon() {
        if (adapter!!.getList().size>0){
            var  data=adapter!!.getList().get(0)
          if (data?.getHasAuth()!=true){
              EventBus.getDefault().post(EventMsg("show_buy_course_dialog"))
          }else{

              if (TextUtils.isEmpty(PreferenceUtil.getPreferenceByKey("token"))){
                  EventBus.getDefault().post(EventMsg("to_login"))
              }else{
                  super.clickStartIcon()
              }

          }
        }

    }

    /**
     * 横竖屏切换逻辑
     */
    private fun setIsFull() {
        //直接横屏
        if (orientationUtils!!.getIsLand() == 0) {
            // This branch runs when getIsLand() returns 0 and enters fullscreen, and any other
            // value leaves it. orientationUtils!! in the condition throws once onDestroy has
            // nulled it.
            showList(View.VISIBLE)
            if (orientationUtils != null) {
                orientationUtils!!.resolveByClick()
            }
            // The height is forced to MATCH_PARENT so the view fills its parent while in
            // fullscreen.
            getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
            isFull = true
            // These base fields are kept in step with isFull, and mLockScreen is shown only while
            // fullscreen.
            mIfCurrentIsFullscreen = true
            mNeedLockFull = true
            mLockScreen.setVisibility(View.VISIBLE)
            if (listener != null) {
                listener!!.onFullScreen(true)
            }
        } else {
            // Puts back the height saved in onAttachedToWindow. If the view was never attached,
            // this is 0.
            getLayoutParams().height = notFullHeight //恢复非全屏时的高度
            showList(View.GONE)
            if (orientationUtils != null) {
                orientationUtils!!.backToProtVideo()
            }
            isFull = false
            mIfCurrentIsFullscreen = false
            mNeedLockFull = false
            mLockScreen.setVisibility(View.GONE)
            if (listener != null) {
                listener!!.onFullScreen(false)
            }
        }
    }
    /**
     * The speed button stays hidden for live items whatever visi is, while the episode button
     * follows visi. Both popup lists are always collapsed, but isShowSpeed and isShowCourse are
     * not reset.
     */
    private fun showList(visi:Int){
        if (showItem!=null&&showItem!!.isLive()){
            val tv_speed=findViewById(R.id.tv_speed) as TextView
            tv_speed.visibility=View.GONE
        }else{
            val tv_speed=findViewById(R.id.tv_speed) as TextView
            tv_speed.visibility=visi
        }

        val tv_anthology=findViewById(R.id.tv_anthology) as TextView
        tv_anthology.visibility=visi
        val ll_speed_list=findViewById(R.id.ll_speed_list) as LinearLayout
        ll_speed_list.visibility=View.GONE
        val ll_course_list=findViewById(R.id.ll_course_list) as LinearLayout
        ll_course_list.visibility=View.GONE

    }
    /**
     * Wires the episode and speed buttons and the four speed choices. Each choice sets the rate
     * and then toggles the speed popup, which closes it when it was open.
     */
    private fun initAction(){

        val tv_anthology=findViewById(R.id.tv_anthology) as TextView
        tv_anthology.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                changeCourseVisible()
            }

        })
        val tv_speed=findViewById(R.id.tv_speed) as TextView
        tv_speed.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                changeSpeedVisible()
            }

        })

        val tv_speed_2=findViewById(R.id.tv_speed_2) as TextView
        tv_speed_2.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                setSpeed(2f)
                changeSpeedVisible()
            }

        })
        val tv_speed_1_5=findViewById(R.id.tv_speed_1_5) as TextView
        tv_speed_1_5.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                setSpeed(1.5f)
                changeSpeedVisible()
            }

        })
        val tv_speed_1=findViewById(R.id.tv_speed_1) as TextView
        tv_speed_1.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                setSpeed(1.0f)
                changeSpeedVisible()
            }

        })
        val tv_speed_0_5=findViewById(R.id.tv_speed_0_5) as TextView
        tv_speed_0_5.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                setSpeed(0.5f)
                changeSpeedVisible()
            }

        })
    }
    /**
     * Flips the flag and applies it, so calls alternate between showing and hiding the speed list.
     */
    private fun changeSpeedVisible(){
        isShowSpeed=!isShowSpeed
        val ll_speed_list=findViewById(R.id.ll_speed_list) as LinearLayout
        ll_speed_list.visibility=if (isShowSpeed) View.VISIBLE else View.GONE

    }
    /**
     * Works the same way for the episode list, using isShowCourse.
     */
    private fun changeCourseVisible(){
        isShowCourse=!isShowCourse
        val ll_course_list=findViewById(R.id.ll_course_list) as LinearLayout
        ll_course_list.visibility=if (isShowCourse) View.VISIBLE else View.GONE

    }

    /**
     * Returns a frame of a non-live video, or null for live items or when retrieval throws. The
     * retriever is released in finally on every path, and a failure to release is only printed.
     */
    private fun setVideoThumb(path: String,isLive:Boolean):Bitmap?{

        if (!isLive){
            val retriever = MediaMetadataRetriever()
            try {
                if (Build.VERSION.SDK_INT >= 14)
                    retriever.setDataSource(path, HashMap<String, String>())
                else
                    retriever.setDataSource(path)
                retriever.setDataSource(path)

                // The no-argument getFrameAtTime lets the retriever pick a representative frame.
                val frameAtTime = retriever.frameAtTime
                return  frameAtTime
            } catch (ex: Exception) {
                ex.printStackTrace();
            } finally {
                try {
                    retriever.release()
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        }
        return null

    }

    /**
     * Before switching, the previous item's progress is saved through changeOldPro, which only
     * acts on live items. Then the new item becomes showItem, the time widgets are set, and
     * playback starts.
     */
    fun startSource(showItem: VideoShowData,cacheWithPlay:Boolean=false){
        if ( this.showItem!=null){
            changeOldPro(mProgressBar.progress)
        }
        this. showItem=showItem
        // Non-live items hide the current time, seek bar and total time and start from position 0.
        // Live items show them and resume from the item's stored play position.
        if ( !showItem.isLive()){
            (findViewById(R.id.current) as TextView).visibility=View.INVISIBLE
            (findViewById(R.id.progress) as SeekBar).visibility=View.INVISIBLE
            (findViewById(R.id.total) as TextView).visibility=View.INVISIBLE
            setPlayPosition(0)
        }else{
            (findViewById(R.id.current) as TextView).visibility=View.VISIBLE
            (findViewById(R.id.progress) as SeekBar).visibility=View.VISIBLE
            (findViewById(R.id.total) as TextView).visibility=View.VISIBLE
            setPlayPosition(showItem.getPlayPosition())
        }

        // A null video name is passed as an empty title.
        setUp( showItem.getVideoUrl(), cacheWithPlay, showItem.getVideoNm() ?:"")

        // The watched time is in seconds and is converted to milliseconds for the start seek. For
        // example, 90 becomes 90000.
        mSeekOnStart= showItem.getWatchedTimes()*1000.toLong()
        startPlayLogic()

    }

    /**
     * Reaching 100 saves that value right away, so a finished item is recorded even without onStop
     * or a switch.
     */
    override fun onProgressChanged(seekBar: SeekBar?,progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar,progress, fromUser)
        if (progress==100){
            changeOldPro(100)
        }
    }


    /**
     * Only live items store progress, which goes into showItem and to the listener's
     * upProgessTime. For any other item the call does nothing.
     */
    private fun changeOldPro(progress:Int){
        if ( this.showItem!=null&& showItem!=null&&this.showItem!!.isLive()){
            showItem?.setCurrentPosition(progress)
            listener?.upProgessTime( showItem!!)
        }
    }
    /**
     * The host calls this so the current item's progress is saved before the view stops.
     */
    fun onStop(){
        if ( this.showItem!=null){
            changeOldPro(mProgressBar.progress)
        }
    }
    /**
     * Detaching always tears the player down. A view detached and then reattached has no listener,
     * adapter or orientation helper.
     */
    override fun onDetachedFromWindow() {
        onDestroy()
        super.onDetachedFromWindow()
    }
    /**
     * releaseAllVideos acts on the shared manager, not just on this view. The nulled adapter and
     * orientationUtils make later adapter!! and orientationUtils!! calls throw.
     */
    fun onDestroy() {
        listener=null
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils!!.release()
        orientationUtils=null
        adapter=null
        // Audio focus is given up only if the base class registered a listener, and the reference
        // is then dropped.
        if (onAudioFocusChangeListener!=null){
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
        onAudioFocusChangeListener=null
    }

    /**
     * backToProtVideo is always called first. Returns false when the press was used to leave
     * fullscreen, and true when the host may finish, after clearing the video callbacks.
     */
    fun onBackPressed(): Boolean {
        if (orientationUtils != null) if (orientationUtils != null) orientationUtils!!.backToProtVideo()
        if (isFull) {
            showList(View.GONE)
            getLayoutParams().height = notFullHeight //恢复非全屏时的高度
            isFull = false
            mIfCurrentIsFullscreen = false
            mNeedLockFull = false
            mLockScreen.setVisibility(View.GONE)
            // Unlike setIsFull, this path also resets the lock icon and the lock state.
            mLockScreen.setImageResource(R.drawable.unlock)
            mLockCurScreen=false

            if (orientationUtils != null) {
                orientationUtils!!.setLockScreen(false)
            }
            if (listener != null) {
                listener!!.onFullScreen(false)
            }
            return false
        }
        setVideoAllCallBack(null)
        return true
    }

    override fun getBrightnessLayoutId(): Int {
        return  R.layout.player_brightness
    }

    override fun getVolumeLayoutId(): Int {
        return R.layout.player_voice
    }

    /**
     * Created lazily in showBrightnessDialog and cached with the dialog.
     */
    private var mBrightnessProgressBar: ProgressBar? = null

    /**
     * The dialog is built once and reused. Its window is non-focusable and non-touchable, so
     * gestures keep reaching the player. It is sized and placed to cover this view exactly. A
     * percent of 0.5 shows 50 on the bar.
     */
    override fun showBrightnessDialog(percent: Float) {
        if (mBrightnessDialog == null) {
            var localView = LayoutInflater.from(activityContext).inflate(brightnessLayoutId, null)
            mBrightnessProgressBar = localView.findViewById<ProgressBar>(R.id.brightness_progressbar)
            mBrightnessProgressBar?.progressDrawable=mVolumeProgressDrawable

            mBrightnessDialog =
                Dialog(activityContext, R.style.video_style_dialog_progress)
            mBrightnessDialog.setContentView(localView)
            var brightnessDialogWindow = mBrightnessDialog.window
            if (brightnessDialogWindow != null) {
                brightnessDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            }
            if (brightnessDialogWindow != null) {
                brightnessDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
            if (brightnessDialogWindow != null) {
                brightnessDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            }
            if (brightnessDialogWindow != null) {
                brightnessDialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            var localLayoutParams: WindowManager.LayoutParams? =
                brightnessDialogWindow?.attributes
            if (localLayoutParams != null) {
                localLayoutParams.gravity = Gravity.START.or(Gravity.TOP)
            };
            if (localLayoutParams != null) {
                localLayoutParams.width = width
            }
            if (localLayoutParams != null) {
                localLayoutParams.height = height
            }
            // The dialog window is placed at this view's position on screen, using the top-left
            // gravity set above.
            var location = IntArray(2)
            getLocationOnScreen(location)
            if (localLayoutParams != null) {
                localLayoutParams.x = location.get(0)

            }; if (localLayoutParams != null) {
                localLayoutParams.y = location.get(1)
            };
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show()
        }
        if (mBrightnessProgressBar != null) {
            mBrightnessProgressBar?.progress = (percent * 100).toInt()
        }
    }

    /**
     * Built the same way as the brightness dialog, but the bar takes volumePercent as given. The
     * window!! assumes the dialog already has a window.
     */
    override fun showVolumeDialog(deltaY: Float, volumePercent: Int) {
        if (mVolumeDialog == null) {
            var localView = LayoutInflater.from(activityContext).inflate(volumeLayoutId, null)
            // The bar and drawable are wired only when the layout's view is a ProgressBar.
            // Otherwise mDialogVolumeProgressBar keeps its previous value.
            if (localView.findViewById<View?>(R.id.voice_progressbar) is ProgressBar) {
                mDialogVolumeProgressBar = localView.findViewById<ProgressBar>(R.id.voice_progressbar)
                if (mVolumeProgressDrawable != null && mDialogVolumeProgressBar != null) {
                    mDialogVolumeProgressBar.progressDrawable=mVolumeProgressDrawable
                }
            }

            mVolumeDialog =
                Dialog(activityContext, R.style.video_style_dialog_progress)
            mVolumeDialog.setContentView(localView)
            var volumeDialogWindow:Window = mVolumeDialog.window!!
            volumeDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            volumeDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            volumeDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
            volumeDialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            var localLayoutParams:WindowManager.LayoutParams = volumeDialogWindow.attributes
            localLayoutParams.gravity = Gravity.START.or(Gravity.TOP)
            localLayoutParams.width = width
            localLayoutParams.height = height

            var location = IntArray(2)
            getLocationOnScreen(location)
            localLayoutParams.x = location.get(0)
            localLayoutParams.y = location.get(1)
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show()
        }
        if (mDialogVolumeProgressBar != null) {
            mDialogVolumeProgressBar.progress = volumePercent
        }
    }


    /**
     * Type 0 leaves fullscreen, type 1 enters it, and type 2 only shows the lock button. Any other
     * value is ignored.
     */
    override fun onOrientationChanged(type: Int) {
        when(type){
            0->{
                // This repeats setIsFull's exit path without calling back into the orientation
                // helper, since the helper is what reported the change.
                showList(View.GONE)
                getLayoutParams().height = notFullHeight //恢复非全屏时的高度
                isFull = false
                mIfCurrentIsFullscreen = false
                mNeedLockFull = false
                mLockScreen.setVisibility(View.GONE)
                if (listener != null) {
                    listener!!.onFullScreen(false)
                }

            }
            1->{
                showList(View.VISIBLE)
                getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
                isFull = true
                mIfCurrentIsFullscreen = true
                mNeedLockFull = true
                mLockScreen.setVisibility(View.VISIBLE)
                if (listener != null) {
                    listener!!.onFullScreen(true)
                }
            }
            2->{
                mLockScreen.setVisibility(View.VISIBLE)
            }
        }
    }
}
