/*
 * Shows a home-page Q&A tab with a paged answer list, two pinned park questions and entry buttons
 * that open question screens after a login check. initData wires the refresh layout, click
 * handlers and adapter once. onSupportVisible and updatePage then call httpQuestionHome, which
 * fills recyclerList in place and notifies the adapter. pageNum and isInit are shared by these
 * paths: pageNum holds the last page requested, and isInit marks that a load has started since the
 * last updatePage.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Answer
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.qa.QaActivity
import com.garvetix.tougu.ui.media.qa.adapter.QaAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.LinearLayoutDecoration

/** 首页item·问答 */
class ChildQaFragment : ModuleFragment(),ChildScroll {

    private val contentId = R.layout.fragment_home_child_qa
    override fun getContentId(): Int { return contentId }

    var viewModel: MainViewModel? = null
    var answer1: Answer? = null
    var answer2: Answer? = null
    var recyclerAdapter: QaAdapter? = null
    /**
     * Starts at 1, so the first load-more asks for page 2.
     */
    private var pageNum = 1
    /**
     * httpQuestionHome only clears or appends to this list, never replaces it, so the list handed
     * to the adapter in initRecycler stays the one being changed.
     */
    var recyclerList: ArrayList<Answer> = arrayListOf()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // Both helpers read views through getView()!!, which throws if the fragment's view has not
        // been created yet.
        initPageView()
        initRecycler()
    }

    private fun initPageView() {
        getView()!!.findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)
        getView()!!.findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(true)
        getView()!!.findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            // The refresh indicator is closed at once, before the request returns.
            it.finishRefresh()
            httpQuestionHome(1)
        }
        getView()!!.findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener {
            it.finishLoadMore()
            // With pageNum at 2, this asks for page 3.
            httpQuestionHome(pageNum + 1)
        }
        //我的问题
        this.setOnAntiShakeClickListener(getView()!!.findViewById<LinearLayout>(R.id.myQaGp)) {
            AppHelper.checkLoginAction(requireContext()) {
                QaActivity.toSelf(requireContext(), 2)
            }
        }
        //我要提问
        this.setOnAntiShakeClickListener(getView()!!.findViewById<Button>(R.id.askQuestionTxt)) {
            AppHelper.checkLoginAction(requireContext()) {
                QaActivity.toSelf(requireContext(), 1)
            }
        }
        //问答广场
        this.setOnAntiShakeClickListener(getView()!!.findViewById<LinearLayout>(R.id.squareGp)) {
            AppHelper.checkLoginAction(requireContext()) {
                QaActivity.toSelf(requireContext(), 0)
            }
        }
        //园区问答1
        this.setOnAntiShakeClickListener(getView()!!.findViewById<LinearLayout>(R.id.q1Gp)) {
            // answer1 stays null until a response with at least one park entry arrives, so earlier
            // taps do nothing.
            if (answer1 != null) {
                AppHelper.checkLoginAction(requireContext()) {
                    // A null url is passed on as an empty string.
                    AppWebActivity.toAppWeb(requireContext(), answer1!!.url?:"")
                }
            }
        }
        //园区问答2
        this.setOnAntiShakeClickListener(getView()!!.findViewById<LinearLayout>(R.id.q2Gp)) {
            if (answer2 != null) {
                AppHelper.checkLoginAction(requireContext()) {
                    AppWebActivity.toAppWeb(requireContext(), answer2!!.url?:"")
                }
            }
        }
    }

    private fun initRecycler() {
        recyclerAdapter = QaAdapter(requireContext(), { _, data, type ->
            val teacher = data.ic!!
            // followed == 1 means the teacher is already followed, so the tap unfollows; any other
            // value follows.
            if (data.ic!!.followed == 1) {
                //取消关注
                AppHelper.toFollowDel(requireContext(), viewModel, teacher.icId.toString()) {
                    // teacher is the same object as data.ic, so this updates the tapped row. The
                    // loop then points every row with the same icId at that object, so three
                    // answers by one teacher all show the new state.
                    teacher.followed = 0
                    //更新全部数据再刷新
                    for(answer in recyclerList){
                        if (answer.ic?.icId == teacher.icId) {
                            answer.ic = data.ic
                        }
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            } else {
                //关注
                AppHelper.toFollowAdd(requireContext(), viewModel, teacher.icId.toString()) {
                    teacher.followed = 1
                    //更新全部数据再刷新
                    for(answer in recyclerList){
                        if (answer.ic?.icId == teacher.icId) {
                            answer.ic = data.ic
                        }
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        })
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(16, 0, 0, 16))
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        recyclerAdapter?.setList(recyclerList)
    }

    /** http.问答首页 */
    private var isInit = false
    private fun httpQuestionHome(pageNu: Int) {
        // Set when the request starts, not when it succeeds, so onSupportVisible does not load
        // again while rows are shown.
        isInit = true
        // pageNum is set before the request so the next load-more asks for the page after it. The
        // callbacks use the page they asked for, pageNu.
        val lastPageNum = pageNum
        pageNum = pageNu
        val params: MutableMap<String, Any> = mutableMapOf()
        params["page"] = pageNu
        params["pageSize"] = 20
        viewModel?.request({
            it.getQuestionHome(params)
        }, {
            // Page 1 replaces the rows. Clearing here, in the success callback, keeps the old rows
            // visible while the request is in flight.
            if (pageNu == 1) recyclerList.clear()
            if (it != null) {
                // A count of 0 or less shows no number.
                if (it.myQuestionCount > 0) {
                    getView()!!.findViewById<TextView>(R.id.myQaNumTxt)?.text = "${it.myQuestionCount} "
                } else {
                    getView()!!.findViewById<TextView>(R.id.myQaNumTxt)?.text = ""
                }
                // Both are reset on each response, so one with fewer park entries leaves no old
                // answer behind the tap handlers.
                answer1 = null
                answer2 = null
                //园区问答1
                if (it.park != null && it.park!!.size > 0) {
                    getView()!!.findViewById<TextView>(R.id.q1Txt)?.text = it.park!![0].question
                    answer1 = it.park!![0]
                    //园区问答2
                    if (it.park!!.size > 1) {
                        getView()!!.findViewById<TextView>(R.id.q2Txt)?.text = it.park!![1].question
                        answer2 = it.park!![1]
                    }
                }
                //问答数据
                if (it.list != null && it.list!!.size > 0) {
                    // Later pages append after the existing rows.
                    recyclerList.addAll(it.list!!)
                }
            }
            recyclerAdapter?.notifyDataSetChanged()
            // The empty hint shows only for page 1 with no rows; an empty later page hides it.
            getView()!!.findViewById<TextView>(R.id.nothingTxt).visibility = if (pageNu == 1 && recyclerList.size == 0) View.VISIBLE else View.GONE
        }, {
            // A failed load-more rolls pageNum back, so the next pull asks for the same page
            // again. For example, a request for page 3 sets pageNum to 3; on failure it returns to
            // 2, and the next load-more requests 3 again. A failed page 1 keeps the page count of
            // the rows still shown.
            if (pageNu > 1) {
                pageNum = pageNu - 1
            } else {
                pageNum = lastPageNum
                if (recyclerList.size == 0) getView()!!.findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
            }
        })
    }

    /** 子页面的控制 */
    override fun onSupportVisible() {
        super.onSupportVisible()
        scrollToTop()
        // Reloads page 1 when nothing is listed, or when updatePage has cleared isInit since the
        // last load.
        if (recyclerList.size == 0 || !isInit) {
            updatePage()
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun scrollToTop() {
        getView()!!.findViewById<NestedScrollView>(R.id.scrollView).smoothScrollTo(0, 0);
    }
    override fun updatePage() {
        isInit = false
        // While the tab is hidden, this only clears isInit; the load then runs from
        // onSupportVisible once the tab is shown.
        if (isSupportVisible()) {
            httpQuestionHome(1)
        }
    }
}
