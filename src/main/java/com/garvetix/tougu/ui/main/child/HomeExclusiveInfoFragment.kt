/*
 * Shows a paged list of SelfRecord items for one column, requesting pages through MainViewModel
 * and reacting to three result keys it observes: list data, failure and no access. After each
 * result it measures the visible content and reports that height, with position, to an
 * OnHeightChange callback so a host can size its container. setData should run before initData,
 * because the first request reads columnId there. Refresh resets page to 1 and load-more
 * increments it. Item clicks open TopicInfoActivity, and two action rows open messaging or an
 * external app.
 */
package com.garvetix.tougu.ui.main.child

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.SharesListener

/**
 * 专题信息
 */
@Deprecated(message = "暂时未使用")
class HomeExclusiveInfoFragment(var position: Int = 0): ModuleListFragment<SelfRecord>(), SharesListener {

    private val layoutId = R.layout.fragment_exclusive_info
    override fun getLayoutId(): Int = layoutId
    /**
     * Sent as the "columnId" request parameter; the value -2 also makes the no-access result
     * report height and switch tabs.
     */
    private var columnId = 1
    private var duJia: MutableList<SelfRecord> = arrayListOf()
    private var shareDialog: ShareDialog? = null
    private var viewModel: MainViewModel? = null
    /**
     * Last measured content height passed to onHeightChange; stays 600 until a result is measured,
     * so an early onSupportVisible reports 600.
     */
    private var height = 600
    private var hasAuth = true
    /**
     * True until the first result has been handled; it suppresses the height report for that first
     * result, except for position 0 on list data.
     */
    private var isfirst = true
    /**
     * Page number sent with each request: 1 on refresh, and incremented before each load-more
     * request.
     */
    private var page = 1

    private var onHeightChange: OnHeightChange? = null
    private var isShowTitle = true

    override fun initView() {
        // The view model is obtained before delegating to super.initView, so it is already set
        // when initData registers observers and requests data.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    /**
     * Stores the column and callback; initData reads columnId for its first request, so call this
     * first.
     */
    fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        this.columnId = columnId
        this.onHeightChange = onHeightChange
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.topicinfo_tab)?.visibility = View.GONE
        initHttp()

