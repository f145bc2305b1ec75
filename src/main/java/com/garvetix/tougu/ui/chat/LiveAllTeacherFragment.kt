/*
 * Shows a single, unpaged list of teachers loaded through MainViewModel and lets the user follow
 * or unfollow each one from its row. initData turns off refresh and load-more, registers the
 * view-model observers, then sends the list request, so the observers are in place before results
 * arrive. Each follow or unfollow tap queues its row position in pendingPositions. The
 * follow-result observer takes the oldest queued row, flips its followed flag, adjusts its fan
 * count and records a behavior event. The error observer only drops the oldest queued row.
 */
package com.garvetix.tougu.ui.chat

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.baidu.mobstat.StatService
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.callback.CallBackData
import com.garvetix.appmodule.data.AllTeacherList
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AllTeacherAdapter
import com.garvetix.tougu.adapter.OnLiveSearchListener
import com.garvetix.tougu.dialog.GuanZhuDialog
import com.garvetix.tougu.ui.main.MainViewModel
import org.json.JSONObject
import java.util.LinkedList

class LiveAllTeacherFragment: ModuleListFragment<AllTeacherList>(),OnLiveSearchListener{
    override val callBackData: Any = CallBackData.EMPTY_CALLBACK
    override val layoutId: Int = R.layout.fragment_live_all_teacher
    var viewModel: MainViewModel? = null
    /**
     * Request parameters for the teacher list. Size 40 with load-more disabled means only this one
     * page is ever shown.
     */
    private var params: MutableMap<String, Any> = HashMap()
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }
    private var rootId = ""
    private fun initParam() {

        arguments?.let {
            // Falls back to an empty string when the argument is absent or null.
            rootId = it.getString("rootId", "") ?: ""

        }
        params["sort"] = 1
        params["size"] = 40
        // Sent after upDataUi has registered the "getAllCourse" observer that receives the result.
        viewModel?.getAllTeacher(params)
    }
    override fun isNeedRefload(): Boolean {
        return false
    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        upDataUi()
        initParam()
        StatService.onEvent(
            requireContext(), "access_quanbumingshi", "")

        requireView().findViewById<ImageView>(R.id.iv_back).setOnAntiShakeClickListener{
            activity?.finish()
        }

    }
    /**
     * Row of the most recent follow tap. It is used only when a result arrives while the queue is
     * empty.
     */
    var changePosition = 0
    // Rows of follow/unfollow requests still waiting for a response, oldest first.
    private val pendingPositions = LinkedList<Int>()
    override fun initAdapter(): BaseRvAdapter<AllTeacherList> {
        val adapter = AllTeacherAdapter(requireContext(),object :AllTeacherAdapter.OnItemChildClick{
            override fun click(type: Int, data: AllTeacherList, position: Int) {
                // Only type 0, the follow control, is handled; any other type is ignored.
                if (type==0){
                    val param = LinkedHashMap<String, Any>()
                    param["icId"] = data.icId
                    changePosition = position
                    if (data.followed==1){
                        // Already followed: ask for confirmation before unfollowing
                        val dialog = GuanZhuDialog(requireContext())
                        dialog.show()
                        dialog.setListener(object :GuanZhuDialog.OnFollowChangeListener{
                            override fun sure() {
                                // The row is queued only after confirmation, so dismissing the
                                // dialog leaves the queue unchanged.
                                pendingPositions.add(position)
                                viewModel?.deleteFollow(param)
                            }

                        })
                    }else{
                        pendingPositions.add(position)
                        viewModel?.getFollow(param)
                    }
                }
            }

        })
        // Attached to the list view here and also returned for the base class to keep as mAdapter.
        baseRv?.adapter = adapter
        return adapter
    }
    private fun initPageView(){
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
    }

    private fun upDataUi(){
        // Replaces the whole list with each delivered result, rather than appending to it.
        viewModel?.get("getAllCourse")?.observe(this, Observer<List<AllTeacherList>> {
            mAdapter?.setList(it)
            mAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("getFollow")?.observe(this, Observer<Any> {
            val jsonObject = JSONObject()
            // Each response applies to the oldest row still waiting, so a second tap before then
            // does not redirect it to the later row.
            val changePosition = pendingPositions.poll() ?: this@LiveAllTeacherFragment.changePosition
            jsonObject.put("target",mAdapter?.getMData()!![changePosition].icId)
            jsonObject.put("targetType","investment_consultant")
            // The direction is taken from the row's current flag, not from which request was sent.
            // A row showing 1 is treated as just unfollowed.
            if (mAdapter?.getMData()!![changePosition].followed==1){
                jsonObject.put("actionId","favor_cancel")
                mAdapter?.getMData()!![changePosition].followed = 0
                // Fan count may not be numeric; leave it unchanged then
                try {
                    // For example, "12" becomes "11". A value that is not an integer throws, and
                    // the count is left unchanged.
                    mAdapter?.getMData()!![changePosition].fans = (mAdapter?.getMData()!![changePosition].fans.toInt()-1).toString()
                }catch (e: Exception){}
            }else{
                jsonObject.put("actionId","favor_add")
                mAdapter?.getMData()!![changePosition].followed = 1
                try {
                    mAdapter?.getMData()!![changePosition].fans = (mAdapter?.getMData()!![changePosition].fans.toInt()+1).toString()
                }catch (e: Exception){}
            }
            mAdapter?.notifyDataSetChanged()
            // Records the action with the teacher's icId as target, so it must run after the flag
            // has been flipped.
            viewModel?.saveNewBehavior(jsonObject)
        })
        // Drops the oldest queued row so that later responses still line up with their own rows.
        viewModel?.get("getFollowError")?.observe(this, Observer<Any> { pendingPositions.poll() })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override val statRootId: Int
        get() = R.id.ll_rootview

    override fun onLoadMoreSearch(msgType: Int, lastMsgId: Int){
    }


}
