/*
 * Shows a course room's video list, loads it through LiveChatViewModel and keeps the chosen and
 * playing video marked. getVideoListFirst asks for the first 20 items, and getVideoList asks for
 * later ones keyed by the last item's sort value. Results come back through the "videoList" and
 * "videoListFail" observers set up in initData, so initData must run before any load; until then
 * viewModel is null and the request is silently skipped. The shared list holds every loaded item,
 * and isChange makes the next result replace it instead of appending. The item binder gets this
 * fragment as its OnchangeVideoListener, and changeVideo passes a chosen video on to the
 * OnVideoListener host.
 */
package com.garvetix.tougu.ui.course

import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.DataX
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseInfoListBind
import com.garvetix.tougu.dialog.BuyCourseDialog
import com.garvetix.tougu.ui.chat.LiveChatViewModel
import com.garvetix.tougu.utils.AppHelper

class CourseInfoListFragment() : ModuleListFragment<Any>(),CourseInfoListBind.OnchangeVideoListener {
    private var roomId:Int = 0
    private var viewModel: LiveChatViewModel? = null
    private var param:MutableMap<String,Any> = HashMap()
    private var list:MutableList<DataX> = mutableListOf()
    /**
     * True while a later-page request is in flight; onRefreshLoad sets it, and a non-empty result
     * or a failure clears it.
     */
    var isLoadMore :Boolean = false
        private set

    private var order:Boolean = true
    /**
     * Load phase passed to OnVideoListener.videoList: -1 before the first non-empty result (and
     * again after an isChange reset), -2 afterwards; only -1 allows the observer to auto-select
     * the first video.
     */
    private var type:Int = -1
    private var videoListener:OnVideoListener? = null
    /**
     * Last video chosen through changeVideo; new results are matched to it by videoId, not by
     * position.
     */
    private var playingVideo:DataX? = null
    private var orderDesc:String = "asc"
    private var urlState:Boolean = true

