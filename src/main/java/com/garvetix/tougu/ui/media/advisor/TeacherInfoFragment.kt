/*
 * Shows a paged, refreshable list of GuangData items for one icId, loaded through MainViewModel,
 * and lets the user toggle a like on an item. initData builds the RecyclerView and adapter,
 * registers observers on the view model's named streams, then wires load-more and refresh to
 * httpGetGuangListData. That method records the requested page, so the list observer knows whether
 * to replace or append. After each non-empty result, the measured content height is reported with
 * this fragment's position to the OnHeightChangeListener, and it is reported again whenever the
 * fragment becomes visible.
 */
package com.garvetix.tougu.ui.media.advisor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TeacherInfoAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_teacher_info.*

class TeacherInfoFragment : ModuleFragment {
    override fun getContentId(): Int {
        return R.layout.fragment_teacher_info
    }

    // This is the last page requested. It is set before the response arrives, and the list
    // observer reads it: 1 replaces the list, and any other value appends.
    private var page = 1
    private var viewModel: MainViewModel? = null
    private var adapter: TeacherInfoAdapter? = null
    // While this is empty, initData loads nothing; a later setData with a different id starts
    // loading.
    private var icId = ""
    // This holds the item whose like or unlike request is in flight, and null means none is
    // pending. It is cleared by both the success and failure observers.
    private var httpLikeGuangData: GuangData? = null
    private var position = 0
    // This is reported as the height until a measurement replaces it, including on an empty first
    // page.
    private var height = 600

    interface OnHeightChangeListener {
        fun change(height: Int, position: Int)
    }

    private var listener: OnHeightChangeListener? = null

    constructor()

    constructor(listener: OnHeightChangeListener?, position: Int) : this() {
        this.listener = listener
        this.position = position
    }

    // With an icId supplied here, initData loads page 1 right away.
    constructor(listener: OnHeightChangeListener?, position: Int, icId: String) : this(listener, position) {
        this.icId = icId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initRecycler()
        initHttp()
        rl_dongtai.setEnableLoadMore(true)
        rl_dongtai.setOnLoadMoreListener {
            // The loading indicator is closed at once, before the request; new rows arrive later
            // through the list observer.
            rl_dongtai.finishLoadMore()
            // For example, after page 2 this requests page 3, and the observer then appends the
            // result.
            httpGetGuangListData(page + 1)
        }
        rl_dongtai.setOnRefreshListener{
            rl_dongtai.finishRefresh()
            httpGetGuangListData(1)
        }

        if (icId.length > 0) {
            httpGetGuangListData(1)
        }
    }

    private fun httpGetGuangListData(page: Int) {
        this.page = page
        val map = mutableMapOf<String, Any>().apply {
            put("icId", icId)
            put("page", page)
            put("size", 15)
        }
        viewModel?.getGuangListData(map)
    }

    private fun httpGiveLike() {
        val map = mutableMapOf<String, Any>().apply {
            // The click handler assigns httpLikeGuangData just before calling this, so the
            // double-bang relies on that order.
            put("contentId", httpLikeGuangData?.id!!)
            put("type", 1)
        }
        viewModel?.giveLike(map)
    }

    private fun httpGiveUnlike() {
        val map = mutableMapOf<String, Any>().apply {
            put("contentId", httpLikeGuangData?.id!!)
            put("type", 1)
        }
        viewModel?.giveUnlike(map)
    }

    fun setData(icId: String) {
        // Passing the same id does nothing, while a new id resets loading to page 1.
        if (this.icId != icId) {
            this.icId = icId
            httpGetGuangListData(1)
        }
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        viewModel?.get<List<GuangData>>("getGuangListData")?.observe(this,Observer<List<GuangData>> {

            ll_empty.visibility = View.GONE
            if (it != null && it.size > 0) {
                if (page == 1) {
                    adapter?.setList(it)
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.addList(it)
                    adapter?.notifyDataSetChanged()
                }
                // The listener is added after notifyDataSetChanged, so the height is measured
                // after the layout pass that includes the new rows.
                rv_dongtai?.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if(rv_dongtai == null|| rv_dongtai ==null){
                            return
                        }
                        rv_dongtai?.viewTreeObserver?.removeOnGlobalLayoutListener(this) //只获取一次
                        // This is the total scrollable content height across all rows, not only
                        // the visible part.
                        height = rv_dongtai.computeVerticalScrollRange()//获取rv的真实高度

                        // A zero measurement is replaced with 1000, so the listener is never given
                        // 0 from here.
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)
                    }
                })
            } else {
                // An empty later page keeps the current list; an empty first page clears it,
                // reports the last known height and shows the empty view.
                if (page == 1) {
                    adapter?.setList(mutableListOf())
                    adapter?.notifyDataSetChanged()
                    listener?.change(height, position)
                    ll_empty.visibility = View.VISIBLE
                }
            }
        })

        viewModel?.get<Any>("getGuangListDataFail")?.observe(this, Observer<Any> {
            // A failed load shows the empty view but leaves the current list contents unchanged.
            ll_empty.visibility = View.VISIBLE
        })

        viewModel?.get<ApiException>("likeFail")?.observe(this, Observer<ApiException> {
            httpLikeGuangData = null
        })
        viewModel?.get<Int>("like")?.observe(this, Observer<Int> {
            // On success, the held item's flag is updated locally and the pending slot is
            // released, so the next like click is accepted.
            httpLikeGuangData?.let {
                it.liked = 1
            }
            httpLikeGuangData = null
            adapter?.notifyDataSetChanged()
        })
        viewModel?.get<ApiException>("unlikeFail")?.observe(this, Observer<ApiException> {
            httpLikeGuangData = null
        })
        viewModel?.get<Int>("unlike")?.observe(this, Observer<Int> {
            httpLikeGuangData?.let {
                it.liked = 0
            }
            httpLikeGuangData = null
            adapter?.notifyDataSetChanged()
        })

    }


    private fun initRecycler() {

        rv_dongtai.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayout.VERTICAL, false))
        adapter = TeacherInfoAdapter(requireContext(), object : TeacherInfoAdapter.OnItemChildClick {
            override fun click(type: Int, data: GuangData?, position: Int) {
                data!!
                if (type == TeacherInfoAdapter.CLICK_TYPE_LIKE) {
                    // Only one like request runs at a time, and clicks made while one is pending
                    // are ignored.
                    if (httpLikeGuangData == null) {
                        httpLikeGuangData = data
                        // A liked value of 1 sends an unlike; any other value, such as 0, sends a
                        // like.
                        if (data.liked == 1) {
                            httpGiveUnlike()
                        } else {
                            httpGiveLike()
                        }
                    }
                }


            }

            override fun goToAllCourse(data: ImitateListData, position: Int) {

            }
        }, true)
        rv_dongtai.setAdapter(adapter)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // This re-sends the cached height each time the fragment becomes visible, without
        // measuring again.
        listener?.change(height, position)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}
