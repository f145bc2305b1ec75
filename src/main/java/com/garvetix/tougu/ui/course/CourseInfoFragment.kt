/*
 * Course detail screen that plays course videos in a SimplePlayerLayout and shows a ViewPager of a
 * description page and a video list page. initData sets up the status bar padding and click
 * handlers, then registers observers on a LiveChatViewModel. Each onResume requests the room info,
 * and its "ChatLiveRoomInfo" result rebuilds the pager and connects the child fragments back to
 * this fragment as listeners. Picking a video from the list or from the player reports the
 * previous video's progress, stores the new one in playingVideo and requests its URL. The
 * "getVideoUrl" observer then starts playback at the saved position, while the player's progress
 * listener keeps the shared progress field current for the stop reports.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.DataX
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.vedio.SimplePlayerLayout
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CourseInfoPagerAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.dialog.BuyCourseDialog
import com.garvetix.tougu.ui.chat.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements the list, description and player callback interfaces, so the child fragments and the
 * player all route video changes through this one fragment.
 */
class CourseInfoFragment : ModuleFragment(), CourseInfoListFragment.OnVideoListener, CourseInfoDescFragment.OnVideoImgListener, SimplePlayerLayout.ChangeViewVideoListener, ViewPager.OnPageChangeListener {
    private var viewModel: LiveChatViewModel? = null
    var source: String = "http://vod.example/liveRecord/VOD_NO_TRANSCODE/live/222/2021-01-14-19-18-19_2021-01-14-20-15-27.m3u8"
    /**
     * Request map shared by the video URL requests, which clear it before refilling, so stale keys
     * never carry over between calls.
     */
    private val param: MutableMap<String, Any> = HashMap()
    /**
     * Assigned only in the "ChatLiveRoomInfo" observer, so changeVideo, changeViewVideo and
     * loadMoreViewVideo rely on that observer having run first.
     */
    private lateinit var fragment: CourseInfoListFragment
    private var roomName: String? = null
    /**
     * false means ascending, so the first tap on the sort control switches the list to descending.
     */
    private var order: Boolean = false
    var roomId = 0
    private var adapter: CourseInfoPagerAdapter? = null
    /**
     * Playback position of the current video in whole seconds, from the player's milliseconds
     * divided by 1000 (125400 ms gives 125).
     */
    private var progress = 0
    var playingVideo: DataX? = null
    private var mImmersionBar: ImmersionBar? = null
    /**
     * Held while the purchase dialog is showing and reset to null on dismiss.
     */
    var dialog: BuyCourseDialog? = null

    override fun getContentId(): Int = R.layout.fragment_courseinfo

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        roomId = arguments?.getInt("roomId")!!

        agentEvent("access_kecheng_page")

