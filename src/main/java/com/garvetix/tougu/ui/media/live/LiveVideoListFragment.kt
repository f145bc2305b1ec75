/*
 * Shows the video list of a LiveVideoActivity, with rows bound by LiveVedioBind, which calls back
 * into this fragment as its LiveVideoBindListener. The fragment fetches nothing itself. initData
 * takes the first list from the host activity, and paging asks the activity to request more
 * through httpGetVideoList. Play state and the play index are read from the activity. A theme
 * change recolours the root, the refresh layout and the custom empty view. The host must be a
 * LiveVideoActivity, because every cast to it uses as and throws otherwise.
 */
package com.garvetix.tougu.ui.media.live

import android.os.Bundle
import android.view.View
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.core.LoadSirUtil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.VideoShowData
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.LiveVedioBind
import com.garvetix.tougu.callback.EmptyListCallback
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.media.comm.PageThemeChange
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.vedio.LiveVideoBindListener

class LiveVideoListFragment : ModuleListFragment<VideoShowData>(), LiveVideoBindListener, PageThemeChange {

    private var emptyListCallback: EmptyListCallback? = null

    override fun getItemBind(): IItemBind<VideoShowData> {
        return LiveVedioBind(this)
    }

    override fun getItemLayout(): Int {
        return R.layout.course_info_list_item
    }

    override fun isCanShowStutus(): Boolean {
        return true
    }

    /**
     * 这里面是初始化View放地方
     */
    override fun initView() {
        //绑定自定义空布局
        mLoadService?.loadLayout?.setupCallback(EmptyListCallback())
        // The callback registered above is looked up and kept so onPageThemeChange can recolour it
        // later; it stays null when loadLayout is null.
        mLoadService?.loadLayout?.getCallback(EmptyListCallback::class.java)?.let {
            emptyListCallback = it as EmptyListCallback
        }
        mLoadService?.loadLayout?.setBackgroundResource(R.color.transparent)
        super.initView()
        // This lookup comes after super.initView; if no view has this id, the call is skipped.
        mView?.findViewById<View>(R.id.other_callback_root)?.setBackgroundResource(R.color.transparent)
    }

    override fun showView(callType: CallBackType) {
        // The empty state is routed through LoadSirUtil to the custom EmptyListCallback with no
        // delay; every other state keeps the base handling.
        if (callType == CallBackType.EMPTY) {
            if (mLoadService != null) {
                LoadSirUtil.postCallbackDelayed(mLoadService!!, EmptyListCallback::class.java, callType, 0L)
            }
        } else {
            super.showView(callType)
        }
    }

    override fun onPageThemeChange(isDark: Boolean, isFirst: Boolean) {
        // Dark uses bg_chat_live and light uses white, for both the root and the refresh layout.
        mView?.setBackgroundResource(if (isDark) R.color.bg_chat_live else R.color.white)
        refreshLoad?.setBackgroundResource(if (isDark) R.color.bg_chat_live else R.color.white)
        emptyListCallback?.onPageThemeChange(isDark)
        // Rebinds every row after the theme change.
        mAdapter?.notifyDataSetChanged()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Pull-to-refresh is off, so the first page comes only from the activity's current list.
        refreshLoad?.setEnableRefresh(false)
        setList((activity as LiveVideoActivity).getShowList())
        // Applies the stored IS_BLACK flag once the list is in place.
        onPageThemeChange(AppKeyCons.IS_BLACK)
    }

    /**
     * Left empty because the list is filled from the activity in initData.
     */
    override fun firstLoad() {
    }

    override fun initData() {
    }

    override fun isShowPlayStat(position: Int): Boolean {
        return (activity as LiveVideoActivity).isShowPlayStat(position);
    }

    override fun getPlayIndex(): Int {
        return (activity as LiveVideoActivity).playIndex;
    }

    override fun onRetention(startTime: String, content: String) {
    }

    override fun onOfflineClickPlayButton(item: VideoShowData, isPlay: Boolean): Boolean {
        return false
    }

    override fun upProgessTime(oldItem: VideoShowData) {
    }

    override fun onFullScreen(isFull: Boolean) {
    }

    override fun onBarrageChange(isBarrage: Boolean) {

    }

    override fun onPlay(position: Int, item: VideoShowData) {
        AppHelper.checkLoginAction(requireContext()) {
            // The block runs only as checkLoginAction allows; both branches start playback, but
            // only an item with a non-empty videoUrl also rebinds the adapter.
            if (item.videoUrl.isNullOrEmpty()) {
                (activity as LiveVideoActivity).onPlay(position, item)
            } else {
                (activity as LiveVideoActivity).onPlay(position, item)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    fun loadMoreData(pageIndex: Int = 1) {
        // Example: when pageIndex is 1 and the refresh layout is on page 3, load-more is
        // triggered; an equal or higher value does nothing, and with no refresh layout the bound
        // is 1.
        if (pageIndex < refreshLoad?.pageIndex ?: 1) {
            refreshLoad?.autoLoadMore()
        }
    }

    fun setList(list: List<VideoShowData>?) {
        // Passes the refresh layout's current page, or 1 when it is null, whereas UpDataList
        // always passes page 1.
        setAdapterList(refreshLoad?.pageIndex ?: 1, list)
        refreshComplete()
    }

    fun UpDataList(list: List<VideoShowData>?) {
        setAdapterList(1, list)
        refreshComplete()
    }

    override fun onReload(v: View, type: CallBackType, stat: Int, isBnt: Boolean) {
        // Retrying from a status view reloads the activity's cached list and sends no request.
        setList((activity as LiveVideoActivity).getShowList())
    }

    override fun onLoadMoreData() {
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        var sort = 0
        if (pageIndex != 1) {
            // For later pages, the sort of the last loaded item is sent as the cursor; for
            // example, page 2 with last sort 57 calls httpGetVideoList(2, 57), and page 1 sends 0.
            val lastVideo = mAdapter?.getItem(mAdapter!!.getItemCount() - 1)
            sort = lastVideo?.sort ?: 0
        }
        // Load-more is finished before the request goes out; new rows arrive later through
        // setList.
        refreshLoad?.finishLoadMore()
        (activity as LiveVideoActivity).httpGetVideoList(pageIndex, sort)
    }

    override fun showDialog() {

    }

    override fun showToast(mesg: String) {

    }

}
