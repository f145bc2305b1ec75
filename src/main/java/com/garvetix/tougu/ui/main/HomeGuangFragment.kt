/*
 * Shows a paged list of GuangData items for one column, fetched from MainViewModel with columnId,
 * page and a size of 15, and tells the hosting OnHeightChange how tall its content is so the host
 * can size this page. Results arrive through observers keyed by strings and registered in
 * upDataUi. They switch between the list, the empty view and the study view, then measure
 * whichever is visible and report the height with this fragment's position. A follow click records
 * the item's icId before calling the view model, so that the "getFollow" observer can find and
 * flip the matching rows. setData should come before initData, because loadData reads columnId
 * when the first request is sent.
 */
package com.garvetix.tougu.ui.main

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeGuangAdapter
import com.garvetix.tougu.dialog.GuanZhuDialog
import com.garvetix.tougu.dialog.ShareDialog
import com.garvetix.tougu.dialog.SharesListener
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.utils.AppHelper
import org.json.JSONObject

class HomeGuangFragment(private var position: Int = 0) : ModuleListFragment<Any>(),
    SharesListener {
    private val layoutId = R.layout.fragment_exclusive_info

    override fun getLayoutId(): Int {
        return layoutId
    }

    private var isShowTitle: Boolean = false

    private var viewModel: MainViewModel? = null


    override fun initView() {
        if(viewModel == null){
            viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        }
        super.initView()
    }


    override fun getStatRootId(): Int = com.garvetix.appmodule.R.id.base_refreshload

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Page index sent with each request and passed to setAdapterList. Refresh resets it to 1, and
     * load more raises it before requesting.
     */
    private var page = 1
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

    }

    override fun isNeedRefload(): Boolean {
       return true
    }


    /**
     * Column sent as "columnId". The value -2 is checked in the no-auth observer.
     */
    private var columnId:Int = 1

    private var onHeightChange:OnHeightChange?=null


    private var duJia: List<GuangData> = arrayListOf()


    /**
     * Last reported content height. It stays at 600 until a result has been measured, and that is
     * the value onSupportVisible reports before any data arrives.
     */
    var height = 600
        private set

    private var hasAuth = true

    /**
     * Stores the column and callback and creates the view model if none exists yet. If creation
     * throws, the catch still keeps both values, and viewModel stays null, so every later
     * viewModel?. call does nothing.
     */
    fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        try {
            this.columnId = columnId
            this.onHeightChange = onHeightChange
            if(viewModel==null){
                viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
            }

        }catch (e:Exception){
            this.columnId = columnId
            this.onHeightChange = onHeightChange
        }



    }

    /**
     * True until the first list, failure or no-auth result is handled. The empty and failure
     * branches skip their height report while it is still true.
     */
    private var isfirst = true


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Looked up as nullable, so the title bar is hidden only when the layout contains it.
        val llDiShow: LinearLayout? = requireView().findViewById( R.id.ll_title)

        if(llDiShow!=null) {
            llDiShow.visibility = View.GONE
        }


        upDataUi()

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }

        // The list does not scroll on its own until setCanScroll(true), and pull-to-refresh is
        // off, so only load more works at the start.
        baseRv?.setNestedScrollingEnabled(false)
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(true)

        refreshLoad?.setOnLoadMoreListener {
            // The page is raised before the request and the spinner is closed at once. The new
            // rows come in later through the "getGuangListData" observer, which appends using the
            // already raised page.
            page++
            val parames =
                linkedMapOf<String, Any>("columnId" to columnId, "page" to page, "size" to 15)
            viewModel?.getGuangListData(parames)
            refreshLoad?.finishLoadMore()

        }


        refreshLoad?.setOnRefreshListener {
            page = 1
            loadData()
        }

        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }


        // 申请开票单击事件
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {


            // Opens the launcher activity of an external app by explicit package and class in a
            // new task. If that app is not installed, startActivity throws
            // ActivityNotFoundException and a toast is shown.
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI"
                )
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                requireActivity().startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        }



        /**
         *  加载首屏数据
         */
        loadData()

    }

    /**
     * Type 0 is the follow button. icid and the clicked position are saved first, then either a
     * confirm dialog leads to deleteFollow (already followed) or getFollow is called directly.
     */
    override fun initAdapter(): BaseRvAdapter<Any> {
        val click = object: HomeGuangAdapter.OnItemChildClick{
            override fun click(type: Int,data: GuangData,position:Int) {
                if (type == 0) { // 关注单击事件
                    val parames =
                        linkedMapOf<String, Any>("icId" to data.invest.icId)
                    this@HomeGuangFragment.icid = data.invest.icId
                    changePosition = position
                    if (data.invest.followed == 1) {

                        val guanZhuDialog =
                            GuanZhuDialog(requireContext()).apply {
                                show()
                                setListener(object : GuanZhuDialog.OnFollowChangeListener {
                                    override fun sure() {
                                        viewModel?.deleteFollow(parames)
                                    }

                                })
                            }
                    } else {
                        viewModel?.getFollow(parames)
                    }
                }
            }
        }
        val adapter = HomeGuangAdapter(requireContext(), click)




        // The adapter is attached to baseRv here as well as being returned to the base class.
        baseRv?.adapter = adapter
        return adapter
    }

    fun setCanScroll(canScroll: Boolean) {
        baseRv?.setNestedScrollingEnabled(canScroll)
    }


    /**
     * Wires the base class to the view model and registers every result observer. initData calls
     * this before its first loadData.
     */
    private fun upDataUi() {
        setBaseUpdata(viewModel)


        viewModel?.get("getGuangListData")?.observe(this@HomeGuangFragment) {
            hasAuth = true
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.GONE
            // Only a non-empty result replaces or extends the adapter list, with setAdapterList
            // deciding by page. The height is read after the next layout pass, because the scroll
            // range is only correct once the new rows are laid out.
            if (it != null && it.size > 0) {
                requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                    View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                refreshLoad?.getPageIndex()

                setAdapterList(page, it)
                baseRv?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself, so each result triggers one measurement.
                        baseRv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        height = baseRv!!.computeVerticalScrollRange()
                        // A zero scroll range, for example before any rows are laid out, is
                        // reported as 1000 instead.
                        if (height == 0) {
                            height = 1000
                        }
                        onHeightChange?.changeHeight(height, position)
                        // For position 0 the same height is reported a second time.
                        if (position == 0) {
                            onHeightChange?.changeHeight(height, position)
                        }


                        isfirst = false

                    }
                });


            } else if (page == 1) {
                requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                    View.VISIBLE


                // measure(0, 0) uses unspecified specs, giving the empty view's natural height
                // even though it has not been laid out yet.
                requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0);
                height =
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).getMeasuredHeight();

                if (!isfirst) {
                    onHeightChange?.changeHeight(height, position)
                }
                isfirst = false
            }
            refreshComplete()
        }

        // On failure both the list and the empty view are shown, and the previous height is
        // reported again unless this is the first result.
        viewModel?.get("getGuangListDataFail")?.observe(this@HomeGuangFragment) {
            hasAuth = true
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.GONE

            if (!isfirst) {
                onHeightChange?.changeHeight(height, position)
            }
            isfirst = false


        }
        // Without authorization, paging is turned off and the study view replaces both the list
        // and the empty view. Its height gets 150 added, so a measured height of 400 is stored as
        // 550.
        viewModel?.get("getGuangListNoAuth")?.observe(this@HomeGuangFragment) {
            hasAuth = false
            refreshLoad?.setEnableLoadMore(false)
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study).measure(0, 0)
            height = requireView().findViewById<LinearLayout>(R.id.ll_study)
                .getMeasuredHeight() + 150

            // The height is reported and tab 1 is selected only for column -2. For other columns
            // the new height is kept until onSupportVisible.
            if (columnId == -2) {
                onHeightChange?.changeHeight(height, position)
                onHeightChange?.changeTab(1)
            }

            isfirst = false



        }
        // Every row whose icId equals the saved icid has its followed flag flipped, and actionId
        // records the direction. If several rows match, the last flip decides actionId. If none
        // match, the JSON is sent without an actionId.
        viewModel?.get("getFollow")?.observe(this@HomeGuangFragment) {
            val adapter = mAdapter

            kotlin.run {
                val json = JSONObject()
                json.put("target", icid)
                json.put("targetType", "investment_consultant")
                for (data in adapter?.mData!!) {
                    data as GuangData
                    if (data.invest.icId == icid) {
                        if (data.invest.followed == 1) {
                            json.put("actionId", "favor_cancel")
                            data.invest.followed = 0

                        } else {
                            json.put("actionId", "favor_add")
                            data.invest.followed = 1
                        }


                    }
                }
                viewModel?.saveNewBehavior(json)
                // Redraws every row, because more than one row may have changed.
                adapter.notifyDataSetChanged()
            }
        }
    }


    private var shareDialog: ShareDialog? = null

    override fun shareBack(stat: Int, type: Int, shareData: ShareData) {

    }

    private var icid = 0
    /**
     * Reports the stored height each time this page becomes visible, so the host can resize when
     * it switches to this page.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()

        onHeightChange?.changeHeight(height, position)

    }

    private var changePosition = 0

    /**
     * Requests the current page. Refresh sets page back to 1 before calling this.
     */
    fun loadData() {
        val parames =
            linkedMapOf<String, Any>("columnId" to columnId, "page" to page, "size" to 15)
        viewModel?.getGuangListData(parames)
    }


    /**
     * The reference is cleared on dismiss, so shareDialog is non-null only while a dialog exists.
     */
    private fun showShareDialog(shareData: ShareData) {
        shareDialog = ShareDialog(requireContext(), shareData, this).apply {
            setOnDismissListener {
                shareDialog = null
            }
        }
        shareDialog?.show()
    }
}