    /**
     * The no-arg constructor leaves roomId at 0 until this constructor or setData sets it.
     */
    constructor(roomId: Int) : this() {
        this.roomId = roomId
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fragmnet_course_list_pager
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Switches to another room and at once requests its first 20 videos; the existing list is not
     * cleared here, so callers set isChange first if the result should replace it.
     */
    fun setData(roomId:Int){
        this.roomId = roomId
        getVideoListFirst()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setLoadMoreOpen(true)
        setHeadRefresh(false)

        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        setBaseUpdata(viewModel)
        viewModel?.get<List<DataX>>("videoList")
            ?.observe(this, Observer<List<DataX>> {
                refreshComplete()
                try {
                    // A change request discards the old items and resets type so the result is
                    // handled like a fresh first load.
                    if (isChange){
                        type = -1
                        list.clear()
                    }
                    if (it != null && it.size > 0) {
                        list.addAll(it)
                        setData(list)
                        mAdapter?.notifyDataSetChanged()
                        refreshComplete()

                        videoListener?.videoList(type,it)
                        isLoadMore = false
                        // Keep the currently playing video highlighted after the list changes
                        if (playingVideo != null) {
                            for (i in list.indices) {
                                list[i].select = list[i].videoId == playingVideo!!.videoId
                            }
                            mAdapter?.notifyDataSetChanged()
                        }
                        // Auto-plays the first item only on a first load when the user is logged
                        // in, that item has hasAuth and the load was not a change request, which
                        // also set type to -1 above.
                        if (type == -1 && AppHelper.isAppLogin() && list[0].hasAuth && !isChange) {
                            changeVideo(list[0], 0)
                        }
                        isChange = false
                        type = -2
                    }
                }catch (e:Exception){}
            })
        viewModel?.get<ApiException>("videoListFail")
            ?.observe(this, Observer {
                isLoadMore = false
                toast(it.statusDesc)
                refreshComplete()
            })
    }

    override fun getItemBind(): IItemBind<Any> {
        return CourseInfoListBind(this)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * Page 1 sends a liveTime request for the room instead of reloading the video list; later
     * pages mark isLoadMore and fetch the next chunk from the cursor in getVideoList.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (pageIndex == 1){
            var param:MutableMap<String,Any> = HashMap()
            param["id"] = roomId
            param["init"] = 0
            param["v"] = "23"
            param["order"] = orderDesc
            param["utoken"] = getVedioToken(this)

            viewModel?.liveTime(param)
        }else{
            urlState = true
            isLoadMore = true
            getVideoList()
        }
    }

    /**
     * Only stored; the new order takes effect on the next getVideoListFirst or getVideoList call.
     */
    fun setOrderDes(orderDesc:String){
        this.orderDesc = orderDesc
    }

    fun getVideoListFirst(){
        val param:MutableMap<String,Any> = HashMap()
        param["grpId"] = roomId
        param["order"] = orderDesc
        param["num"] = "20"
        param["utoken"] = getVedioToken(this)
        viewModel?.courseVideoList(param)
    }


    private fun getVideoList(){
        try {
            val param:MutableMap<String,Any> = HashMap()
            param["grpId"] = roomId
            // The cursor is the last item's sort: maxSortId for "desc", minSortId otherwise. An
            // empty list or a null sort throws here; the catch below shows a toast and ends the load.
            if (orderDesc == "desc"){
                param["maxSortId"] = list[list.size - 1].sort!!
                param["order"] = "desc"
            }else{
                param["minSortId"] = list[list.size - 1].sort!!
                param["order"] = "asc"
            }
            viewModel?.courseVideoList(param)
        }catch (e:Exception){
            toast("加载异常，请重新加载")
            isLoadMore = false
            refreshComplete()
        }

    }

    interface OnVideoListener{
        fun changeVideo(item: DataX, position: Int)
        fun videoList(type:Int,list:List<DataX>)
    }

    fun setVideoListener(videoListener:OnVideoListener){
        this.videoListener = videoListener
    }

    /**
     * Runs only once AppHelper.checkLoginAction lets the action through; it marks exactly the row
     * at position as selected and passes position to videoList in the slot where the observer
     * passes its load phase.
     */
    override fun changeVideo(item: DataX, position: Int) {
        AppHelper.checkLoginAction(requireContext()){
            playingVideo = item
            videoListener?.changeVideo(item, position)
            for (i in list.indices) {
                list[i].select = i == position
            }
            mAdapter?.notifyDataSetChanged()
            videoListener?.videoList(position,list)
        }
    }

    override fun getItemLayout(): Int {
        return R.layout.course_info_list_item
    }
    var dialog: BuyCourseDialog? = null
    /**
     * Login-gated; opens a BuyCourseDialog for this room and drops the reference on dismiss, so a
     * later call builds a new dialog.
     */
    override fun showStudy() {
        AppHelper.checkLoginAction(requireContext()){
            dialog = BuyCourseDialog(requireContext(),roomId.toString(),"4")
            dialog?.setOnDismissListener(object : DialogInterface.OnDismissListener{
                override fun onDismiss(dialog: DialogInterface?) {
                    this@CourseInfoListFragment.dialog = null
                }
            })
            dialog?.show()
        }
    }

    /**
     * Moves the selection to position and stores progress as that row's watchedTimes; other rows
     * keep their own watchedTimes.
     */
    fun changeVideoPlay(position: Int,progress:Int) {
        for (i in list.indices) {
            list[i].select = i == position
            if (i == position) {
                list[i].watchedTimes = progress
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    var isChange = false
        private set

    /**
     * When true, the next non-empty videoList result replaces the list and skips the first-item
     * auto-play; the observer then resets it to false.
     */
    fun setIsChange(isChange: Boolean) {
        this.isChange = isChange
    }

    /**
     * The position argument is compared with videoId, so every row with that id gets progress as
     * its playTime.
     */
    fun changeVideoProgress(position: Long,progress:Int) {
        for (i in list.indices) {
            if (list[i].videoId == position) {
                list[i].playTime = progress
            }
        }
        mAdapter?.notifyDataSetChanged()
    }



    /**
     * Requests the items after the last loaded one without setting isLoadMore, unlike
     * onRefreshLoad.
     */
    fun loadMoreVideo(){
        getVideoList()
    }

}
