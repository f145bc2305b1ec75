/*
 * Shows a paged list of question-and-answer items filtered by icId, with pull-to-refresh,
 * load-more, an ask button that requires login, and a follow toggle on each item. initData gets
 * the view model, connects the recycler view to recyclerList and then sets up the page controls.
 * The first load runs when the page becomes visible with an empty list. httpQuestionIc records the
 * requested page before the call, and its success callback either replaces recyclerList or appends
 * to it; the adapter draws that same list.
 */
package com.garvetix.tougu.ui.media.advisor

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Answer
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.qa.adapter.QaAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.LinearLayoutDecoration

/**
 * askView is an optional ask button outside this page; when it is given, this page shows or hides
 * it as the page becomes visible or invisible.
 */
class TeacherQaFragment(askView:View?,private var icId:String,private var icName:String): ModuleFragment() {

    // For the system when it rebuilds the page; the host then builds its tabs anew from its intent.
    constructor() : this(null, "", "")

    override fun getContentId(): Int = R.layout.fragment_teacher_qa

    private var viewModel:MainViewModel?=null
    private var recyclerAdapter: QaAdapter?=null
    private var recyclerList = ArrayList<Answer>()
    private val askImg = askView
    /**
     * The last page requested, so load-more asks for pageNum + 1.
     */
    private var pageNum = 1

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this,MainViewModel::class.java)
        initRecyclerView()
        initPageView()
    }

    private fun initPageView() {
        // With no external button, the in-page one is made visible instead.
        if (askImg!=null){
            // An external ask button forwards its clicks to the in-page one
            askImg.setOnAntiShakeClickListener {
                this.requireView().findViewById<ImageView>(R.id.askQuestionImg).performClick()
            }
        }else{
            this.requireView().findViewById<ImageView>(R.id.askQuestionImg).visibility = View.VISIBLE
        }
        this.requireView().findViewById<ImageView>(R.id.askQuestionImg).setOnAntiShakeClickListener {
            if (!AppHelper.isAppLogin){
                AppHelper.toLoginPage(requireContext())
            }else{
                AppHelper.toAskQuestion(requireContext(),viewModel, icId, icName) {

                }
            }
        }
        this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(true)
        // The spinner closes at once; the list updates later, when the request callback runs.
        this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
            httpQuestionIc()
        }
        this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener {
            this.requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishLoadMore()
            httpQuestionIc(pageNum+1)
        }
    }

    private fun initRecyclerView() {
        recyclerAdapter = QaAdapter(requireContext(),{ position, item, _ ->
            val ic = item.ic!!
            // followed == 1 means the tap unfollows; any other value means it follows.
            if (item.ic!!.followed==1){
                AppHelper.toFollowDel(requireContext(), viewModel,ic.icId.toString()){
                    ic.followed = 0
                    // Rows that share this icId get the same ic object, so they all show the new
                    // follow state; rows with a null ic are skipped.
                    recyclerList.filter { it.ic!=null }.filter { it.ic!!.icId ==ic.icId }.forEach {
                        it.ic = item.ic
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }else{
                AppHelper.toFollowAdd(requireContext(), viewModel,ic.icId.toString()){
                    ic.followed = 1
                    recyclerList.filter { it.ic!=null }.filter { it.ic!!.icId ==ic.icId }.forEach {
                        it.ic = item.ic
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        },false)
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(16))
        this.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        recyclerAdapter?.setList(recyclerList)
    }

    /**
     * Called with no argument, it reloads from page 1.
     */
    private fun httpQuestionIc(pageNum:Int = 1) {
        this.pageNum = pageNum
        val params = mutableMapOf<String,Any>()
        params["icId"] = icId
        params["page"] = pageNum
        params["size"] = 20
        viewModel?.request({ it.getQuestionIc(params) }, { list ->
            if (pageNum == 1) {
                recyclerList.clear()
            }
            // A null list counts as empty and adds nothing.
            if (list?.size ?: 0 > 0) {
                recyclerList.addAll(list ?: mutableListOf())
            }
            // The empty notice shows only when page 1 comes back empty; an empty later page hides
            // it.
            this.requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (pageNum==1&&(list?.size?:0)==0) View.VISIBLE else View.GONE
            recyclerAdapter?.notifyDataSetChanged()
        }, {
            // This pageNum is the parameter. If page 3 fails, the field drops back to 2, so the
            // next load-more asks for page 3 again.
            if (pageNum>1){
                this.pageNum -= 1
            }
        })
    }

    override fun isCanShowStutus(): Boolean = false

    override fun onSupportVisible() {
        super.onSupportVisible()
        askImg?.visibility = View.VISIBLE
        // Loads page 1 only while the list is still empty, so going back to the page keeps the
        // loaded items.
        if (recyclerList.size==0){
            httpQuestionIc()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        askImg?.visibility = View.GONE
    }

    override fun isNeedRefload(): Boolean = false
}
