/*
 * Shows the full teacher list from MainViewModel and lets the user follow or unfollow a teacher
 * from its row. initView creates the view model first. initData then attaches the observers in
 * initHttp before initParam sends the list request, so the first result is observed. A follow tap
 * queues the row index in followPositions and calls getFollow, or calls deleteFollow after the
 * GuanZhuDialog confirmation. Each getFollow result pops the oldest index, flips that row's
 * followed flag and fans count, and records a behaviour event. A getFollowError result only pops
 * the oldest index.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.AllTeacherList
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AllTeacherAdapter
import com.garvetix.tougu.adapter.OnLiveSearchListener
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import org.json.JSONObject

class AllTeacherFragment : ModuleListFragment<AllTeacherList>(), OnLiveSearchListener {
    var viewModel: MainViewModel? = null
    private val callBackData = CallBackData.EMPTY_CALLBACK
    private val layoutId = R.layout.fragment_live_all_teacher
    override fun getCallBackData(): Any {
        return callBackData
    }
    private var params = mutableMapOf<String, Any>()
    /**
     * This holds the row last tapped. It is overwritten from followPositions when a response
     * arrives, and it is used as is only if the queue is already empty.
     */
    var changePosition = 0
    /**
     * This is a first-in, first-out queue of row indexes, one per follow request sent. Responses
     * are matched to rows purely by this order.
     */
    private val followPositions = mutableListOf<Int>()
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getStatRootId(): Int {
        return R.id.root_view
    }

    private var rootId: String = ""

    override fun initAdapter(): BaseRvAdapter<AllTeacherList> {
        val adapter =
            AllTeacherAdapter(requireContext(), object : AllTeacherAdapter.OnItemChildClick {
                override fun click(type: Int, data: AllTeacherList, position: Int) {
                    // Only child click type 0 is handled, and every other type is ignored.
                    if (type == 0) {
                        // 已关注时确认后取消关注，否则直接关注
                        val param: MutableMap<String, Any> = mutableMapOf()

                        param["icId"] = data.icId
                        changePosition = position
                        // A followed value of 1 means the teacher is already followed. The index
                        // is queued only inside sure(), so dismissing the dialog another way
                        // leaves the queue untouched.
                        if (data.followed == 1) {
                            var dialog = GuanZhuDialog(requireContext())
                            dialog.show()
                            dialog.setListener(object : GuanZhuDialog.OnFollowChangeListener {
                                override fun sure() {
                                    followPositions.add(position)
                                    viewModel?.deleteFollow(param)

                                }
                            })
                        } else {
                            followPositions.add(position)
                            viewModel?.getFollow(param)
                        }


                    }


                }
            })
        baseRv?.adapter = adapter
        return adapter
    }
    override fun initView() {
        // The view model is assigned before super.initView, so it exists before the base setup and
        // initData use it.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }
    override fun onLoadMoreSearch(msgType: Int, lastMsgId: Int) {

    }

    private fun initParam() {
        rootId = arguments?.getString("rootId", "") ?: ""
        // A single request is made with sort 1 and size 40. Refresh and load more are disabled in
        // initPageView, so no further pages are requested here.
        params["sort"] = 1
        params["size"] = 40
        viewModel?.getAllTeacher(params)

    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        // Observers are registered before initParam fires getAllTeacher, so the response is not
        // missed.
        initHttp()
        initParam()
        UMHelper.onEvent(requireContext(), "access_quanbumingshi")
        view!!.findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener {
            activity?.finish()
        }
    }

    private fun initPageView() {
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean = false

    private fun initHttp() {
        viewModel?.get<List<AllTeacherList>>("getAllTeacher")
            ?.observe(this, object : Observer<List<AllTeacherList>> {
                override fun onChanged(t: List<AllTeacherList>) {
                    // Each list result replaces the whole adapter data and redraws all rows.
                    mAdapter?.setList(t)
                    mAdapter?.notifyDataSetChanged()

                }
            })
        // 关注状态变化后更新当前条目并上报行为
        viewModel?.get<Any>("getFollow")
            ?.observe(this, object : Observer<Any?> {
                override fun onChanged(t: Any?) {

                    val json = JSONObject()
                    // The row is taken from the positions of sent requests, in the order sent.
                    if (followPositions.isNotEmpty()) {
                        // For example, taps on rows 3 then 7 queue [3, 7]. The first response
                        // updates row 3 and leaves [7].
                        changePosition = followPositions.removeAt(0)
                    }
                    json.put("target", mAdapter?.mData!!.get(changePosition).icId)
                    json.put("targetType", "investment_consultant")
                    // The toggle is decided from the row's current local flag, not from anything
                    // in the response.
                    if (mAdapter?.mData?.get(changePosition)!!.followed == 1) {
                        json.put("actionId", "favor_cancel")
                        mAdapter?.mData?.get(changePosition)!!.followed = 0
                        // fans is parsed as an Int. For example, "12" becomes "11". A null or
                        // non-numeric value throws, and the exception is swallowed, so the count
                        // stays the same while the followed flag still flips.
                        try {
                            mAdapter?.mData?.get(changePosition)!!.fans =
                                (mAdapter?.mData?.get(changePosition)!!.fans?.toInt()!! - 1).toString()

                        } catch (e: Exception) {

                        }

                    } else {
                        json.put("actionId", "favor_add")
                        mAdapter?.mData?.get(changePosition)!!.followed = 1
                        try {
                            mAdapter?.mData?.get(changePosition)!!.fans =
                                (mAdapter?.mData?.get(changePosition)!!.fans?.toInt()!! + 1).toString()
                        } catch (e: Exception) {
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    // The recorded event carries the teacher's icId as target, a fixed targetType,
                    // and favor_add or favor_cancel as actionId.
                    viewModel?.saveNewBehavior(json)
                }
            })
        viewModel?.get<Any>("getFollowError")
            ?.observe(this, Observer<Any?> { if (followPositions.isNotEmpty()) followPositions.removeAt(0) })
    }

}
