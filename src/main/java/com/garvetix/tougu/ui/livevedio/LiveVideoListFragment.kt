/*
 * Displays the video list held by the hosting LiveVideoActivity, which owns the data: the first
 * list, reloads, paging and playback all go through the activity, which pushes results back via
 * setList or UpDataList. The fragment is also the LiveVideoBindListener for LiveVedioBind rows,
 * and answers their play-state questions by asking the activity. Pull-to-refresh is off, and
 * load-more sends the activity the sort value of the last row as the paging cursor.
 */
package com.garvetix.tougu.ui.livevedio

import android.os.Bundle
import android.view.View

import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.appmodule.vedio.LiveVideoBindListener
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.LiveVedioBind
import com.garvetix.tougu.utils.AppHelper

class LiveVideoListFragment : ModuleListFragment<VideoShowData>(), LiveVideoBindListener {


    override fun firstLoad() {

    }

    override fun initData() {

    }

    override fun getItemLayout(): Int {
        return R.layout.live_vedio_item
    }

    override fun getCallBackData(): Any {
        return CallBackData.EMPTY_LOAD
    }

    override fun getItemBind(): IItemBind<VideoShowData> {
        return LiveVedioBind(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // With refresh turned off, the first page comes from the activity's showList rather than
        // from a request.
        refreshLoad?.setEnableRefresh(false)
        val activity = activity as LiveVideoActivity
        setList(activity.showList)
    }

    /**
     * Each row asks the activity whether it is the one being played.
     */
    override fun isShowPlayStat(position: Int): Boolean {
        val activity = activity as LiveVideoActivity
        return activity.isShowPlayStat(position)
    }

    override fun getPlayIndex(): Int {
        val activity = activity as LiveVideoActivity
        return activity.getPlayIndex()
    }

    /**
     * Passes the refresh layout's current page index (1 when there is no layout), whereas
     * UpDataList always passes 1, so its list is handled as the first page.
     */
    fun setList(it: MutableList<VideoShowData>?) {
        setAdapterList(refreshLoad?.pageIndex ?: 1, it as MutableList<VideoShowData?>?);
        this.refreshComplete();
    }

    fun UpDataList(it: MutableList<VideoShowData>?){
        setAdapterList(1, it as MutableList<VideoShowData?>?);
        this.refreshComplete();
    }

    /**
     * A reload shows the activity's showList again rather than fetching anew.
     */
    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {
        val activity = activity as LiveVideoActivity
        setList(activity.showList)
    }

    // Later pages continue from the sort value of the last loaded item
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // Page 1 sends sort 0, and so does a last row with a null sort; if the last row has sort
        // 42, page 2 calls getVedioList(2, 42).
        var sort=0
        if (pageIndex!=1){
            val item = mAdapter?.getItem(mAdapter!!.itemCount - 1)
            if (item!=null){
                sort = item.sort ?: 0
            }
        }
        // The load-more indicator is stopped before the request is made, not when its result
        // arrives.
        refreshLoad?.finishLoadMore()
        val activity = activity as LiveVideoActivity
        activity.getVedioList(pageIndex,sort)
    }

    /**
     * @Description:播放
     */
    override fun onPlay(position: Int, item: VideoShowData) {

        // Playback runs only after the login check; both branches forward to the activity, but
        // only a row with a video URL causes the whole list to be redrawn, so the play marks move
        // to the new index.
        AppHelper.checkLoginAction(requireContext()) {
            if (!item.videoUrl.isNullOrEmpty()) {
                val activity = activity as LiveVideoActivity
                activity.onPlay(position, item)
                mAdapter?.notifyDataSetChanged()
            } else {
                val activity = activity as LiveVideoActivity
                activity.onPlay(position, item)
            }

        }


    }
    /**
     * @Description:progress更新
     */
    override fun upProgessTime(oldItem: VideoShowData) {

    }
    /**
     * @Description:点全屏
     */
    override fun onFullScreen(isFull:Boolean) {

    }
    /** * @desc 上报留存
     * @param startTime
     * @param content
     */
    override fun onRetention(startTime: String, content: String) {

    }
    /**
     * @desc Toast
     * @param mesg
     */
    override fun showToast(mesg: String) {

    }

    override fun showDialog() {
    }

    override fun isCanShowStutus(): Boolean {
        return true
    }


}
