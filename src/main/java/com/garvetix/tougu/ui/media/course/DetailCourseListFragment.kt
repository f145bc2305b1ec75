/*
 * Shows a pageable list of one room's course videos and keeps the row being played highlighted.
 * Requests go out through LiveChatViewModel, and replies come back on its "videoList" and
 * "videoListFail" streams, which are observed from initData, so initData must run before any load.
 * Each non-empty reply is appended to list and handed to OnVideoListener, and the first batch may
 * auto-select row 0. Later pages use the last row's sort value as a cursor. The host feeds
 * playback state back through changeVideoPlay and changeVideoProgress.
 */
package com.garvetix.tougu.ui.media.course

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.VideoDataX
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseInfoListBind
import com.garvetix.tougu.ui.media.comm.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog

/**
 * 课程视频列表
 */

class DetailCourseListFragment() : ModuleListFragment<Any>(), CourseInfoListBind.OnchangeVideoListener {
    private var viewModel: LiveChatViewModel? = null
    var roomId: Int=0

    override fun getLayoutId(): Int = layoutId
    override fun getItemBind(): IItemBind<Any> = CourseInfoListBind(this)
    private val layoutId = R.layout.layout_fragmnet_course_list_pager
    private var param: MutableMap<String, Any> = HashMap()
    private var list: MutableList<VideoDataX> = ArrayList()
    private var order: Boolean = true
    private var type = -1
    /**
     * Only "desc" switches paging to maxSortId; any other value pages ascending. setOrderDes alone
     * sends no request.
     */
    private var orderDesc: String = "asc"
    /**
     * Kept so that rows reloaded or paged in are marked selected again by videoId.
     */
    private var playingVideo: VideoDataX? = null
    private var urlState: Boolean = true
    /**
     * When true, the next non-empty reply replaces list instead of extending it and also
     * suppresses auto-selection. The observer resets it afterwards, but an empty reply leaves it
     * set.
     */
    @set:JvmName("setIsChange")
    var isChange: Boolean = false
    var dialog: BuyCourseDialog? = null

    private var videoListener: OnVideoListener? = null

    fun isLoadMore(): Boolean {
        return isLoadMore
    }

    /**
     * True from a scroll-triggered page request until its reply or failure arrives.
     */
    private var isLoadMore: Boolean = false

    constructor(roomId: Int) : this() {
        this.roomId = roomId
    }

    override fun initView() {
        super.initView()

    }

