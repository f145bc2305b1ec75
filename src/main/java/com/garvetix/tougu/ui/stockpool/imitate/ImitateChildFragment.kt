/*
 * Shows a list of ImitateListData items in a RecyclerView, sorts it by the current ImitateSort and
 * position, and lets the user subscribe to or unsubscribe from one item at a time. initData gets
 * KingViewModel and observes its named LiveData channels, builds the adapter with a tap callback,
 * and wires the refresh layout. Data comes either from the ViewModel's getImitateList channel or
 * from updateList, and goes through updateRecycler, which sorts it, copies it into the adapter and
 * reports the measured height to OnHeightChange. optImitateListData is shared between the tap
 * callback and the subscribe observers, and it blocks new taps until a result or a cancel clears
 * it.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ImitateTeacherAdapter
import com.garvetix.tougu.data.enum_.ImitateSort
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.garvetix.tougu.weiget.dialog.SubscribeDialog
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog
import org.json.JSONObject

class ImitateChildFragment() : ModuleFragment() {
    private var kingViewModel: KingViewModel? = null
    override fun getContentId(): Int = R.layout.fragment_imittate_child
    private var list: MutableList<ImitateListData> = mutableListOf()
    private var imitateTeacherAdapter: ImitateTeacherAdapter? = null
    private var mtitle = ""
    /**
     * Height reported when the list is empty. It stays 1500 until a non-empty list has been laid
     * out and measured, and after that it keeps the last measured value.
     */
    private var height = 1500
    /**
     * position selects the request filter, the sort fields, the empty view and removal on
     * unsubscribe. It is also passed to the adapter. It defaults to 2 with the no-arg constructor
     * and to 0 with the secondary one; a copy that the system rebuilds takes it from the saved state.
     */
    private var position = 2
    /**
     * Not kept across a rebuild, so a rebuilt copy reports no heights until setListener is called
     * again.
     */
    private var onHeightChange: OnHeightChange? = null
    /**
     * When true, every onSupportVisible fetches the list and pull-to-refresh is enabled. When
     * false, this fragment sends no list request of its own and gets its data only through
     * updateList.
     */
    private var isAutoRefresh = false
    /**
     * Set by setSortType while the fragment is hidden, so that onSupportVisible applies the new
     * order.
     */
    private var isNeedSort = false
    private var sortType = ImitateSort.ProfitRateDes

    fun setListener(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    /**
     * Item whose subscribe or unsubscribe is in progress. While it is non-null, taps on other
     * items are ignored. The result observers, the dialog cancel paths and the auth error path set
     * it back to null.
     */
    private var optImitateListData: ImitateListData? = null


    /**
     * Used when a parent creates the fragment directly. Without a position argument it gets 0,
     * unlike the default of 2 that the no-arg constructor leaves.
     */
    constructor(position: Int = 0, onHeightChange: OnHeightChange?, isAutoRefresh: Boolean = false) : this() {
        this.position = position
        this.onHeightChange = onHeightChange
        this.isAutoRefresh = isAutoRefresh
    }

    // The system rebuilds this fragment through the no-argument constructor: position and
    // isAutoRefresh come back from the saved state; the listener can't be kept there.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", position)
            isAutoRefresh = savedInstanceState.getBoolean("isAutoRefresh", isAutoRefresh)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("position", position)
        outState.putBoolean("isAutoRefresh", isAutoRefresh)
    }


    /**
     * POS_MYSUB adds the sub filter to the request and uses ll_empty2 as its empty view.
     * POS_IMITATE removes an item from the list once it is unsubscribed. The sort code matches the
     * raw values 1 and 2, not these constants.
     */
    companion object {
        const val POS_HOME = -1
        const val POS_DEF = 0
        const val POS_IMITATE = 3
        const val POS_MYSUB = 4
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Runs each time the fragment becomes visible, so an auto-refreshing page requests the list
     * again on every return.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        ZfLog.d(getTAG(), "onSupportVisible()")
        if (isAutoRefresh) {
            httpGetImitateList()
        }
        if (isNeedSort)
            sortListUI()
    }


    /**
     * initHttp runs first so kingViewModel exists before the adapter callback or the refresh
     * listener call into it. With a null ViewModel, their ?. calls would do nothing.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initHttp()
        initRecycler()
        initPageView()

    }

    private fun initRecycler() {
        imitateTeacherAdapter = ImitateTeacherAdapter(requireContext(), object : ImitateTeacherAdapter.OnGoToAllCourse {
            override fun goToAllCourse(data: ImitateListData, position: Int) {
                // Guard against a second tap while an earlier subscribe or unsubscribe is still
                // pending.
                if (optImitateListData != null) {
                    return
                }
                optImitateListData = data
                // Unsubscribe request body: serviceId is the item id and type is 11.
                val param = HashMap<String, Any>()
                param["serviceId"] = data.id
                param["type"] = 11
                // Releases the lock from the dialog cancel paths and the auth error path.
                fun itemClickFinish() {
                    optImitateListData = null
                }
                // A subscribed item gets a confirm dialog. onSure sends the unsubscribe request
                // and leaves the lock set until the getImitateUnSubscribe or
                // getImitateUnSubscribeError observer clears it. The dialog's other button and a
                // cancel clear the lock right away.
                if (data.subscript) {
                    val dialog = UnSubscribeDialog(requireContext(), "取消订阅后，您将不会收到${optImitateListData?.title}-${optImitateListData?.subTitle}的消息推送。", object : UnSubscribeDialog.OnSureListener {
                        override fun onSure() {
                            kingViewModel?.getImitateUnSubscribe(param)
                        }

                    }, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            itemClickFinish()
                        }

                    })
                    dialog.setOnCancelListener {
                        itemClickFinish()
                    }
                    dialog.show()
                } else {
                    // An item that is not subscribed first goes through an auth check with type 11
                    // and its id. On error, a buy dialog is shown and the lock is released.
                    val map = HashMap<String, Any>()
                    map["type"] = 11
                    map["id"] = data.id
                    kingViewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener {
                        override fun error(msg: ApiException?) {
                            BuyCourseDialog(requireContext(), "如果您需要订阅该内容", data.id.toString(), "11").show()
                            itemClickFinish()
                        }

                        override fun success() {
                            // On success the subscription is sent only if the item is still
                            // unsubscribed. The lock is then cleared by the getImitateSubscribe or
                            // getImitateSubscribeFail observer.
                            if (!data.subscript) {
                                val serviceMap = HashMap<String, Any>()
                                serviceMap["serviceId"] = data.id
                                serviceMap["type"] = 11
                                kingViewModel?.getImitateSubscribe(serviceMap)
                            } else {
                                itemClickFinish()
                            }
                        }
                    })
                }

            }
        },
        position)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = imitateTeacherAdapter
    }

    private fun initPageView() {
        // The deal-note group is always hidden here, but updateRecycler still adds the height of
        // dealNoteGroup.
        requireView().findViewById<LinearLayout>(R.id.imitateDealNoteGroup).visibility = View.GONE
        // Pull-to-refresh follows isAutoRefresh. Load-more is always off because the whole list
        // comes in one request.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(isAutoRefresh)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(false)
        setOnAntiShakeClickListener(requireView().findViewById<TextView>(R.id.tv_sub)) {
            ImitateActivity.toUserAction(context, ImitateActivity.PAGE_VIP_HOME)

        }
        // Registers an empty handler, so a tap on this empty view does nothing.
        setOnAntiShakeClickListener(requireView().findViewById<LinearLayout>(R.id.ll_empty2)) {}
        // finishRefresh runs right after the request is sent, not when the response arrives.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnRefreshListener { refreshlayout ->
            httpGetImitateList()
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
        }
    }

    /**
     * Entry point for a parent that supplies the data itself. The contents are replaced in place,
     * and updateRecycler then sorts them with the new sortType.
     */
    fun updateList(imitList: MutableList<ImitateListData>, sortType: ImitateSort) {
        this.sortType = sortType;
        this.list.clear()
        this.list.addAll(imitList)
        updateRecycler(this.list)
    }

    private fun initHttp() {
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        kingViewModel?.run {
            // The result replaces the list reference, so later sorts and removals change the
            // object the ViewModel delivered.
            get<Any?>("getImitateList")?.observe(this@ImitateChildFragment, Observer { it ->
                this@ImitateChildFragment.list = it as MutableList<ImitateListData>
                if (this@ImitateChildFragment.list == null)
                    this@ImitateChildFragment.list = mutableListOf()
                this@ImitateChildFragment.updateRecycler(this@ImitateChildFragment.list)
            })
        }
        kingViewModel?.run {
            // A failed load shows the general empty view, but the RecyclerView's visibility is
            // left as it is.
            get<Any?>("getImitateListError")?.observe(this@ImitateChildFragment, Observer { it ->
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            })
        }
        kingViewModel?.run {
            // The no-auth and limit-reached observers only show a dialog and do not touch
            // optImitateListData.
            get<Any?>("getImitateSubscribeNoAuth")?.observe(this@ImitateChildFragment, Observer { it ->
                BuyCourseDialog(requireContext(), "如果您需要订阅该内容", "", 1).show()
            })
        }
        kingViewModel?.run {
            get<Any?>("getImitateSubscribeNoEnough")?.observe(this@ImitateChildFragment, Observer { it ->
                BuyCourseDialog(requireContext(), "已订阅的数量已达上限", "您当前的服务可以订阅的数量已达上限，不能订阅新的特训营。请至微信联系您的专属助理咨询。", 1).show()
            })
        }
        kingViewModel?.run {
            // A failed subscribe only releases the lock, and the item keeps its unsubscribed
            // state.
            get<Any?>("getImitateSubscribeFail")?.observe(this@ImitateChildFragment, Observer { it ->
                this@ImitateChildFragment.optImitateListData = null
            })
        }


        kingViewModel?.run {
            // Marks the pending item subscribed, shows the confirmation, and records a sub_add
            // behavior with the item id and targetType simulation. The lock is cleared last
            // because the dialog text and the behavior record both read optImitateListData.
            get<Any?>("getImitateSubscribe")?.observe(this@ImitateChildFragment, Observer { it ->
                optImitateListData?.subscript = true
                imitateTeacherAdapter?.notifyDataSetChanged()
                SubscribeDialog(requireContext(), "订阅成功后，您将会收到${optImitateListData?.title}-${optImitateListData?.subTitle}的消息推送，请关注消息中心。").show()
                val jsonObject = JSONObject()
                jsonObject.put("actionId", "sub_add")
                jsonObject.put("target", optImitateListData?.id)
                jsonObject.put("targetType", "simulation")
                kingViewModel?.saveNewBehavior(jsonObject)
                optImitateListData = null
            })
        }
        kingViewModel?.run {
            get<Any?>("getImitateUnSubscribeError")?.observe(this@ImitateChildFragment, Observer { it ->
                this@ImitateChildFragment.optImitateListData = null
            })
        }
        // Records sub_cancel and marks the item unsubscribed. On POS_IMITATE it also drops the
        // item from this fragment's list. The lock is cleared last for the same reason as in the
        // subscribe observer.
        kingViewModel?.run {
            get<Any?>("getImitateUnSubscribe")?.observe(this@ImitateChildFragment, Observer { it ->
                val jsonObject = JSONObject()
                jsonObject.put("actionId", "sub_cancel")
                jsonObject.put("target", optImitateListData?.id)
                jsonObject.put("targetType", "simulation")
                kingViewModel?.saveNewBehavior(jsonObject)
                optImitateListData?.subscript = false
                if (this@ImitateChildFragment.position == POS_IMITATE) {
                    list.remove(optImitateListData)
                }
                imitateTeacherAdapter?.notifyDataSetChanged()
                this@ImitateChildFragment.optImitateListData = null
            })
        }
    }

    /**
     * POS_MYSUB asks for subscribed items with sub=true. Every other position sends an empty map.
     */
    private fun httpGetImitateList() {
        ZfLog.d(getTAG(), "httpGetImitateList()")
        val map = HashMap<String, Any>()
        if (this@ImitateChildFragment.position == POS_MYSUB) {
            map["sub"] = true
        }
        kingViewModel?.getImitateList(map)
    }

    /**
     * Empty list: hides the RecyclerView, shows ll_empty2 on POS_MYSUB (clearing the adapter) or
     * ll_empty otherwise, and reports the stored height. Non-empty list: hides both empty views,
     * sorts the list in place and copies it into the adapter's list.
     */
    private fun updateRecycler(list: MutableList<ImitateListData>) {
        if (list.size <= 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            if (position == POS_MYSUB) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty2).visibility = View.VISIBLE
                imitateTeacherAdapter?.list?.clear()
                imitateTeacherAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            }
            onHeightChange?.let {
                it?.changeHeight(height, position)
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty2).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            sortList(list, this.sortType)
            imitateTeacherAdapter?.list?.clear()
            imitateTeacherAdapter?.list?.addAll(list)
            imitateTeacherAdapter?.notifyDataSetChanged()
            // The height is known only after layout, so a one-shot global layout listener measures
            // it. It removes itself on the first callback, so each update reports the height once.
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView)?.let {
                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                    // Total height is scroll range plus the refresh layout's top and bottom
                    // padding plus the dealNoteGroup height. For example, 1200 + 30 + 20 + 0 gives
                    // 1250.
                    height = requireView().findViewById<RecyclerView>(R.id.recyclerView).computeVerticalScrollRange() +
                            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).paddingBottom +
                            requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).paddingTop +
                            requireView().findViewById<FrameLayout>(R.id.dealNoteGroup).height

                    // A zero measurement, such as a layout with no rows drawn yet, falls back to
                    // 1000.
                    if (height == 0)
                        height = 1000
                    onHeightChange?.let {
                        it?.changeHeight(height, position)
                    }
                    // With position 0 the listener gets a second changeHeight call with the same
                    // values.
                    if (position == 0) {
                        onHeightChange?.let {
                            it?.changeHeight(height, position)
                        }
                    }
                }
            })
        }
    }

    private var topHeight = 0


    // Position 1 sorts by the 15-day figures, position 2 by the 7-day figures, any other by the totals.
    private fun sortList(list: MutableList<ImitateListData>?, type: ImitateSort): MutableList<ImitateListData>? {
        // A null or empty list is returned unchanged. Each branch also skips sorting when there is
        // only one item.
        if (list == null || list!!.size == 0) return list
        when (type) {
            ImitateSort.ProfitRateAsc -> {
                // The adapter type tells it which figure the list is sorted by: 1 for the profit
                // sorts and 2 for the success-rate sorts. For example, ProfitRateDes at position 2
                // orders sevenProfitRate values 3, 9, 5 as 9, 5, 3.
                this.imitateTeacherAdapter?.type = 1
                when (position) {
                    1 -> {
                        if (list.size > 1) {
                            list.sortBy { it.fifteenProfitRate }
                        }
                    }
                    2 -> {
                        if (list.size > 1) {
                            list.sortBy { it.sevenProfitRate }
                        }
                    }
                    else -> {
                        if (list.size > 1) {
                            list.sortBy { it.totalYieldRate }
                        }
                    }
                }
            }
            ImitateSort.ProfitRateDes -> {
                this.imitateTeacherAdapter?.type = 1
                when (position) {
                    1 -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.fifteenProfitRate }
                        }
                    }
                    2 -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.sevenProfitRate }
                        }
                    }
                    else -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.totalYieldRate }
                        }
                    }
                }
            }
            ImitateSort.SuccessRateAsc -> {
                this.imitateTeacherAdapter?.type = 2
                when (position) {
                    1 -> {
                        if (list.size > 1) {
                            list.sortBy { it.fifteenSuccessRate }
                        }
                    }
                    2 -> {
                        if (list.size > 1) {
                            list.sortBy { it.sevenSuccessRate }
                        }
                    }
                    else -> {
                        if (list.size > 1) {
                            list.sortBy { it.totalSuccessRate }
                        }
                    }
                }
            }
            ImitateSort.SuccessRateDes -> {
                this.imitateTeacherAdapter?.type = 2
                when (position) {
                    1 -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.fifteenSuccessRate }
                        }
                    }
                    2 -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.sevenSuccessRate }
                        }
                    }
                    else -> {
                        if (list.size > 1) {
                            list.sortByDescending { it.totalSuccessRate }
                        }
                    }
                }
            }
            else -> {}
        }
        return list
    }

    /**
     * Sorts the fragment's list in place and copies it into the adapter's list, without touching
     * the empty views or the height.
     */
    private fun sortListUI() {
        sortList(list, this.sortType)
        imitateTeacherAdapter?.list?.clear()
        imitateTeacherAdapter?.list?.addAll(list)
        imitateTeacherAdapter?.notifyDataSetChanged()
    }

    /**
     * Setting the current type again does nothing. When the fragment is added and visible, it
     * re-sorts now. Otherwise the re-sort waits for the next onSupportVisible.
     */
    fun setSortType(type: ImitateSort) {
        if (this.sortType == type)
            return
        this.sortType = type
        if (isAdded && isSupportVisible()) {
            sortListUI()
        } else {
            isNeedSort = true
        }
    }

    override fun isCanShowStutus() = false

    override fun isNeedRefload() = false

}
