/*
 * Shows a refreshable list of lecturer rooms and lets the user follow or unfollow each lecturer.
 * Data arrives through LiveChatViewModel's LiveData streams looked up by key: "getWangPai" results
 * fill the adapter, and "getFollow" results flip the followed flag on the row at changePosition
 * and report a behavior event. The click handler stores changePosition before sending the follow
 * request, so the observer knows which row to update. Unfollowing first asks for confirmation in a
 * dialog.
 */
package com.garvetix.tougu.ui.livevedio

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.WangPaiData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.KingLiveAdapter
import com.garvetix.tougu.dialog.GuanZhuDialog
import com.garvetix.tougu.ui.chat.LiveChatViewModel

import org.json.JSONObject

class KingLiveFragment:ModuleFragment() {
    var viewModel: LiveChatViewModel?=null
    private var adapter: KingLiveAdapter? = null
    //当前点击关注的条目位置
    var changePosition = 0

    override fun getContentId(): Int {
        return R.layout.fragment_king_live
    }

    override fun isNeedRefload() = false
    override fun isCanShowStutus() = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, LiveChatViewModel::class.java)
        // Only click type 0 is acted on; every other type is ignored.
        adapter = KingLiveAdapter(requireContext(), object : KingLiveAdapter.OnItemChildClick {
            override fun click(type: Int, data: WangPaiData, position: Int) {
                //关注或取消关注
                if (type == 0) {
                    val param = mutableMapOf<String, Any?>()
                    param["icId"] = data.lecturerInfo.icId
                    // Recorded before the request is sent, because the getFollow observer has no
                    // other way to know which row the result belongs to.
                    changePosition=position
                    // Already-followed lecturers go through the confirmation dialog, and
                    // deleteFollow is sent only when its sure callback fires; unfollowed ones are
                    // followed at once.
                    if(data.lecturerInfo.followed){
                        val dialog=GuanZhuDialog(requireContext())
                        dialog.show()
                        dialog.setListener(object :GuanZhuDialog.OnFollowChangeListener{
                            override fun sure() {
                                viewModel?.deleteFollow(param)
                            }

                        })
                    }else{
                        viewModel?.getFollow(param)
                    }
                }
            }

        })
        // Observers are attached before the first getWangPai request, so that result already has a
        // subscriber.
        initHttp()

        val param = HashMap<String, Any>()
        viewModel?.getWangPai(param)
        initClick()

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).apply {
            // Pull-to-refresh re-requests the whole list with an empty parameter map and ends the
            // refresh indicator right away, without waiting for the result.
            setOnRefreshListener(OnRefreshListener {
                val param = HashMap<String, Any>()
                viewModel?.getWangPai(param)
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).finishRefresh()
            })
        }
        // Load-more is off; the whole list comes from one request.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
    }

    private fun initHttp() {
        // Each list result reattaches the layout manager and adapter to the RecyclerView, then
        // replaces the adapter's data and redraws every row.
        viewModel?.get("getWangPai")?.observe(this, Observer<List<WangPaiData>> {
            //设置布局管理器
            requireView().findViewById<RecyclerView>(R.id.rv_stock).apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@KingLiveFragment.adapter
            }
            adapter?.setList(it)
            adapter?.notifyDataSetChanged()
        })
        viewModel?.get("getFollow")?.observe(this, Observer<Any>{
            val  joFor= JSONObject()
            joFor.put("target",adapter?.mData!![changePosition].lecturerInfo.icId)
            joFor.put("targetType","investment_consultant")
            // The event action and the new flag both follow from the row's current state, so each
            // result inverts it: true becomes false with favor_cancel, and false becomes true with
            // favor_add.
            if(adapter?.mData!![changePosition].lecturerInfo.followed){
                joFor.put("actionId","favor_cancel")
                adapter?.mData!![changePosition].lecturerInfo.followed=false
            }else{
                joFor.put("actionId","favor_add")
                adapter?.mData!![changePosition].lecturerInfo.followed=true
            }
            // Redraws only the clicked row and passes the follow view id as the change payload.
            adapter?.notifyItemChanged(changePosition,R.id.tv_guanzhu)


            // Reported after the local update, with the lecturer's icId as target.
            viewModel?.saveNewBehavior(joFor)

        })
    }

    private fun initClick() {
    }

}
