/*
 * Runs a course detail screen with a video player on top, a two-tab pager (description and video
 * list) below, and controls to buy the course and to flip the list's sort order. Each onResume
 * asks the view model for the room info; its observer builds the pager, passes data to both tabs
 * and registers this fragment as their listener. Picking a video, from the list tab or from the
 * player's own list, reports the previous video's stop position, then asks for the new URL. The
 * URL observer starts playback at the saved watch time. The progress field, written by the
 * player's progress listener, is shared by every stop report.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ChatLiveRoomInfo
import com.garvetix.appmodule.data.EventMsg
import com.garvetix.appmodule.data.LiveDataBean
import com.garvetix.appmodule.data.VideoChangeData
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CourseInfoPagerAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.vedio.SimplePlayerLayout
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Acts as the relay between the list tab, the description tab, the player layout and the pager, so
 * each of them calls back into this fragment rather than into each other.
 */
class DetailCourseFragment : ModuleFragment(), DetailCourseListFragment.OnVideoListener, DetailCourseDescFragment.OnVideoImgListener,SimplePlayerLayout.ChangeViewVideoListener,ViewPager.OnPageChangeListener{
    private var adapter: CourseInfoPagerAdapter? = null
    private var roomName: String? = null
    /**
     * Starts false, and the label text for false is the ascending one.
     */
    private var order: Boolean = false
    private var mImmersionBar: ImmersionBar? =null
    private var viewModel: LiveChatViewModel? = null
    override fun getContentId(): Int {
        return R.layout.fragment_courseinfo
    }

    var source: String =
        "http://media-host.example/liveRecord/VOD_NO_TRANSCODE/live/222/2021-01-14-19-18-19_2021-01-14-20-15-27.m3u8"

    private var roomId: Int = 0
    /**
     * Current playback position in whole seconds, e.g. a position of 125400 ms gives 125; it keeps
     * its last value across video switches until the listener writes again.
     */
    private var progress: Int = 0

