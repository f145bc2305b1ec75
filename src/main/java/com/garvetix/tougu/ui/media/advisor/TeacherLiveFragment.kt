/*
 * Shows one lecturer's videos in a two-column grid, with a banner of live columns above it, and
 * reports how tall that content is to a host listener. getData sends a request through
 * LiveViewModel. The observer set up in initHttp fills both adapters from the response. It then
 * waits for the next layout pass to measure the list and calls listener.change(height, position).
 * The last measured height is kept in height and reported again whenever the fragment becomes
 * visible.
 */
package com.garvetix.tougu.ui.media.advisor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.MyRecyclerView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeLiveBannerAdapter
import com.garvetix.tougu.adapter.TeacherLiveAdapter

class TeacherLiveFragment() : ModuleFragment() {

    /**
     * Assigned in initView. Until then, getData and initHttp do nothing because every call goes
     * through ?.
     */
    private var viewModel: LiveViewModel? = null
    override fun getContentId(): Int {
        return R.layout.fragment_teacher_live
    }
    var teacherLiveAdapter:TeacherLiveAdapter?=null
    /**
     * Receives (height, position), so a host holding several pages can size the page at index
     * position.
     */
    var listener:TeacherInfoFragment.OnHeightChangeListener?=null
    var position:Int = 0
    private var param:MutableMap<String, Any> = mutableMapOf()

    /**
     * Sent as the lecturerId request parameter. It stays "0" unless the three-argument constructor
     * or setIcId replaces it.
     */
    private var icId="0"
    /**
     * Last reported content height in pixels. If the first response has no banner and no videos,
     * nothing is measured and 600 is reported.
     */
    var height:Int = 600
    /**
     * Sets listener and position through the two-argument constructor first, then overrides icId.
     */
    constructor(listener:TeacherInfoFragment.OnHeightChangeListener?,position:Int,icId:String):this(listener,position){
        this.icId = icId
    }
    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?,position:Int):this(){
        this.listener = listener
        this.position = position
    }

    private var isFirst = true

    var homeLiveAdapter: HomeLiveBannerAdapter?= null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        homeLiveAdapter =  HomeLiveBannerAdapter()
        requireView().findViewById<Banner<*, *>>(R.id.live_banner)
            .addBannerLifecycleObserver(viewLifecycleOwner)//添加生命周期观察者
            .setStartPosition(0)
            .setCurrentItem(0)
            .setAdapter(homeLiveAdapter)
        // Two cells per row, so computeVerticalScrollRange later reflects rows of two.
        requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai)?.layoutManager =
            GridLayoutManager(context,2)
        initHttp()
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_live)
            .setOnRefreshListener(object : OnRefreshListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                   getData()

                    // The refresh indicator is closed right after the request is sent, without
                    // waiting for the response.
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_live).finishRefresh()
                }
            })
        teacherLiveAdapter = TeacherLiveAdapter(requireContext())
        requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai).adapter = teacherLiveAdapter

        // Only pull-to-refresh is allowed; there is no paging, so setNoMoreData(true) marks the
        // list as complete.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_live).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_live).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_live).setNoMoreData(true)

        getData()
    }

    override fun initView() {
        // Runs before super.initView, so the view model exists for any setup the base class does
        // with it.
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }


    fun setIcId(icId:String){
        this.icId = icId
    }

     fun getData(){
        // The same map is reused on each call, so these keys are overwritten rather than added
        // again.
        param["lecturerId"] = icId

        param["order"] = "desc"
        viewModel?.getTeacherLive(param)
    }

    private fun initHttp(){
        setBaseUpdata(viewModel)

        // Observed with the fragment as lifecycle owner. Every response replaces the whole video
        // list and notifies the full adapter.
        viewModel?.get<TeacherLiveData>("getTeacherLive")?.observe(this, object : Observer<TeacherLiveData>{
            override fun onChanged(data: TeacherLiveData) {

                teacherLiveAdapter?.setList(data.videos)
                teacherLiveAdapter?.notifyDataSetChanged()
                // A non-empty liveColumn shows the banner and separator line, and the reported
                // height includes the banner.
                if(data.liveColumn!= null && data.liveColumn!!.size > 0){
                    requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
                    requireView().findViewById<Banner<*, *>>(R.id.live_banner).visibility = View.VISIBLE
                    homeLiveAdapter?.setDatas(data.liveColumn)
                    homeLiveAdapter?.notifyDataSetChanged()
                    requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai)
                        ?.viewTreeObserver
                        ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                            override fun onGlobalLayout() {
                                // The listener removes itself on its first call, so height is
                                // measured once per response and not on every later layout pass.
                                requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai)
                                    ?.viewTreeObserver
                                    ?.removeOnGlobalLayoutListener(this)

                                // The 200 is extra space added on top of the measured content. For
                                // example, a scroll range of 800 and a banner height of 300 give
                                // 800 + 300 + 200 = 1300.
                                height = requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai).computeVerticalScrollRange() + requireView().findViewById<Banner<*, *>>(R.id.live_banner).height + 200

                                 if(height == 0){
                                     height = 1000
                                 }
                                listener?.change(height,position)
                            }})
                }else{
                    requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
                    requireView().findViewById<Banner<*, *>>(R.id.live_banner).visibility = View.GONE
                    if(data.videos != null && data.videos!!.size > 0){
                        requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai)
                            ?.viewTreeObserver
                            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                                override fun onGlobalLayout() {
                                    requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai)
                                        ?.viewTreeObserver
                                        ?.removeOnGlobalLayoutListener(this)
                                    // Without a banner, only the grid counts. A scroll range of 0
                                    // falls back to 1000 below.
                                    height = requireView().findViewById<MyRecyclerView>(R.id.rv_dongtai).computeVerticalScrollRange()
                                    if(height == 0){
                                        height = 1000
                                    }
                                    listener?.change(height,position)
                                }})
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.GONE
                    }else{
                        // No banner and no videos: the empty view is shown and the previous height
                        // is reported unchanged.
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
                        listener?.change(height,position)
                    }
                }

            }

        })



    }

    /**
     * Reports the stored height again each time this page becomes visible, so the host can resize
     * to this page without a new measurement.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        // 当前的fragment对应的视图对用户可见
        listener?.change(height,position)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
    fun setData(msg:String){

    }
}
