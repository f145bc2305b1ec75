/*
 * Shows a paged list of records for the id given by setIcId, fetched through LiveViewModel's
 * getLecturerInformationMsg and received as LiveData looked up by name. initData builds the
 * adapter and registers the observers in upDataUi, then requests page 1. Each result replaces or
 * appends rows depending on `page`. After layout, the list's scroll range is measured and passed
 * with `position` to the listener. An empty first page or an error hides the parent through
 * LiveDetailFragment.setMyGone. Pull-to-refresh resets `page` to 1, and load-more increments it.
 */
package com.garvetix.tougu.ui.live

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.MyRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TeacherListAdapter
import com.garvetix.tougu.ui.course.TeacherInfoFragment
import com.garvetix.tougu.ui.topic.TopicInfoActivity
import com.garvetix.tougu.utils.AppHelper

class LiveInfoListFragment2: ModuleFragment {
    constructor():super(){}
    /**
     * The two-argument form stores the height listener and the index sent with each height; the
     * no-argument form leaves `listener` null, so no heights are reported.
     */
    constructor(listener: TeacherInfoFragment.OnHeightChangeListener, position:Int):this(){
        this.listener = listener
        this.position = position
    }
    var viewModel: LiveViewModel? = null

    override val contentId: Int
        get() = R.layout.fragment_teacher_list

    var adapter: TeacherListAdapter? = null
    private val param = mutableMapOf<String,Any>()
    /**
     * Used for every request until setIcId replaces it.
     */
    private var icId = "0"
    private var currentPage = 1
    var listener: TeacherInfoFragment.OnHeightChangeListener? = null
    var position = 0
    /**
     * Reported as-is until a layout pass measures the list, for example by onSupportVisible or the
     * error observer.
     */
    var height = 600
    /**
     * Page of the latest request; the data observer reads it to choose between replacing and
     * appending rows.
     */
    var page = 1

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    /**
     * Restarts at page 1 for the new id, overwriting all three keys of the shared `param` map. It
     * must run after the view exists, because requireView throws otherwise.
     */
    fun setIcId(icId: String){
        this.icId = icId
        page = 1
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2)?.setEnableLoadMore(true)
        param["icId"] = icId
        param["currentPage"] = 1
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }


    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setLoadMoreOpen(true)
        requireView().findViewById<RecyclerView>(R.id.rv_dongtai).apply {
            layoutManager =  LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,false)
        }

        adapter = TeacherListAdapter(requireContext(), object: TeacherListAdapter.OnTeacherClickListener{
            override fun onClick(data: MyRecord) {
                val para = mutableMapOf<String, Any?>()
                para["id"] = data.columnId
                para["type"] = 1
                viewModel?.getAuth1(para,object : ModuleNetViewModel.OnGetAuthListener{
                    override fun success() {
                        TopicInfoActivity.toTopicInfo(context,data.columnId,data.columnName?:"")
                    }

                    override fun error(msg: ApiException?) {
                        // Only this status code leads to the study screen; any other error is
                        // ignored here.
                        if(msg?.statusCode==10001009)
                            AppHelper.goToStudy(requireContext(), elemId = data.columnId.toString(), type = "1")
                    }
                })
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_dongtai).adapter = adapter

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2)?.setEnableLoadMore(true)

        upDataUi()

        param["icId"] = icId
        param["currentPage"] = 1
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }



    private fun upDataUi() {
        setBaseUpdata(viewModel)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2)?.setEnableLoadMore(true)
        viewModel?.get<List<MyRecord>>("getLecturerInformationMsg")?.observe(this, Observer {
            // A null result always hides the parent. An empty result does so only on page 1; an
            // empty later page goes to the else branch, appends nothing and is measured again.
            if(it==null||(it.size==0&&page==1)) {
                (parentFragment as LiveDetailFragment).setMyGone()
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
            }
            else {
                // Page 1, after the first load, setIcId or a refresh, replaces the rows; page 2
                // and later append to them.
                if(page==1){
                    adapter?.setList(it)
                    adapter?.notifyDataSetChanged()
                }else{
                    adapter?.addList(it)
                    adapter?.notifyDataSetChanged()
                }


                // Report the list's content height to the parent once it has been laid out
                requireView().findViewById<RecyclerView>(R.id.rv_dongtai)?.viewTreeObserver?.addOnGlobalLayoutListener(object:
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removing itself makes it run once per result, since every result
                        // registers a new listener.
                        requireView().findViewById<RecyclerView>(R.id.rv_dongtai)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        height = requireView().findViewById<RecyclerView>(R.id.rv_dongtai).computeVerticalScrollRange()
                        // An unmeasured list, with a range of 0, is reported as 1000 instead.
                        if(height==0) height = 1000
                        listener?.change(height,position)
                    }
                })
            }
        })
        viewModel?.get<ApiException>("getLecturerInformationMsgError")?.observe(this, object: Observer<ApiException>{
            override fun onChanged(it: ApiException) {
                // Sends the last known height, 600 if the list was never measured, so the listener
                // still gets a value when a request fails.
                listener?.change(height,position)
                if (page == 1) (parentFragment as LiveDetailFragment).setMyGone()
            }
        })


        requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // The spinner is closed at once, before the response arrives.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2).finishLoadMore()
                // From page 1 this requests currentPage 2, and the observer then appends the
                // results.
                page++
                val param = mutableMapOf<String, Any>()
                param["icId"] = icId
                param["currentPage"] = page
                param["pageSize"] = 10
                viewModel?.getLecturerInformationMsg(param)
            }
        })
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2).setOnRefreshListener(object: OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_dongtai2).finishRefresh()
                // Resetting to 1 makes the observer replace the list instead of appending to it.
                page = 1
                val param = mutableMapOf<String, Any>()
                param["icId"] = icId
                param["currentPage"] = page
                param["pageSize"] = 10
                viewModel?.getLecturerInformationMsg(param)
            }
        })
    }

     override fun onSupportVisible() {
        super.onSupportVisible()
        // Sends the stored height again each time this fragment becomes visible.
        listener?.change(height,position)
    }
}
