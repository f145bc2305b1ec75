/*
 * Shows one paged column of feed items in a list and tells a host how tall its content is through
 * an OnHeightChange callback. The host calls setData with the column id and callback. initView
 * obtains MainViewModel and KingViewModel if setData has not, and initData registers observers on
 * string keys before this fragment sends any list request. Page 1 is requested the first time
 * onSupportVisible runs, or again after updatePage. The helper listeners and observers in this
 * package read and write this fragment's internal fields, so pageNum, height, isfirst, icid,
 * changePosition and httpLikeGuangData are state they all share.
 */
package com.garvetix.tougu.ui.main.child

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import com.valvanor.fjjhclient.data.ShareData
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeGuangAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.ShareDialog
import com.garvetix.tougu.weiget.dialog.SharesListener
import com.garvetix.tougu.weiget.dialog.SubscribeDialog
import org.json.JSONObject

/**
 * position is passed in every changeHeight call, so the host can tell which child's height
 * changed.
 */
class ChildGuangFragment(internal var position: Int = 0) :
    ModuleListFragment<Any>(),
    SharesListener, ChildScroll {

    /**
     * With isNotCoordinatorLayout true (the default), initData turns off the list's nested
     * scrolling and setCanScroll can switch it. With false, nested scrolling is never touched.
     */
    constructor(position: Int = 0, isNotCoordinatorLayout: Boolean) : this(position) {
        this.isNotCoordinatorLayout = isNotCoordinatorLayout
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun getStatRootId(): Int {
        return com.garvetix.appmodule.R.id.base_refreshload
    }

    private var isShowTitle=false
    internal var viewModel: MainViewModel?=null
    internal var kingViewModel:KingViewModel?=null
    /**
     * Set by the first load in onSupportVisible, so later visits only scroll to the top and
     * re-report the height. updatePage clears it.
     */
    private var isInit: Boolean = false
    private val layoutId = R.layout.fragment_exclusive_info_home
    /**
     * Sent as the columnId request parameter. The value -2 is the only one for which a no-access
     * result reports the height and switches the host's tab.
     */
    private var columnId: Int = 1
    private var duJia: MutableList<GuangData> = ArrayList()
    internal var onHeightChange: OnHeightChange? = null
    private var isNotCoordinatorLayout = true

    override fun getLayoutId(): Int {
        return layoutId
    }
    /**
     * Last content height passed to changeHeight. It starts at 600 and is replaced by the list's
     * scroll range, the empty view's height, or the study view's height plus 150.
     */
    var height = 600
    internal var hasAuth: Boolean = true
    /**
     * Stays true until the first list result or failure is handled. While it is true most height
     * reports are held back; GuangLayoutListener still reports for position 0.
     */
    internal var isfirst = true
    private var shareDialog: ShareDialog? = null

    /**
     * Row clicks go to a GuangItemClickListener bound to this fragment, so they reach these view
     * models and the shared fields.
     */
    override fun initAdapter(): BaseRvAdapter<Any> {
        val adapter = HomeGuangAdapter(requireContext(), GuangItemClickListener(this))
        getBaseRv()?.adapter = adapter
        return adapter
    }

    override fun initView() {
        // Skipped when setData has already obtained the view models.
        if(viewModel == null){
            viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
            kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        }
        super.initView()
    }

    /**
     * The column and callback should be set before the fragment becomes visible, because the first
     * load in onSupportVisible reads columnId.
     */
    fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        try{
            this.columnId = columnId
            this.onHeightChange = onHeightChange
            if(viewModel == null){
                viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
                kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
            }
        }catch (e:Exception){
            // If obtaining the view models throws, the column and callback are still stored, and
            // the view models stay null until initView obtains them.
            this.columnId = columnId
            this.onHeightChange = onHeightChange
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.visibility = View.GONE
        // Registers the result observers before this fragment sends any list request.
        initHttp()
        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }
        if (isNotCoordinatorLayout) {
            getBaseRv()?.isNestedScrollingEnabled = false
        }
        // Pull-to-refresh is turned off here. Paging runs through load-more, which asks for
        // pageNum + 1; for example, page 3 after page 2 has loaded.
        getRefreshLoad()?.setEnableRefresh(false)
        getRefreshLoad()?.setEnableLoadMore(true)
        getRefreshLoad()?.setOnLoadMoreListener {
            // httpGetGuangListData stores the new page number before the request. The failure
            // observers step it back by one when it is above 1.
            httpGetGuangListData(pageNum + 1)
            getRefreshLoad()?.finishLoadMore()
        }
        getRefreshLoad()?.setOnRefreshListener {
            httpGetGuangListData(1)
        }
        // A user who is not logged in is sent to the login page. Otherwise the message screen
        // opens.
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            if (!AppHelper.isImLogin()) {
                AppHelper.toLoginPage(requireContext())
            }else{
                RongMsgActivity.toMsg(context);
            }
        }
        // Starts an external app's launcher activity by explicit package and class in a new task.
        // If that app is missing, the ActivityNotFoundException is caught and a toast asks the
        // user to install it.
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.component = cmp
                requireActivity().startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        }

    }



    /**
     * Has no effect when isNotCoordinatorLayout is false.
     */
    fun setCanScroll(canScroll: Boolean) {//是否可滑动
        if (isNotCoordinatorLayout) {
            getBaseRv()?.isNestedScrollingEnabled = canScroll
        }
    }

    /**
     * On every visit this re-reports the last height for this position, records an event through
     * UMHelper and scrolls to the top. Page 1 is requested only on the first visit, or after
     * updatePage.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (onHeightChange != null) {
            onHeightChange!!.changeHeight(height, position)
        }
        UMHelper.onEvent(requireContext(),"click_index_guangchangTAB")
        scrollToTop()
        if (!isInit) {
            isInit = true
            httpGetGuangListData(1)
        }
    }

    override fun scrollToTop() {
        getBaseRv()?.scrollToPosition(0)
    }

    /**
     * If the fragment is visible, page 1 loads now. isInit stays false in that case, so the next
     * onSupportVisible loads page 1 again.
     */
    override fun updatePage() {
        isInit = false
        if (isSupportVisible()) {
            httpGetGuangListData(1)
        }
    }

    /**
     * The item whose like or unlike request is pending. The success observers set its liked flag
     * and clear it; the failure observers only clear it.
     */
    internal var httpLikeGuangData: GuangData? = null
    private fun initHttp() {

        setBaseUpdata(viewModel)
        // A failed page moves pageNum back, never below 1, so the next load-more asks for the same
        // page again. The list and the empty view are shown and the study view is hidden.
        viewModel?.get("getGuangListDataFail")?.observe(this, Observer<Any?> {

            if (pageNum > 1) {
                pageNum--
            }
            hasAuth = true
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility =
                View.VISIBLE
           requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility =
                View.GONE
            // A failure on the first load reports no height. Later failures re-report the current
            // height.
            if (!isfirst) {
                onHeightChange?.changeHeight(height, position)
            }
            isfirst = false
        })
        // Without access, the list and empty views are hidden, load-more is turned off and the
        // study view is shown in their place.
        viewModel?.get("getGuangListNoAuth")?.observe(this, Observer<Any?> {

            if(pageNum > 1){
                pageNum--
            }

            hasAuth = false
            getRefreshLoad()?.setEnableLoadMore(false)
            refreshComplete()
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the view's own wrapped
            // height even before layout. Adding 150 turns a 300-pixel view into a height of 450.
            requireView().findViewById<LinearLayout>(R.id.ll_study).measure(0, 0)
            height = requireView().findViewById<LinearLayout>(R.id.ll_study).measuredHeight + 150
            // Only column -2 reports this height and asks the host to switch to tab 1.
            if (columnId == -2) {
                onHeightChange?.changeHeight(height, position)
                onHeightChange?.changeTab(1)
            }

            isfirst = false

        })
        viewModel?.get("getGuangListData")?.observe(this, GuangListObserver(this))

        viewModel?.get("getHotSubFail")?.observe(this, HotSubFailObserver)
        // A non-empty hot-subscription list is wrapped in a placeholder GuangData that carries
        // only that list, and inserted at addPosition (3). The subscribe observers below read the
        // same index.
        viewModel?.get("getHotSub")?.observe(this, object :
            Observer<ArrayList<ImitateListData>> {
            override fun onChanged(value: ArrayList<ImitateListData>?) {
                if (value != null && value.size > 0) {
                    val guangData = GuangData(1,"",1,1,"",1,ArrayList(),null,value,null,1,"","","","","",1,1,0)
                    mAdapter?.mData?.add(addPosition, guangData)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        })
        viewModel?.get("getFollowError")?.observe(this, FollowErrorObserver)
        // Follow results toggle followed between 1 and 0 on every row whose investment consultant
        // has the id icid. The direction is taken from the row's current value, and the matching
        // actionId is saved as a behavior. If no row matches, the behavior is saved without an
        // actionId.
        viewModel?.get("getFollow")?.observe(this, object :
            Observer<Any?> {
            override fun onChanged(value: Any?) {
                val behavior = JSONObject()
                behavior.put("target", icid)
                behavior.put("targetType", "investment_consultant")
                // Each adapter item is cast to GuangData, so the list must hold only GuangData
                // rows.
                mAdapter?.mData!!.forEach { it as GuangData
                    if (it.invest != null) {
                        if(it.invest!!.icId == icid){
                            if(it.invest!!.followed == 1){
                                behavior.put("actionId", "favor_cancel")
                                it.invest!!.followed = 0
                            }else{
                                behavior.put("actionId", "favor_add")
                                it.invest!!.followed = 1
                            }
                        }
                    }
                }
                viewModel?.saveNewBehavior(behavior)
                mAdapter?.notifyDataSetChanged()
            }
        })

        // No access to subscribe opens the purchase dialog.
        kingViewModel?.get("getImitateSubscribeNoAuth")?.observe(this,object :Observer<ApiException>{
            override fun onChanged(error: ApiException?) {
                BuyCourseDialog(requireContext(), "如果您需要订阅该内容", "", 1).show()
            }
        })
        // Reaching the subscription limit opens the purchase dialog with an explanation.
        kingViewModel?.get("getImitateSubscribeNoEnough")?.observe(this,object :Observer<ApiException>{
            override fun onChanged(error: ApiException?) {
                BuyCourseDialog(requireContext(), "已订阅的数量已达上限", "您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。", 1).show()
            }
        })
        // Marks the item at changePosition inside the row at addPosition as subscribed, shows a
        // confirmation that names its title and subtitle, and saves a sub_add behavior.
        // changePosition must still point at the item tapped in goToAllCourse.
        kingViewModel?.get("getImitateSubscribe")?.observe(this, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                (mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].subscript = true
                mAdapter?.notifyDataSetChanged()
                SubscribeDialog(requireContext(), "订阅成功后，您将会收到" +( mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].title + "-" +(mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].subTitle + "的消息推送，请关注消息中心。").show()
                val behavior = JSONObject()
                behavior.put("actionId", "sub_add")
                behavior.put("target", (mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].id)
                behavior.put("targetType", "simulation")
                kingViewModel?.saveNewBehavior(behavior)
            }
        })
        // Saves a sub_cancel behavior for the same item, then clears its subscribed flag.
        kingViewModel?.get("getImitateUnSubscribe")?.observe(this, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                //取消订阅
                val behavior = JSONObject()
                behavior.put("actionId", "sub_cancel")
                behavior.put("target", (mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].id)
                behavior.put("targetType", "simulation")
                kingViewModel?.saveNewBehavior(behavior)
                (mAdapter?.mData?.get(addPosition) as GuangData).imitateListData!![changePosition].subscript = false
                mAdapter?.notifyDataSetChanged()
            }
        })
        // A failed like leaves the liked flag as it was and only releases the pending item.
        viewModel?.get("likeFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(value: ApiException?) {
                httpLikeGuangData = null
            }
        })
        // Like success sets liked to 1 on the pending item and redraws the list.
        viewModel?.get("like")?.observe(this, object : Observer<Int?> {
            override fun onChanged(value: Int?) {
                httpLikeGuangData?.liked = 1
                httpLikeGuangData = null
                mAdapter?.notifyDataSetChanged()
            }
        })
        // A failed unlike leaves the liked flag as it was.
        viewModel?.get("unlikeFail")?.observe(this, object : Observer<ApiException?> {
            override fun onChanged(value: ApiException?) {
                httpLikeGuangData = null
            }
        })
        // Unlike success sets liked to 0 on the pending item.
        viewModel?.get("unlike")?.observe(this, object : Observer<Int?> {
            override fun onChanged(value: Int?) {
                httpLikeGuangData?.liked = 0
                httpLikeGuangData = null
                mAdapter?.notifyDataSetChanged()
            }
        })

    }

    /**
     * GuangListObserver reads pageNum to pass it to setAdapterList and to fetch hot subscriptions
     * only for page 1, so it is stored before the request.
     */
    fun httpGetGuangListData(pageNum: Int) {
        this.pageNum = pageNum

        val params = LinkedHashMap<String, Any>()
        params["columnId"] = columnId
        params["page"] = pageNum
        params["size"] = pageSize

        viewModel?.getGuangListData(params)
    }

    /**
     * Rows requested per page.
     */
    private val pageSize: Int = 15

    internal var pageNum = 1
    /**
     * Index in the adapter data where the hot-subscription row is inserted and later read back.
     */
    private var addPosition = 3

    /**
     * Consultant id from the last follow tap. The getFollow observer matches rows against it.
     */
    internal var icid: Int = 0
    /**
     * Item index from the last follow or subscribe tap.
     */
    internal var changePosition: Int = 0
    /**
     * httpLikeGuangData must be set first, or the !! throws. type is always 1.
     */
    internal fun httpGiveLike() {
        val params = LinkedHashMap<String, Any>()
        params["contentId"] = httpLikeGuangData?.id!!
        params["type"] = 1
        viewModel?.giveLike(params)
    }

    /**
     * Sends the same contentId and type parameters as httpGiveLike.
     */
    internal fun httpGiveUnlike() {
        val params = LinkedHashMap<String, Any>()
        params["contentId"] = httpLikeGuangData?.id!!
        params["type"] = 1
        viewModel?.giveUnlike(params)
    }

    override fun shareBack(
        stat: Int,
        type: Int,
        shareData: ShareData?
    ) {
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
    }
    private fun showShareDialog(shareData: ShareData){
        shareDialog = ShareDialog(requireActivity(), shareData, this)
        shareDialog?.setOnDismissListener {
            shareDialog = null
        }
        shareDialog?.show()
    }
}