        if (isShowTitle){
            requireView().findViewById<TextView>(R.id.exclusive_info_title).visibility = View.VISIBLE
        }else{
            requireView().findViewById<TextView>(R.id.exclusive_info_title).visibility = View.GONE
        }
        // The title comes from the "itemName" argument, or is empty if that argument is missing.
        requireView().findViewById<TextView>(R.id.exclusive_info_title).text = arguments?.getString("itemName")?:""
        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }

        // Nested scrolling is off by default, leaving scroll to an outer parent; setCanScroll can
        // turn it back on.
        baseRv?.isNestedScrollingEnabled = false
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(true)
        // Finishes the load-more animation right after sending the request; the rows arrive later
        // through the getNewListData observer.
        refreshLoad?.setOnLoadMoreListener {
            page++
            val param = mutableMapOf<String, Any>()
            param["columnId"] = columnId
            param["page"] = page
            param["size"] = 15
            viewModel?.getNewListData(param)
            refreshLoad?.finishLoadMore()
        }

        // Refresh is disabled just above, so this listener only runs if refresh is enabled again.
        refreshLoad?.setOnRefreshListener {
            page = 1
            loadData()
        }


        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens messages when the IM session is logged in, otherwise the login page.
                if (AppHelper.isImLogin()) {
                    RongMsgActivity.toMsg(context)
                } else {
                    AppHelper.toLoginPage(requireContext())
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                // Starts the named package's launcher activity as a new task; if it is not
                // installed, ActivityNotFoundException is caught and a toast is shown.
                try {
                    val intent = Intent("android.intent.action.MAIN")
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp
                    requireActivity().startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
                }
            }
        })

        loadData()
        viewModel?.getHomeName()
    }

    fun setCanScroll(canScroll:Boolean){
        baseRv?.isNestedScrollingEnabled = canScroll
    }

    override fun initAdapter(): BaseRvAdapter<SelfRecord> {
        val adapter =
                SelfBannerDataRvAdapter(requireContext(),
                        object: SelfBannerDataRvAdapter.OnColumnClickListener{
                            override fun columnData(data: SelfRecord) {
                                // A null record, column id or name falls back to 0 and an empty
                                // string.
                                TopicInfoActivity.toTopicInfo(context, data?.columnId?.toInt()?:0, data?.columnName ?: "")
                            }
                        }
                    )
        baseRv?.adapter = adapter
        return adapter
    }

    private fun initHttp(){
        setBaseUpdata(viewModel)

        viewModel?.get("getNewListData")?.observe(this, Observer<MutableList<SelfRecord>?> {
            hasAuth = true
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.GONE
            if (it != null && it.size > 0) {
                requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                refreshLoad?.pageIndex
                // Passes the current page so the base list class can place this batch of rows.
                setAdapterList(page, it)
                val observer = baseRv?.viewTreeObserver
                // Waits for the next layout pass so the scroll range includes the new rows; the
                // listener removes itself, so it runs once per result.
                observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                    override fun onGlobalLayout() {
                        baseRv?.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                        height = baseRv!!.computeVerticalScrollRange()
                        if (height == 0) {
                            // A zero scroll range is replaced by 1000 so the host never gets a
                            // zero height.
                            height = 1000
                        }
                        if (!isfirst) {
                            onHeightChange?.changeHeight(height, position)
                        }
                        // At position 0 the first result is still reported. Later results pass
                        // both checks, so changeHeight is called twice with the same height.
                        if (position == 0){
                            onHeightChange?.changeHeight(height, position)
                        }
                        isfirst = false
                    }
                })
            } else {
                // An empty result on page 1 swaps in the empty view. An empty later page leaves
                // the list as it is and reports no height.
                if (page == 1) {
                    requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    // measure(0, 0) uses UNSPECIFIED in both directions, so measuredHeight gives
                    // the view's natural height before layout.
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                    height = requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight
                    if (!isfirst) {
                        onHeightChange?.changeHeight(height, position)
                    }
                    isfirst = false
                }
            }
            refreshComplete()
        })

        // On failure the list and the empty view are both shown, and the previously stored height
        // is reported again.
        viewModel?.get("getNewListDataFail")?.observe(this, Observer<Any?> {
            hasAuth = true
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.GONE
            if (!isfirst) {
                onHeightChange?.changeHeight(height, position)
            }
            isfirst = false
        })

        // Without access, load-more is turned off and a study panel replaces the list. Its height
        // plus 150 is stored, for example a 400 px panel gives 550.
        viewModel?.get("getNewListNoAuth")?.observe(this, Observer<Any?> {
            hasAuth = false
            refreshLoad?.setEnableLoadMore(false)
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study).measure(0, 0)
            height = requireView().findViewById<LinearLayout>(R.id.ll_study).measuredHeight + 150
            // Only column -2 reports this height and asks the host to switch to tab 1.
            if (columnId == -2) {
                onHeightChange?.changeHeight(height, position)
                onHeightChange?.changeTab(1)
            }
            isfirst = false
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reports the stored height again whenever this page becomes visible, so the host matches
        // this page's content.
        onHeightChange?.changeHeight(height, position)
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

    }

    /**
     * 加载数据
     */
    fun loadData() {
        // Requests use a fixed page size of 15 for the current columnId and page.
        val param = mutableMapOf<String, Any>()
        param["columnId"] = columnId
        param["page"] = page
        param["size"] = 15
        viewModel?.getNewListData(param)
    }

    override fun shareBack(stat: Int, type: Int, shareData: ShareData?) {

    }

    /**
     *显示分享dialog
     */
    private fun showShareDialog(shareData: ShareData){
        //弹分享框
        shareDialog = ShareDialog(requireActivity(), shareData, this)
        // Clears the reference on dismiss, so the next call builds a fresh dialog.
        shareDialog?.setOnDismissListener(DialogInterface.OnDismissListener { shareDialog = null })
        shareDialog?.show()
    }
}
