/*
 * Shows a lecturer's videos in a two-column grid under a banner of live columns, inside a
 * pull-to-refresh layout. initData sets up the banner, grid and refresh handler, registers the
 * result observer in upDataUi, then calls getData to request data for icId. Each result fills both
 * adapters, shows either the banner or the empty view, and reports a content height with position
 * to the listener. The host can use that height to size this page, and onSupportVisible sends the
 * last value again.
 */
package com.garvetix.tougu.ui.live

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeLiveBannerAdapter
import com.garvetix.tougu.adapter.TeacherLiveAdapter
import com.garvetix.tougu.ui.course.TeacherInfoFragment
import kotlinx.android.synthetic.main.fragment_teacher_live.*

class TeacherLiveFragment : ModuleFragment {

    internal var teacherLiveAdapter: TeacherLiveAdapter? = null
    private var viewModel: LiveViewModel? = null
    private val param =  mutableMapOf<String, Any>()
    // Sent as lecturerId by getData at call time, so setIcId only affects requests made after it.
    private var icId = "0"
    internal var homeLiveAdapter: HomeLiveBannerAdapter? = null

    // Last height reported to the listener; 600 is sent until a layout pass replaces it.
    internal var height = 600
    override val contentId: Int
        get() = R.layout.fragment_teacher_live

    private var isFirst = true

    override fun isCanShowStutus(): Boolean {
        return false
    }

    internal var position: Int = 0

    internal var listener: TeacherInfoFragment.OnHeightChangeListener? = null

    constructor() {

    }

    // The fragment system recreates fragments through the empty constructor, so after recreation
    // listener is null and position is 0.
    @SuppressLint("ValidFragment")
    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?, position: Int) {
        this.listener = listener
        this.position = position
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        homeLiveAdapter = HomeLiveBannerAdapter()
        live_banner.addBannerLifecycleObserver(viewLifecycleOwner)
            .setStartPosition(0)
            .setCurrentItem(0)
            .setAdapter(homeLiveAdapter)

        rv_dongtai?.layoutManager = GridLayoutManager(context, 2)
        val decoration = Divider.builder()
            .color(Color.parseColor("#ffffff"))
            .height(resources.getDimension(R.dimen.dimen_10px).toInt())
            .width(resources.getDimension(R.dimen.dimen_10px).toInt())
            .build()
        rv_dongtai?.addItemDecoration(decoration)
        // Narrows the grid with a 20px-dimen left margin and a 15px-dimen right margin.
        var params = (rv_dongtai?.layoutParams) as ViewGroup.MarginLayoutParams

        params?.leftMargin = resources.getDimension(R.dimen.dimen_20px).toInt()
        params?.rightMargin = resources.getDimension(R.dimen.dimen_15px).toInt()

        // Registers the observer before the first getData call so that result is not missed.
        upDataUi()

        // finishRefresh runs right after the request is sent, not when the result arrives.
        rl_live.setOnRefreshListener {
            getData()
            rl_live.finishRefresh()
        }

        teacherLiveAdapter = TeacherLiveAdapter(requireContext())


        rv_dongtai.adapter = teacherLiveAdapter
        rl_live.setEnableLoadMore(true)
        rl_live.setEnableRefresh(true)
        getData()
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    fun setIcId(icId: String) {
        this.icId = icId
    }

    fun getData() {
        param["lecturerId"] = icId
        param["order"] = "desc"
        viewModel?.getTeacherLive(param)
    }

    private fun upDataUi() {
        setBaseUpdata(viewModel)
        // Keyed by the string "getTeacherLive" in the view model and tied to this fragment's
        // lifecycle.
        viewModel?.get("getTeacherLive")?.observe(this@TeacherLiveFragment,  Observer<TeacherLiveData> {
            teacherLiveAdapter?.setList(it.videos)
            teacherLiveAdapter?.notifyDataSetChanged()
            if (it.liveColumn != null && it.liveColumn.size > 0) {
                view_line.visibility = View.VISIBLE
                live_banner.visibility = View.VISIBLE
                homeLiveAdapter?.setDatas(it.liveColumn)
                homeLiveAdapter?.notifyDataSetChanged()
                // Measures only after the grid has laid out the new items; the listener removes
                // itself so each result reports once.
                rv_dongtai?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        rv_dongtai?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                        // Grid scroll range plus banner height plus 200, e.g. 1200 + 300 + 200 =
                        // 1700.
                        height = rv_dongtai.computeVerticalScrollRange() + live_banner.height + 200
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)
                    }
                })
            } else {
                view_line.visibility = View.GONE
                live_banner.visibility = View.GONE
                if (it.videos != null && it.videos.size > 0) {
                    rv_dongtai?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            rv_dongtai?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            height = rv_dongtai.computeVerticalScrollRange()
                            // An unmeasured grid can give a range of 0, so 1000 is reported
                            // instead.
                            if (height == 0) {
                                height = 1000
                            }
                            listener?.change(height, position)
                        }
                    })
                    ll_empty.visibility = View.GONE
                } else {
                    // With no banner and no videos, nothing is measured and the previous height is
                    // sent again.
                    ll_empty.visibility = View.VISIBLE
                    listener?.change(height, position)
                }
            }
        })
    }

    fun setData(msg: String) {
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reports the stored height again whenever this page becomes visible, so the host can
        // resize to it without waiting for new data.
        listener?.change(height, position)
    }
}