        // Black status bar, with the frame padded by the status bar height so content starts below
        // it; onFullScreen removes and restores this padding.
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true).statusBarColor(R.color.black)
        mImmersionBar?.init()
        requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        //单独将播放器横竖切换关闭
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)?.orientationUtils?.isEnable = false
        initEvent()
        // Observers are registered here, once per initData, and all are bound to this fragment's
        // lifecycle.
        setViewModel()

        // Sort toggle: refused with a toast while the list is still loading more. Otherwise it
        // flips order, swaps the icon and label, and asks the list to reload its first page with
        // "desc" or "asc".
        setOnAntiShakeClickListener(requireView().findViewById(R.id.rl_order)) {
            adapter?.listItem?.setIsChange(true)
            if (!adapter?.listItem?.isLoadMore()!!) {
                order = !order
                if (order) {
                    requireView().findViewById<ImageView>(R.id.iv_order)
                        .setImageResource(R.mipmap.order_desc)
                    requireView().findViewById<TextView>(R.id.tv_order).text = "倒序"

                    adapter?.listItem?.setOrderDes("desc")
                    adapter?.listItem?.getVideoListFirst()
                } else {
                    requireView().findViewById<ImageView>(R.id.iv_order)
                        .setImageResource(R.mipmap.order_asc)
                    requireView().findViewById<TextView>(R.id.tv_order).text = "正序"

                    adapter?.listItem?.setOrderDes("asc")
                    adapter?.listItem?.getVideoListFirst()
                }
            } else {
                toast("请等待列表加载完成")
            }
        }


    }

    private fun initEvent() {
        setOnAntiShakeClickListener(requireView().findViewById(R.id.register_course)) {
            agentEvent("click_kecheng_page_baoming")
            showBuyCourseDialog()
        }
    }

    private fun showBuyCourseDialog() {
        // The dialog is created only after the login check passes. The dismiss listener drops the
        // reference, so every show builds a fresh dialog.
        AppHelper.checkLoginAction(requireContext()) {
            dialog = BuyCourseDialog(requireContext(), roomId.toString(), "4")
            dialog?.setOnDismissListener { dialog = null }
            dialog?.show()
        }
    }

    fun backPress(): Boolean {
        // Returns the player's own back handling result, for example leaving full screen.
        return requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onBackPressed()
    }

    private fun getCourseData() {
        param["id"] = roomId
        param["init"] = 0
        param["v"] = "23"
        param["utoken"] = getVedioToken(this)
        viewModel?.liveTime(param)
    }

    /**
     * Runs each time room info arrives, so every call creates a new adapter and navigator for the
     * same pager.
     */
    fun initPager(title: Array<out String>) {
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).addOnPageChangeListener(this)
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter =
            MarketTitleNavAdapter(title, requireView().findViewById(R.id.courseinfo_pager))
        requireView().findViewById<MagicIndicator>(R.id.course_info_indicator)
            .navigator = commonNavigator
        ViewPagerHelper.bind(requireView().findViewById(R.id.course_info_indicator), requireView().findViewById(R.id.courseinfo_pager))
        // Keeping as many offscreen pages as there are titles keeps every page alive, so the
        // instantiateItem calls below get the live child fragments.
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).offscreenPageLimit = title.size

        adapter = CourseInfoPagerAdapter(childFragmentManager, arguments?.getInt("roomId")!!, arguments?.getInt("courseId")!!)
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).adapter = adapter
        (adapter?.instantiateItem(requireView().findViewById(R.id.courseinfo_pager), 0) as CourseInfoDescFragment).setVideoImgListener(this)
        // Opens on the list page, which is the only page where onPageSelected shows the sort
        // control.
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).currentItem = 1
    }

    private fun setViewModel() {
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        val param2 = mutableMapOf<String, Any>()
        param2["id"] = roomId
        viewModel?.getRoomName(param2)
        setBaseUpdata(viewModel)

        // Stores the room name and logs the page-access start as event type 1; onDestroy logs type
        // 2.
        viewModel?.get("getRoomName")?.observe(this, Observer<Any> {
            roomName = it.toString()
            saveBehavior("app.course_info_page.access_time", 1)
        })

        // Handles the result of getVideoUrl, which changeVideo and changeViewVideo request. On the
        // first launch a guide overlay is shown and playback waits for a tap on it. Later launches
        // start playback at once.
        viewModel?.get("getVideoUrl")?.observe(this, Observer<Result<VideoChangeData>> {
            // seek position is taken when the url arrives, not when the guide is clicked
            val seekTime = playingVideo?.let { video -> (video.watchedTimes * 1000).toLong() }
            if (PreferenceUtil.getPreferenceByKeyBoolean("isFirst")!!) {
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.VISIBLE
                // Cleared straight away, so the guide appears only once even if the overlay is
                // never tapped.
                PreferenceUtil.putPreference("isFirst", false)

                requireView().findViewById<ImageView>(R.id.iv_guide).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                            .orientationUtils?.isEnable = true
                        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                            .startSource(it.data?.videoUrl ?: "", "测试数据", seekTime)
                    }

                })
            } else {
                requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).visibility = View.VISIBLE
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                    .orientationUtils?.isEnable = true
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                    .startSource(it.data?.videoUrl ?: "", "测试数据", seekTime)
            }
        })

        viewModel?.get("liveTimeData")?.observe(this, Observer<LiveDataBean> {
            it?.let { live ->
                val title = resources.getStringArray(R.array.course_info_tab)
                // The second tab title gets the total video count in parentheses, e.g. a count of
                // 12 gives "title(12)".
                title[1] = "${title[1]}(${live.videoLst.totalCnt})"


                initPager(title)
            }
        })

        viewModel?.get("liveTimeDataFail")?.observe(this, Observer<ApiException> {
            toast(it.statusDesc)
            // Shows the error text and ends any running pull-to-refresh.
            refreshComplete()
        })

        viewModel?.get("ChatLiveRoomInfo")?.observe(this, Observer<ChatLiveRoomInfo> {
            try {
                it?.let { live ->
                    val title = resources.getStringArray(R.array.course_info_tab)
                    title[1] = "${title[1]}(${live.videoCnt})"
                    // The pager must exist before the child fragments can be fetched from the
                    // adapter below.
                    initPager(title)

                    val descFragment = adapter?.instantiateItem(requireView().findViewById(R.id.courseinfo_pager), 0) as CourseInfoDescFragment
                    descFragment.setVideoImgListener(this)
                    descFragment.setData(it, it.columnLecturerId, it.columnLecturerInfo)

                    // Page 1 is the video list. It receives the group id to load and reports its
                    // list back through videoList.
                    fragment = adapter?.instantiateItem(requireView().findViewById(R.id.courseinfo_pager), 1) as CourseInfoListFragment
                    fragment.setVideoListener(this)
                    fragment.setData(it.videoGrpId)
                }
            } catch (e: Exception) {
            }
        })
    }

    /**
     * Builds one behaviour record. The model and roomId are always included, and each other field
     * only when set: non-zero type, positive duration, positive video id, non-null title. For
     * example, saveBehavior(id, 1) sends only model, eventType 1 and roomId.
     */
    private fun saveBehavior(eventId: String, type: Int = 0, timeLong: Int = 0, videoId: Long = 0, videoTitle: String? = null) {
        var objValue: JSONObject = JSONObject()
        objValue.put("model", eventId)
        if (type != 0) objValue.put("eventType", type)
        if (timeLong > 0) objValue.put("videoDuration", timeLong)
        if (videoId > 0) objValue.put("videoId", videoId)
        if (videoTitle != null) objValue.put("videoTitle", videoTitle)
        objValue.put("roomId", roomId)
        viewModel?.saveBehavior(objValue)
    }

    override fun onPause() {
        // Pauses the player before the fragment itself pauses.
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (viewModel != null) {
            // Refetches room info on every resume, which re-triggers the pager setup in the
            // "ChatLiveRoomInfo" observer.
            viewModel?.getChatLiveInfo(arguments?.getInt("roomId").toString())
        }
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onVideoResume()

        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            this.progress = currentPosition / 1000
            Log.e("video2", currentPosition.toString())
            Log.e("video2", progress.toString())
        }
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setGSYStateUiListener {
            // state 6: playback completed
            if (it == 6) {
                // On completion the full video length is reported as the played time, instead of
                // the last sampled progress.
                upStopVideoTime(arguments?.getInt("roomId") ?: 9527, playingVideo?.videoId ?: 0, playingVideo?.videoTimes!!)
            }
        }

    }

    override fun onDestroyView() {
        // Uses view? because the view may already be gone here.
        view?.findViewById<SimplePlayerLayout>(R.id.course_info_player)?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        saveBehavior("app.course_info_page.access_time", 2)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this) //订阅者注册
    }

    override fun onStop() {
        super.onStop()
        // Reports the current video's position before unsubscribing. With no video selected the
        // video id sent is 0.
        upStopVideoTime(arguments?.getInt("roomId") ?: 9527, playingVideo?.videoId ?: 0, progress)
        EventBus.getDefault().unregister(this) //解除订阅者注册
    }

    fun upStopVideoTime(roomId: Int, vid: Long, times: Int) {
        // Uses its own map rather than the shared param, so a report never disturbs a pending URL
        // request.
        var param: MutableMap<String, Any> = HashMap()
        param["id"] = roomId
        param["videoId"] = vid
        param["playTime"] = times
        viewModel?.stopVideo(param)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showRegisterView(eventMsg: EventMsg) {
        // Unknown tags are ignored.
        when (eventMsg.tag) {
            "course_auth" -> {
                // The message carries a View visibility constant for the study bar, and the list
                // is then reloaded from its first page.
                requireView().findViewById<RelativeLayout>(R.id.rl_study).visibility = eventMsg.msg as Int
                adapter?.listItem?.getVideoListFirst()
            }
            "play_default_video" -> {
                // Plays the first entry of the player's list. This assumes the list has already
                // been pushed in through videoList.
                changeVideo(requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).videoList[0], 0)
            }
            "to_login" -> {
                AppHelper.toLoginPage(requireContext())
            }
            "show_buy_course_dialog" -> {
                showBuyCourseDialog()
            }
            "click_course_info_list_item" -> {
                agentEvent("click_kecheng_page_shipin")
            }
        }
    }

    override fun onBackPressedSupport(): Boolean {
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onBackPressed()
        return true
    }

    /**
     * Called from the list fragment. The previous video's progress is reported and written back to
     * its list row before playingVideo is replaced. Doing it after the swap would credit the new
     * video instead.
     */
    override fun changeVideo(item: DataX, position: Int) {
        //更新当前视频播放状态
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).hideCover()

        // Logs the click with the new video's duration, id and title.
        saveBehavior("app.course_info_page.clieck_video", 0, item.videoTimes, item.videoId, item.videoNm)
        upStopVideoTime(roomId, playingVideo?.videoId ?: 0, progress)
        if (playingVideo != null) {
            fragment.changeVideoProgress(playingVideo!!.videoId, progress)
        }
        playingVideo = item
        // Clearing the shared param here keeps only id, vid and utoken for the URL request.
        param.clear()
        param["id"] = arguments?.getInt("roomId") ?: 9527
        param["vid"] = item.videoId
        param["utoken"] = getVedioToken(this)
        viewModel?.getVideoUrl(item.videoId, param)

        var objValue: JSONObject = JSONObject()
        objValue.put("actionId", "watch_video")
        objValue.put("target", item.videoId)
        objValue.put("targetType", "course_video")
        viewModel?.saveNewBehavior(objValue)
    }

    /**
     * Hands the list fragment's videos to the player, so the player can switch videos itself
     * through changeViewVideo.
     */
    override fun videoList(type: Int, list: MutableList<DataX>) {
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setAdapter(type, list, this)
    }

    override fun videoImg(videoImgUrl: String) {
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setCoverImage(videoImgUrl)
    }

    /**
     * Called from the player. It runs the same progress report and URL request as changeVideo, but
     * keeps the cover and sends no click log.
     */
    override fun changeViewVideo(item: DataX, position: Int) {
        upStopVideoTime(arguments?.getInt("roomId") ?: 9527, playingVideo?.videoId ?: 0, progress)
        if (playingVideo != null) {
            fragment.changeVideoProgress(playingVideo!!.videoId, progress)
        }
        param.clear()
        param["id"] = arguments?.getInt("roomId") ?: 9527
        param["vid"] = item.videoId
        param["utoken"] = getVedioToken(this)
        playingVideo = item
        viewModel?.getVideoUrl(item.videoId, param)

        var objValue: JSONObject = JSONObject()
        objValue.put("actionId", "watch_video")
        objValue.put("target", item.videoId)
        objValue.put("targetType", "course_video")
        viewModel?.saveNewBehavior(objValue)
    }

    override fun loadMoreViewVideo() {
        // Forwards the player's load-more request to the list fragment.
        fragment.loadMoreVideo()
    }

    override fun isCanShowStutus(): Boolean = false

    override fun onFullScreen(isFull: Boolean) {
        // Full screen hides the status bar and drops the top padding. Leaving it restores the
        // black bar and the padding set in initData.
        if (isFull) {
            activity?.window?.let { ImmersionBar.hideStatusBar(it) }
            mImmersionBar?.transparentBar()
            requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0, 0, 0, 0)
        } else {
            activity?.window?.let { ImmersionBar.showStatusBar(it) }
            mImmersionBar?.statusBarColor(R.color.black)
            requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The sort control belongs to the video list, so it is visible only on page 1.
        if (position == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rl_order).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_order).visibility = View.GONE
        }
    }
}
