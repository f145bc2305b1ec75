/*
 * Shows the user's purchased courses as a list, loaded through MainViewModel each time the page
 * becomes visible or resumes. initHttp subscribes to three keyed streams: course data fills the
 * adapter, while the failure and network streams swap the empty-state data and redraw the empty
 * view. The empty-state button either sends a user without a token to login or calls changeIndex
 * on the parent CoursePagerFragment. Each subscription goes through a null-safe call, so it
 * depends on viewModel having been assigned in initView.
 */
package com.garvetix.tougu.ui.media.course

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.callback.PageStats
import com.garvetix.appmodule.data.BuyCourse
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.bind.CourseMeListBind
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper

class MyCourseFragment : ModuleListFragment<Any>() ,CourseMeListBind.OnGoToAllCourse{
    private var viewModel: MainViewModel? = null
    private val param = mutableMapOf<String, Any>()
    private var position = 0
    private var showBnt = false
    /**
     * Typed as Any so it can be handed straight to the base class through getCallBackData. It
     * holds either the empty-course message or the no-network message, depending on which stream
     * fired last.
     */
    private var callBack: Any = CallBackData(R.mipmap.optional_empty, "暂无课程，请先逛逛", "")

    override fun isShowBnt(): Boolean = showBnt

    override fun getCallBackData(): Any = callBack

    override fun getItemLayout(): Int {
        return R.layout.course_melist_item
    }

    // A new bind is created on each access so it picks up the current token
    override fun getItemBind(): IItemBind<Any> = CourseMeListBind(0, this, token)

    override fun getStatRootId(): Int {
        return super.getStatRootId()
    }

    /**
     * For the local-button state, an empty token sends the user to the login page. Otherwise the
     * call goes to the parent pager's changeIndex. Every other state falls through to the base
     * reload.
     */
    override fun onReload(v: View?, type: CallBackType?, stat: Int, isBnt: Boolean) {
        if (stat == PageStats.TYPE_LOCAL_BNT) {
            if (token == "") {
                AppHelper.toLoginPage(requireContext())
            } else {
                if (parentFragment is CoursePagerFragment)
                    (parentFragment as CoursePagerFragment).changeIndex()
            }
        } else
            super.onReload(v, type, stat, isBnt)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Resets the empty state to the default message, so a no-network message from an earlier
        // failure doesn't linger when the page is shown again.
        callBack = CallBackData(R.mipmap.optional_empty, "暂无课程，请先逛逛", "")
        // The page numbers are ignored by onRefreshLoad, which always sends the same param map,
        // and this class never fills that map.
        onRefreshLoad(1, 10)
    }

    override fun showIsEmpty() {
        if (token == "") {
            setHashData(false)
        }
        super.showIsEmpty()
    }

    override fun onResume() {
        super.onResume()
        onRefreshLoad(1, 10)
    }

    override fun initView() {
        position = arguments?.getInt("position") ?: 0
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        UMHelper.onEvent(requireContext(), "access_wode_kecheng")
        initHttp()
        // Load-more stays off because requests carry no page number.
        setLoadMoreOpen(false)
        baseRv?.setBackgroundColor(resources.getColor(R.color.f5f5f5))
    }

    private fun initHttp() {
        viewModel?.get<List<BuyCourse>>("getMeCourseData")?.observe(this, Observer<List<BuyCourse>> {
            // A null or empty list shows the empty view. Otherwise the list goes to the adapter at
            // the current page index, or 1 when refreshLoad is null.
            if (it != null && !it.isNullOrEmpty()) {
                setAdapterList(refreshLoad?.pageIndex ?: 1, it)
            } else {
                showView(CallBackType.EMPTY)
            }
            refreshComplete()
        })
        viewModel?.get<Any?>("getMeCourseDataFail")?.observe(this, Observer {

            // The failure and network handlers both end with refreshComplete, so the refresh
            // indicator stops whichever way the request ends.
            setData(null)
            showBnt = false
            callBack = CallBackData(R.mipmap.optional_empty, "暂无课程，请先逛逛", "")
            showView(CallBackType.EMPTY)
            showIsEmpty()
            mAdapter?.notifyDataSetChanged()
            refreshComplete()
        })
        viewModel?.get<Any?>("NetWork")?.observe(this, Observer {
            showBnt = false
            // The third argument is the label of the empty-state button.
            callBack = CallBackData(R.mipmap.no_network, "网络不给力，请稍后重试\n请检查网络已处于开启状态", "立即登录")
            showView(CallBackType.EMPTY)
            showIsEmpty()
            mAdapter?.notifyDataSetChanged()
            refreshComplete()
        })
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        viewModel?.getMeCourseData(param)
    }

    override fun onCourseClick() {
        UMHelper.onEvent(requireContext(), "click_wode_kecheng_content")
    }

    override fun goToAllCourse() {
        if (parentFragment is CoursePagerFragment)
            (parentFragment as CoursePagerFragment).changeIndex()
    }
}
