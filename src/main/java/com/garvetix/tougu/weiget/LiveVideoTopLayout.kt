/*
 * Hosts a video player layout and forwards most calls to it, looking up live_vedio_player again on
 * each call. While the view is attached, it reports an access event for roomId every five seconds.
 * setVideo chooses which entry of the player's list to start and tells the bound
 * LiveVideoBindListener through onPlay, asking it for more data when a requested video is missing.
 * onPause, onResume, onStop and onDestroy are plain methods rather than lifecycle overrides, so
 * they act on the current player only when the owner calls them.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.LiveInfo
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.vedio.LiveVideoBindListener
import com.garvetix.tougu.weiget.vedio.VedioPlayerLayout

class LiveVideoTopLayout : RelativeLayout {

    protected val TAG = javaClass.simpleName;
    private var listener: LiveVideoBindListener? = null;

    var roomId: String? = null;
    var startDate: String? = ""
        get() = field ?: ""
        private set
    private var reContent: String = "";
    private var nextLiveInfo: LiveInfo? = null;
    private var retentionIcon: Drawable? = null;
    private var videoLiveMsg: VideoLiveMsg? = null;
    private var isVideoTime: Int? = 0;
    var playPosition = -1
    var playVideoId: Long = -1

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_live_vedio_top, this);
        initLayout()
    }

    private fun initLayout() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateStatistic(true)
    }

    /**
     * True while a five-second reporting loop is scheduled; it keeps a second attach from starting
     * a parallel loop.
     */
    private var isRunStatistic = false;
    /**
     * Each run reposts itself while the view stays attached, and the first run after detaching
     * clears the flag and ends the loop. If the view is detached and attached again within five
     * seconds, the pending run finds it attached and carries on, so no second loop starts.
     */
    private fun updateStatistic(isAttached: Boolean = false) {
        if (isAttached && isRunStatistic) return;//避免同时调用两次
        if (isAttachedToWindow) {
            isRunStatistic = true;
            postDelayed({
                //over 开始报数据
                if (!TextUtils.isEmpty(roomId)) {
                    AppHelper.agentEventUpdate("access_shipinzb", null, "" + roomId, null)
                }
                // Passing false skips the duplicate guard so the loop can continue.
                updateStatistic(false)
            }, 5000L)
        } else {
            isRunStatistic = false;
        }
    }

    fun setLiveTitle(liveName: String?) {
        val liveVedioPlayer = findViewById<VedioPlayerLayout>(R.id.live_vedio_player)
        liveVedioPlayer?.setLiveTitle(liveName)
    }

    fun playItem(item: VideoShowData) {
        val liveVedioPlayer = findViewById<VedioPlayerLayout>(R.id.live_vedio_player)
        liveVedioPlayer?.startSource(item)
    }

    fun getPlayVideoShowData(): VideoShowData? {
        return findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.getVideoShowData()
    }

    fun getLiveVideoPlayer(): VedioPlayerLayout? = findViewById(R.id.live_vedio_player)

    /**
     * The same listener receives this layout's onPlay and onLoadMoreData calls and is also handed
     * to the player.
     */
    fun setListener(listener: LiveVideoBindListener?) {
        this.listener = listener;
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).setListener(listener);
    }

    fun setVideoUrl(it: VideoChangeData?) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).setVideoUrl(it);
    }

    //获取播放列表
    fun getShowList(): MutableList<VideoShowData>? {
        return findViewById<VedioPlayerLayout>(R.id.live_vedio_player).getShowList() as MutableList<VideoShowData>;
    }

    //默认播放回放，上一次播放的时间
    fun setVideo(videos: MutableList<VideoShowData>?, isAdd: Boolean, defPosition: Int, videoId: Long) {
        // The list always reaches the player. When isAdd is true the method stops here and no
        // onPlay is sent.
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).setVedio(videos);
        if (isAdd) return

        var defaultPosition = defPosition;
        val showList = getShowList()
        var hasPlay = false;
        if (showList == null || showList.size == 0) return
        // A videoId of 0 selects by position: defPosition is used only when it is from 1 to
        // size-1, otherwise index 0 plays. With three items, defPosition 0 or 5 both play index 0.
        // The live-item scan only feeds the log line.
        if (videoId == 0L) {
            for (showData in showList) {
                if (showData?.isLive == true) {
                    hasPlay = true
                    break
                }
            }
            if (defaultPosition > 0 && defaultPosition < showList.size) {
                listener?.onPlay(defaultPosition, showList.get(defaultPosition));
                return
            }
            listener?.onPlay(0, showList.get(0))
            ZfLog.d(TAG, "setVideo(),直播,hasPlay,=$hasPlay,defPos=$defaultPosition");
        } else {
            defaultPosition = -1
            // There is no break, so when several entries share the id the last matching index
            // wins.
            for ((index, showData) in showList.withIndex()) {
                if (showData.videoId == videoId) {
                    defaultPosition = index;
                }
            }
            // The id is not in the loaded list, so the listener is asked for more data and index 0
            // plays meanwhile.
            if (defaultPosition == -1) {
                //加载数据
                listener?.onLoadMoreData();
                listener?.onPlay(0, showList.get(0))
                ZfLog.d(TAG, "setVideo(),更多,defPos=$defaultPosition,videoId=$videoId");
            } else {
                listener?.onPlay(defaultPosition, showList.get(defaultPosition))
                ZfLog.d(TAG, "setVideo(),回放,defPos=$defaultPosition,videoId=$videoId");
            }
        }
    }

    fun upDataIndex() {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).upDataIndex()
    }

    //取消倒计时
    private fun cancelDownTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
    }

    private var mCountDownTimer: CountDownTimer? = null

    private fun dealTime(time: Long): String {
        // Hours wrap at one day. For example, 3,725,000 ms gives 1 h, 2 min and 5 s and returns
        // 01:02:05, while 90,000,000 ms (25 h) returns 01:00:00.
        val hours = (time % (24 * 3600 * 1000)) / (3600 * 1000)
        val minutes = (time % (3600 * 1000)) / (60 * 1000)
        val seconds = (time % (60 * 1000)) / 1000

        var hourString = "$hours"
        var minuteString = "$minutes"
        var secondString = "$seconds"
        // Values from 0 to 9 get a leading zero, so each part has two digits.
        if (hours <= 9) hourString = "0$hours";
        if (minutes <= 9) minuteString = "0$minutes";
        if (seconds <= 9) secondString = "0$seconds";
        return "$hourString:$minuteString:$secondString";
    }

    //设置直播状态
    fun setLiveState(isVideoTime: Int?) {
        this.isVideoTime = isVideoTime
        // Only state 1 starts playback, and always of index 0. A null or empty list throws inside
        // the try and is silently ignored.
        if (isVideoTime != null && isVideoTime == 1) {
            try {
                val showList = getShowList()
                listener?.onPlay(0, showList!!.get(0))
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Cancels any running countdown so it cannot tick after the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
        }
        mCountDownTimer = null
        super.onDetachedFromWindow()
    }

    fun addLiveItem(videoShowData: VideoShowData) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).addLiveItem(videoShowData);
    }

    fun clearList() {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).clearList();
    }

    fun backPress(): Boolean {
        return findViewById<VedioPlayerLayout>(R.id.live_vedio_player).onBackPressed();
    }

    fun onPause() {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.currentPlayer?.onVideoPause();
    }

    fun onResume() {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.currentPlayer?.onVideoResume(false);
    }

    fun onDestroy() {
        // Any exception while releasing the current player is logged rather than thrown.
        try {
            val videoPlayer = findViewById<VedioPlayerLayout>(R.id.live_vedio_player)
            videoPlayer.currentPlayer.release()
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
    }

    fun setBackImage(backIcon: Int) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.setBackImage(backIcon);
    }

    fun setCoverImage(url: String) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.setCoverImage(url);
    }

    fun setLayoutBottom(visi: Int) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).setLayoutBottom(visi);
    }

    fun showCoverImage(visi: Int) {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player).showCoverImage(visi);
    }

    fun onStop() {
        findViewById<VedioPlayerLayout>(R.id.live_vedio_player)?.onStop()
    }
}