    /**
     * Switches room and asks for the first 20 rows; the old rows stay unless isChange was set
     * first.
     */
    fun setData(roomId: Int) {
        this.roomId = roomId
        getVideoListFirst()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setLoadMoreOpen(true)
        setHeadRefresh(false)
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        setBaseUpdata(viewModel!!)
        // type is -1 until the first non-empty reply and -2 after it, and it is passed as
        // videoList's first argument.
        viewModel?.get<List<VideoDataX>>("videoList")?.observe(this, Observer<List<VideoDataX>> {
            refreshComplete()
            try {
                if (isChange) {
                    type = -1
                    list.clear()
                }
                // A null or empty reply changes nothing except ending the load.
                if (it?.size ?: 0 > 0) {
                    list.addAll(it!!)
                    setData(list)
                    mAdapter?.notifyDataSetChanged()
                    refreshComplete()
                    videoListener?.videoList(type, it)
                    if (playingVideo != null) {
                        for (i in list.indices) {
                            list[i].isSelect = list[i].videoId == playingVideo!!.videoId
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                    // Only on the first batch, with a logged-in user who has access to row 0, does
                    // the first video start; list is non-empty here.
                    if (type == -1 && AppHelper.isAppLogin && list[0].hasAuth && !isChange) {
                        changeVideo(list[0], 0)
                    }
                    isChange = false
                    type = -2
                }
            } catch (ex: Exception) {
                ZfLog.printStackTrace(getTAG(), ex)
            } finally {
                isLoadMore = false
            }
        })
        viewModel?.get<ApiException>("videoListFail")?.observe(this, Observer<ApiException> {
            isLoadMore = false
            toast(it!!.statusDesc)
            refreshComplete()
        })
    }


    override fun onRefreshLoad(index: Int, total: Int) {
        // Index 1 goes to liveTime, not courseVideoList; any other index fetches the next page.
        if (index == 1) {
            val param = HashMap<String, Any>()
            param["id"] = roomId
            param["init"] = 0
            param["v"] = "23"
            param["order"] = orderDesc
            param["utoken"] = vedioToken
            viewModel?.liveTime(param)
        } else {
            urlState = true
            isLoadMore = true
            httpGetVideoList()
        }
    }


    fun setOrderDes(desc: String) {
        orderDesc = desc
    }

    fun getVideoListFirst() {
        val param = HashMap<String, Any>()
        param["grpId"] = roomId
        param["order"] = orderDesc
        param["num"] = "20"
        param["utoken"] = vedioToken
        viewModel?.courseVideoList(param)
    }

    private fun httpGetVideoList() {
        try {
            val parma = HashMap<String, Any>()
            parma["grpId"] = roomId
            if (orderDesc == "desc") {
                // The next page starts from the sort value of the last row. With an empty list or
                // a null sort the exception is caught; a toast shows and the load ends.
                val maxSortId = list[list.size - 1]?.sort
                parma["maxSortId"] = maxSortId!!.toInt()
                parma["order"] = "desc"
            } else {
                // Ascending order also reads the last row: with sorts 1 to 20 loaded, the next
                // request sends minSortId 20.
                val minSortId = list[list.size - 1]?.sort
                parma["minSortId"] = minSortId!!.toInt()
                parma["order"] = "asc"
            }
            viewModel?.courseVideoList(parma)
        } catch (ex: Exception) {
            toast("加载异常，请重新加载")
            isLoadMore = false
            refreshComplete()
        }
    }

    /**
     * The selection runs inside AppHelper.checkLoginAction's callback. It selects by index, so
     * position must match list, and it reports position as videoList's type.
     */
    override fun changeVideo(item: VideoDataX, position: Int) {
        AppHelper.checkLoginAction(requireContext()) {
            playingVideo = item
            videoListener?.changeVideo(item, position)
            for (i in list.indices) {
                list[i].isSelect = i == position
            }

            mAdapter?.notifyDataSetChanged()
            videoListener?.videoList(position, list)
        }
    }

    override fun showStudy() {
        AppHelper.checkLoginAction(requireContext()) {
            dialog = BuyCourseDialog(requireContext(), roomId.toString(), "4")
            // Clearing the reference on dismiss keeps dialog non-null only while it is shown.
            dialog?.setOnDismissListener { dialog = null }
            dialog?.show()
        }
    }

    fun setVideoListener(videoListener: OnVideoListener) {
        this.videoListener = videoListener
    }


    interface OnVideoListener {
        fun changeVideo(item: VideoDataX, position: Int)
        fun videoList(type: Int, list: List<VideoDataX>?)
    }

    /**
     * Marks the row at position as the only selected one and stores progress in its watchedTimes.
     */
    fun changeVideoPlay(position: Int, progress: Int) {
        for (i in list.indices) {
            list[i].isSelect = i == position
            if (i == position) {
                list[i].watchedTimes = progress
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Updates playTime on every row with the given videoId and leaves the selection unchanged.
     */
    fun changeVideoProgress(videoId: Long, progress: Int) {
        for (i in list.indices) {
            if (list[i].videoId == videoId) {
                list[i].playTime = progress
            }
        }

        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Unlike the scroll path, this leaves isLoadMore false.
     */
    fun loadMoreVideo() {
        httpGetVideoList()
    }

    //课程列表的layout
    override fun getItemLayout(): Int {
        return R.layout.course_info_list_item
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    //是否需要上拉加载
    override fun isNeedRefload(): Boolean {
        return true
    }
}