    /**
     * Assigned only in the room-info observer, so changeVideo, changeViewVideo and
     * loadMoreViewVideo throw if they run before that observer has succeeded.
     */
    private lateinit var fragment : DetailCourseListFragment
    /**
     * Null until the first video is picked; its watchedTimes is the resume point and its videoId
     * is sent in stop reports.
     */
    private var playingVideo : VideoDataX?=null
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Releasing the shared player and closing the floating window first means only this
        // screen's player plays.
        GSYVideoManager.instance().releaseMediaPlayer()
         FloatWindow.destroy(true)
        // Throws when the fragment has no arguments bundle; a bundle without the key yields 0.
        roomId = arguments?.getInt("roomId")!!
        agentEvent("access_kecheng_page")
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.keyboardEnable(true)?.statusBarColor(R.color.black)?.init()
        // Top padding equal to the status bar height keeps content below the black status bar;
        // onFullScreen removes and restores this same padding.
        requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0)
        // Rotation stays off until a video actually starts; the URL observer turns it back on.
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)?.orientationUtils?.setEnable(false)
        initEvent()
        setViewModel()

        requireView().findViewById<RelativeLayout>(R.id.rl_order).setOnAntiShakeClickListener {
            // The flag flips only when the reload is accepted. true means descending.
            adapter?.getListItem()?.isChange = true
            // While the list is still loading, the toggle is refused. The !! throws if this runs
            // before the pager adapter exists.
            if (!adapter?.getListItem()?.isLoadMore()!!){
                order = !order
                if (order){
                    requireView().findViewById<ImageView>(R.id.iv_order).setImageResource(R.mipmap.order_desc)
                    requireView().findViewById<TextView>(R.id.tv_order).text = "降序"
                    // Both branches reload the list from its first page, so the new order applies
                    // to the whole list, not only to the rows already loaded.
                    adapter?.getListItem()?.setOrderDes("desc")
                    adapter?.getListItem()?.getVideoListFirst()
                }else{
                    requireView().findViewById<ImageView>(R.id.iv_order).setImageResource(R.mipmap.order_asc)
                    requireView().findViewById<TextView>(R.id.tv_order).text = "升序"
                    adapter?.getListItem()?.setOrderDes("asc")
                    adapter?.getListItem()?.getVideoListFirst()
                }
            }else{
                toast("请等待列表加载完成")
            }
        }

    }

    private fun initEvent() {

        requireView().findViewById<TextView>(R.id.register_course).setOnAntiShakeClickListener {
            agentEvent("click_kecheng_page_baoming")
            showBuyCourseDialog()
        }
    }

    private fun showBuyCourseDialog() {
        AppHelper.checkLoginAction(requireContext()) {
            dialog = BuyCourseDialog(requireContext(), roomId.toString(), "4")
            dialog?.setOnDismissListener {
                dialog = null
            }
            dialog?.show()
        }
    }

    fun backPress(): Boolean {
        return requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onBackPressed()
    }

    private var param: MutableMap<String, Any> = HashMap()
    /**
     * Fills the shared param map and requests liveTime; the liveTimeData observer then builds the
     * pager. changeVideo clears the same map, so these keys don't linger in later requests.
     */
    private fun getCourseData() {
        param["id"] = roomId
        param["init"] = 0
        param["v"] = "23"
        param["utoken"] = vedioToken
        viewModel?.liveTime(param)
    }


    /**
     * Each call creates a new adapter and indicator navigator; the room-info observer calls it on
     * every emission, which happens after each resume.
     */
    fun initPager(title: Array<String>) {
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).addOnPageChangeListener(this)
        val navigator = CommonNavigator(context)
        navigator.adjustMode = false
        navigator.adapter = MarketTitleNavAdapter(title, requireView().findViewById<ViewPager>(R.id.courseinfo_pager))
        requireView().findViewById<MagicIndicator>(R.id.course_info_indicator).navigator = navigator
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.course_info_indicator), requireView().findViewById<ViewPager>(R.id.courseinfo_pager))
        // A limit equal to the tab count keeps every tab alive, so instantiateItem hands back the
        // live fragments that the observers then configure.
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).offscreenPageLimit = title.size

        adapter = CourseInfoPagerAdapter(childFragmentManager,arguments?.getInt("roomId")!!,arguments?.getInt("courseId")!!)
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).adapter =
            adapter

        (adapter?.instantiateItem(requireView().findViewById<ViewPager>(R.id.courseinfo_pager), 0) as DetailCourseDescFragment)
            .setVideoImgListener(this)
        // Moving to index 1 fires onPageSelected(1), which shows the sort control for the list
        // tab.
        requireView().findViewById<ViewPager>(R.id.courseinfo_pager).currentItem = 1

    }

    private fun setViewModel() {
        val model = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        viewModel = model
        setBaseUpdata(model)
        viewModel?.get<Result<VideoChangeData>>("getVideoUrl")?.observe(this, Observer { result ->


            var isFirst = PreferenceUtil.getPreferenceByKeyBoolean("isFirst")!!

            // watchedTimes multiplied by 1000, e.g. 90 becomes 90000; the result is null when no
            // video is selected or it has no watchedTimes.
            val seekTime: Long? = (playingVideo?.watchedTimes?.times(1000))?.toLong()

            // On the first run the guide overlay is shown, and the flag is cleared at once so the
            // guide appears only once; playback waits until the guide is tapped.
            if (isFirst) {
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.VISIBLE

                PreferenceUtil.putPreference("isFirst", false)
                requireView().findViewById<ImageView>(R.id.iv_guide).setOnClickListener {
                    requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                    requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).orientationUtils?.setEnable(true)
                    requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                        .startSource(
                            result.data?.videoUrl ?: "", "测试数据",seekTime
                        )
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_guide).visibility = View.GONE
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).visibility =
                    View.VISIBLE
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).orientationUtils?.setEnable(true)
                requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
                    .startSource(result.data?.videoUrl ?: "", "测试数据",seekTime)
            }
        })
        viewModel?.get<LiveDataBean>("liveTimeData")?.observe(this, Observer {
            if (it != null) {
                var course_info_tab = resources.getStringArray(R.array.course_info_tab)
                // Appends the video count to the second tab title, e.g. a count of 12 gives the
                // title followed by "(12)".
                course_info_tab[1] = course_info_tab[1] + "(" + it!!.videoLst.totalCnt + ")"
                initPager(course_info_tab)

            }

        })

        viewModel?.get<ApiException>("liveTimeDataFail")?.observe(this, Observer {
            // On failure the loading state is ended as well, so a pull-to-refresh doesn't stay
            // spinning.
            toast(it.statusDesc)
            refreshComplete()
        })
        viewModel?.get<ChatLiveRoomInfo>("ChatLiveRoomInfo")?.observe(this, Observer {
            if (it != null) {
                // Any exception in this block, including a failed cast of a pager item, is
                // dropped; fragment then keeps whatever value it had before.
                try {
                    var course_info_tab = resources.getStringArray(R.array.course_info_tab)
                    course_info_tab[1] = course_info_tab[1] + "(" + it!!.videoCnt + ")"
                    initPager(
                        course_info_tab
                    )
                    (adapter?.instantiateItem(
                        requireView().findViewById<ViewPager>(R.id.courseinfo_pager),
                        0
                    ) as DetailCourseDescFragment)
                        .apply {
                            setVideoImgListener(this@DetailCourseFragment)

                            // The description tab receives the whole room info plus the lecturer
                            // id and lecturer info from it.
                            setData(
                                it,
                                it!!.columnLecturerId,
                                it!!.columnLecturerInfo,

                                )
                        }
                    fragment = adapter?.instantiateItem(
                        requireView().findViewById<ViewPager>(R.id.courseinfo_pager),
                        1
                    ) as DetailCourseListFragment

                    fragment.setVideoListener(this)
                    // The list tab loads its videos by the group id; it then calls back videoList
                    // and changeVideo here.
                    fragment.setData(
                        it!!.videoGrpId
                    )
                }catch (e: Exception) {

                }
            }
        })
    }

    /**
     * Optional fields go into the JSON only when they differ from their defaults, while roomId is
     * always added. E.g. saveBehavior("x", 2) sends {"model":"x","eventType":2,"roomId":id}.
     */
    private fun saveBehavior(
        model: String,
        eventType: Int = 0,
        videoDuration: Int = 0,
        videoId: Long = 0L,
        videoTitle: String? = null
    ) {
        val data = JSONObject().apply {
            put("model", model)
            if (eventType!=0) put("eventType", eventType)
            if (videoDuration>0) put("videoDuration", videoDuration)
            if (videoId>0) put("videoId", videoId)
            if (videoTitle!=null) put("videoTitle", videoTitle)
            put("roomId", roomId)
        }
        viewModel?.saveBehavior(data)
    }

    private var dialog: BuyCourseDialog? = null
    override fun onPause() {
        // The player is paused before the base class handles the pause.
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onVideoPause();
        super.onPause()

    }

    override fun onResume() {
        super.onResume()
        // Re-requesting the room info on every resume makes the observer rebuild the pager and
        // rebind both tabs.
        viewModel?.getChatLiveInfo(arguments?.getInt("roomId").toString())
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onVideoResume()
        // Listeners are set again on each resume; each call replaces the one set before.
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player)
            .setGSYVideoProgressListener(GSYVideoProgressListener { videoProgress, secProgress, currentPosition, duration -> //设置进度监听

            progress = currentPosition/1000

                ZfLog.e("video2", currentPosition.toString())
                ZfLog.e("video2", videoProgress.toString())
            })

        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setGSYStateUiListener(
            GSYStateUiListener { state ->
                if (state == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE){
                    upStopVideoTime(arguments?.getInt("roomId")?:9527,playingVideo?.videoId?:0L, playingVideo?.videoLength!!)
                }
            })



    }


    override fun onDestroy() {
        // Uses safe calls, so the player is not touched when mView is null; then the exit is
        // recorded with event type 2.
        mView?.findViewById<SimplePlayerLayout>(R.id.course_info_player)?.onDestroy()
        saveBehavior("app.course_info_page.access_time", 2)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // EventBus is registered only between onStart and onStop, so events posted while the
        // screen is stopped are not delivered here.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Reports the last known position on every stop; with no selected video the id sent is 0.
        upStopVideoTime(arguments?.getInt("roomId")?:9527,playingVideo?.videoId?:0L,progress)
        EventBus.getDefault().unregister(this)
    }


    /**
     * 中途停止
     */
    fun upStopVideoTime(roomId: Int, vid: Long, times: Int) {
        var map = HashMap<String, Any>()
        map["id"] = roomId
        map["videoId"] = vid
        map["playTime"] = times
        viewModel?.stopVideo(map)
    }

    /**
     * Runs on the main thread because each branch touches views or starts UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun showRegisterView(eventMsg: EventMsg) {
        when (eventMsg.tag) {
            "to_login" -> {
                AppHelper.toLoginPage(requireContext())
            }
            "course_auth" -> {
                // msg must be an Int visibility constant; any other type makes the cast throw.
                requireView().findViewById<RelativeLayout>(R.id.rl_study).visibility = eventMsg.msg as Int
                adapter?.getListItem()?.getVideoListFirst()
            }
            "click_course_info_list_item" -> {
                agentEvent("click_kecheng_page_shipin")
            }

            "play_default_video" -> {
                // Plays the player's first list entry; throws if that list is empty.
                changeVideo(requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).getVideoList()[0] as VideoDataX,
                    0)
            }
            "show_buy_course_dialog" -> {
                showBuyCourseDialog()
            }
        }
    }

    /**
     * Always returns true, so the host never handles back itself, whatever the player did with it.
     */
    override fun onBackPressedSupport(): Boolean {

        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).onBackPressed()
        return true
    }

    /**
     * The order matters: the old video's stop time is reported and written into the list tab
     * before playingVideo is replaced, because both reads use the previous video and the current
     * progress.
     */
    override fun changeVideo(item: VideoDataX, position: Int) {
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).hideCover()
        saveBehavior(
            "app.course_info_page.clieck_video",
            videoDuration = item.videoLength,
            videoId = item.videoId,
            videoTitle = item.videoName
        )

         upStopVideoTime(roomId,playingVideo?.videoId?:0L,progress)
        if (playingVideo != null) {
            fragment.changeVideoProgress(playingVideo!!.videoId,progress)
        }

        playingVideo = item
        // Clearing drops the init, v and other keys getCourseData may have put, so the URL request
        // carries only id, vid and utoken.
        param.clear()
        param["id"] = arguments?.getInt("roomId") ?: 9527
        param["vid"] = item.videoId
        param["utoken"] = vedioToken
        viewModel?.getVideoUrl(item.videoId, param)

        // A second, newer-format behavior event is sent beside the saveBehavior one above.
        var jsonObject = JSONObject()
        jsonObject.put("actionId", "watch_video")
        jsonObject.put("target", item?.videoId)
        jsonObject.put("targetType", "course_video")
        viewModel?.saveNewBehavior(jsonObject)
    }

    override fun videoList(type: Int, list: List<VideoDataX>?) {
        // A null list becomes a new empty list, so the player always gets a list object.
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setAdapter(type,(list as? MutableList<VideoDataX>) ?: mutableListOf(),this)
    }

    override fun videoImg(videoImgUrl: String) {
        requireView().findViewById<SimplePlayerLayout>(R.id.course_info_player).setCoverImage(videoImgUrl)
    }




    /**
     * Same switch sequence as changeVideo, started from the player's own list, but without hiding
     * the cover or sending the click behavior record.
     */
    override fun changeViewVideo(item: VideoDataX, position: Int) {

        upStopVideoTime(arguments?.getInt("roomId") ?: 9527,playingVideo?.videoId?:0L,progress)
        if (playingVideo != null) {
            fragment.changeVideoProgress(playingVideo!!.videoId,progress)
        }

        param.clear()
        param["id"] = arguments?.getInt("roomId") ?: 9527
        param["vid"] = item.videoId
        param["utoken"] = vedioToken
        playingVideo = item
        viewModel?.getVideoUrl(item.videoId, param)
        var jsonObject = JSONObject()
        jsonObject.put("actionId", "watch_video")
        jsonObject.put("target", item?.videoId)
        jsonObject.put("targetType", "course_video")
        viewModel?.saveNewBehavior(jsonObject)
    }

    /**
     * The player's list asks for more, and the list tab owns paging, so the request is passed
     * through.
     */
    override fun loadMoreViewVideo() {
        fragment.loadMoreVideo()
    }




    /**
     * 全屏时隐藏状态栏，退出全屏时恢复状态栏
     */
    override fun onFullScreen(isFull: Boolean) {
        if (isFull){
            activity?.window?.let { ImmersionBar.hideStatusBar(it) }
            // Full screen drops the top padding so the player can use the full height; leaving
            // full screen puts back the black bar and the padding.
            mImmersionBar?.transparentBar()
            requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0,0,0,0)
        }else{
            activity?.window?.let { ImmersionBar.showStatusBar(it) }
            mImmersionBar?.statusBarColor(R.color.black)
            requireView().findViewById<LinearLayout>(R.id.ll_course_frame)?.setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0)
        }
    }

    override fun isCanShowStutus(): Boolean {
        // Always false; the base class decides what this flag controls.
        return false
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        // The sort control applies only to the list tab at index 1; INVISIBLE keeps its layout
        // space, so the header doesn't shift between tabs.
        if (position==1){
            requireView().findViewById<RelativeLayout>(R.id.rl_order).visibility = View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_order).visibility =View.INVISIBLE
        }
    }


    override  fun onPageScrollStateChanged(state: Int) {

    }
}
