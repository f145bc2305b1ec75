/*
 * Shows a question-and-answer page with a horizontal strip of advisors on top, a paged list of
 * answers below, and a two-step tip overlay. initData sets up the title bar, gets the view model,
 * builds both lists and their click handlers, then calls httpGetIcList. That call's success
 * callback starts httpQuestionHome and moves pull-to-refresh from refreshView to refresh2View; its
 * failure callback does the reverse so the advisor request can be retried. recyclerList and
 * pageNum are shared by the page callbacks, load-more and the follow toggle, and two preference
 * flags hold the tip's progress.
 */
package com.garvetix.tougu.ui.media.qa

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Answer
import com.garvetix.appmodule.data.HomePageQuestion
import com.garvetix.appmodule.data.IcTeacher
import com.garvetix.appmodule.data.QuestionPageTeacher
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.qa.adapter.QaAdapter
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.LinearLayoutDecoration

class QaFragment : ModuleFragment() {

    override fun getContentId(): Int {
        return R.layout.fragment_qa
    }

    /**
     * Set once in initData; every request goes through viewModel?.request, so nothing is sent
     * while this is still null.
     */
    var viewModel: MainViewModel? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val titleName = requireView().findViewById<TextView?>(R.id.base_title_name)
        titleName.text = "问答广场"
        // The title bar gets top padding equal to the status bar height, so its contents sit below
        // the status bar.
        requireView().findViewById<LinearLayout?>(R.id.base_title_bar)?.setPadding(0, DisplayUtil.getStatusHeight(), 0,  0)

        // Must be set before initRecyclerView and httpGetIcList, because the follow handlers and
        // both requests use it.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        initRecyclerView()
        initPageView()
        // Starts the load chain; the answer list is only requested from inside this call's success
        // callback.
        httpGetIcList()
    }

    private fun initPageView(){
        requireView().findViewById<TextView?>(R.id.base_title_right_tv).text = "提问规则"
        requireView().findViewById<TextView?>(R.id.base_title_right_tv).visibility = View.VISIBLE

        requireView().findViewById<ImageView?>(R.id.base_title_back).setOnAntiShakeClickListener(){
            requireActivity().finish()
        }

        requireView().findViewById<TextView?>(R.id.base_title_right_tv).setOnAntiShakeClickListener(){
            AppWebActivity.toAppWeb(requireContext(), WebHttpUrls.getH5Url("app/vite/#/questionRules?showNav=0"))
        }

        requireView().findViewById<Button?>(R.id.askQuestionTxt).setOnAntiShakeClickListener(){
            QaActivity.toSelf(requireContext(), QaActivity.PAGE_MY_LIST)
        }

        requireView().findViewById<ImageView?>(R.id.askQuestionImg).setOnAntiShakeClickListener(){
            QaActivity.toSelf(requireContext(), QaActivity.PAGE_DIRECTED)
        }

        // Both refresh layouts start with refresh and load-more off; the callbacks in
        // httpGetIcList turn on one of them depending on whether the advisor request succeeded.
        requireView().findViewById<RefreshLoadLayout?>(R.id.refreshView).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout?>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout?>(R.id.refreshView).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The spinner is closed at once, before the reload is sent; the new data arrives
                // later through the request callbacks.
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
                httpGetIcList()
            }
        })

        requireView().findViewById<RefreshLoadLayout?>(R.id.refresh2View).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout?>(R.id.refresh2View).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout?>(R.id.refresh2View).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                requireView().findViewById<RefreshLoadLayout>(R.id.refresh2View).finishRefresh()
                httpQuestionHome()
            }
        })

        requireView().findViewById<RefreshLoadLayout?>(R.id.refresh2View).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                requireView().findViewById<RefreshLoadLayout?>(R.id.refresh2View).finishLoadMore()
                // The field pageNum already holds the last page that was requested, so this asks
                // for the next one.
                httpQuestionHome(pageNum + 1)
            }
        })

        // First tap while qa_first_2p5 is false sets it and calls showPageTip, which then shows
        // step two because qa_first_2p5_2 is still unset. The next tap sets qa_first_2p5_2 and
        // hides the overlay, and from then on showPageTip shows neither step.
        requireView().findViewById<FrameLayout>(R.id.pageTipImg).setOnAntiShakeClickListener(){
            if (PreferenceUtil.getPreferenceByKeyBoolean("qa_first_2p5") == false){
                PreferenceUtil.putPreference("qa_first_2p5", true)
                showPageTip()
            } else {
                PreferenceUtil.putPreference("qa_first_2p5_2", true)
                requireView().findViewById<FrameLayout>(R.id.pageTipImg).visibility = View.GONE
            }

        }
    }

    /**
     * Both lists are handed to their adapters once in initRecyclerView. After that they are only
     * cleared and refilled in place, each time followed by notifyDataSetChanged.
     */
    private var topRecyclerAdapter: SimpleBaseAdapter<IcTeacher>? = null
    private var topRecyclerList = ArrayList<IcTeacher>()
    var recyclerAdapter: QaAdapter? = null
    var recyclerList = ArrayList<Answer>()

    private fun initRecyclerView() {
        val context = requireContext()
        topRecyclerAdapter = object : SimpleBaseAdapter<IcTeacher>(context, R.layout.item_qa_top) {
            override fun onConvert(holder: ItemView?, item: IcTeacher, position: Int, itemCount: Int) {
                // Loads the avatar, with a local image shown if loading fails.
                Glide.with(holder!!.context).load(item.avatar).error(R.mipmap.bot_ic_mine_s).into(holder.getView<ImageView>(R.id.iconImg) as ImageView)
                holder!!.setText(R.id.nameTxt, item.name)

                // labelVO is attached in httpGetIcList. Level 1 gives a red tag; any other level
                // gives the blue one; with no label the tag shows the fixed text 资深投顾 in blue.
                if (item.labelVO != null){
                    holder!!.setText(R.id.tagTxt, item.labelVO!!.name)
                    if (item.labelVO!!.level == 1){
                        holder!!.setBackgroundRes(R.id.tagTxt, R.drawable.bg_so_red_a100_r2)
                        holder!!.setTextColor(R.id.tagTxt, Color.parseColor("#F5222D"))
                    } else if (item.labelVO!!.level == 2){
                        holder!!.setBackgroundRes(R.id.tagTxt, R.drawable.bg_so_blue_a100_r2)
                        holder!!.setTextColor(R.id.tagTxt, Color.parseColor("#3C7CE6"))
                    } else {
                        holder!!.setBackgroundRes(R.id.tagTxt, R.drawable.bg_so_blue_a100_r2)
                        holder!!.setTextColor(R.id.tagTxt, Color.parseColor("#3C7CE6"))
                    }
                } else{
                    holder!!.setText(R.id.tagTxt, "资深投顾")
                    holder!!.setBackgroundRes(R.id.tagTxt, R.drawable.bg_so_blue_a100_r2)
                    holder!!.setTextColor(R.id.tagTxt, Color.parseColor("#3C7CE6"))
                }

                holder?.itemView?.setOnAntiShakeClickListener(){
                    // Opens the advisor detail page with the advisor's icId as a string, plus the
                    // fixed values "857" and "问答".
                    AdvisorDetailActivity.toLiveInfo(requireContext(), item.icId.toString(), "857", "问答")
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).layoutManager =  LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL,false)
        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).addItemDecoration(LinearLayoutDecoration(19, 0))

        requireView().findViewById<RecyclerView>(R.id.topRecyclerView).adapter = topRecyclerAdapter
        topRecyclerAdapter?.setList(topRecyclerList)




        // Toggles follow on an answer's advisor: followed == 1 removes the follow, anything else
        // adds it. On success the flag is flipped and every answer by the same icId points to this
        // ic object. Example: three answers by advisor 12; following from one of them makes all
        // three show followed = 1 after the redraw.
        recyclerAdapter  = QaAdapter(context, { position, item, act->
            var  teacher = item.ic!!
            if (item.ic!!.followed == 1) {
                AppHelper.toFollowDel(requireContext(), viewModel, teacher.icId.toString()){
                    teacher.followed = 0
                    for (answer in recyclerList){
                        if (answer.ic != null && answer.ic!!.icId == teacher.icId){
                            answer.ic = item.ic
                        }
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            } else {
                AppHelper.toFollowAdd(requireContext(), viewModel, teacher.icId.toString()){
                    teacher.followed = 1
                    for (answer in recyclerList){
                        if (answer.ic != null && answer.ic!!.icId == teacher.icId){
                            answer.ic = item.ic
                        }
                    }
                    recyclerAdapter?.notifyDataSetChanged()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =  LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(16, 0, 0, 16))

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        recyclerAdapter?.setList(recyclerList)
    }


    /**
     * Sends an empty parameter map. On success it requests answer page 1 first, then rebuilds the
     * advisor strip from the response; the strip and the answers update on their own schedules.
     */
    private fun httpGetIcList() {
        viewModel?.request<QuestionPageTeacher>({
            it.getQuestionIcList(HashMap())
        }, {
            httpQuestionHome()

            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(false)
            // From here on pull and load-more work on the answer list, and refreshView stays
            // inert.
            requireView().findViewById<RefreshLoadLayout>(R.id.refresh2View)?.setEnableRefresh(true)
            requireView().findViewById<RefreshLoadLayout>(R.id.refresh2View)?.setEnableLoadMore(true)
            if (it != null){
                if (it.count != null && it.count!!.size > 0){
                    // countMap is only built when count has entries, keyed by labelId in response
                    // order; a repeated labelId keeps the later label. With no counts, every
                    // advisor's labelVO becomes null and shows the default tag.
                    it.countMap = LinkedHashMap()
                    for (label in it.count!!){
                        it.countMap!!.put(label.labelId, label)
                    }
                }

                if (it.ics != null && it.ics!!.size > 0){
                    for (teacher in it.ics!!){
                        // An advisor whose labelId has no entry in countMap gets a null labelVO.
                        teacher.labelVO = if (it.countMap != null) it.countMap!!.get(teacher.labelId) else null
                    }
                }
            }

            topRecyclerList.clear()
            if (it != null && it.ics != null && it.ics!!.size > 0) {
                topRecyclerList.addAll(it.ics!!)
            }
            // The description image and the divider copy the strip's visibility, so all three hide
            // together when no advisors come back.
            requireView().findViewById<RecyclerView>(R.id.topRecyclerView).visibility = if(topRecyclerList.size == 0 ) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.topDescImg).visibility = requireView().findViewById<RecyclerView>(R.id.topRecyclerView).visibility
            requireView().findViewById<View>(R.id.topLine).visibility = requireView().findViewById<RecyclerView>(R.id.topRecyclerView).visibility
            topRecyclerAdapter?.notifyDataSetChanged()


        },{
            // On failure only refreshView can be pulled, which calls httpGetIcList again; the
            // answer list gets no pull or load-more until that succeeds.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableRefresh(true)
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)?.setEnableLoadMore(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.refresh2View)?.setEnableRefresh(false)
            requireView().findViewById<RefreshLoadLayout>(R.id.refresh2View)?.setEnableLoadMore(false)
        })
    }

    private var pageNum = 1
    private fun httpQuestionHome(pageNum: Int = 1){
        // Stored before the request, so the next load-more asks for the page after it. The
        // callbacks use the page they asked for. A refresh passes no argument and restarts from page 1.
        val lastPageNum = this.pageNum
        this.pageNum = pageNum
        val params = HashMap<String, Any?>()
        params?.put("page", pageNum)
        // Pages hold 20 answers each.
        params?.put("pageSize", 20)
        viewModel?.request<HomePageQuestion>({
            it.getQuestionHome(params as Map<String, Any>)
        }, {
            // Page 1 replaces the list; later pages append. An empty later page adds nothing but
            // keeps pageNum. Example: page 3 comes back empty, pageNum stays 3, and the next
            // load-more asks for 4.
            if (pageNum == 1){
                recyclerList.clear()
            }

            if (it != null && it.list != null && it.list!!.size > 0) {
                recyclerList.addAll(it.list!!)
            }
            recyclerAdapter?.notifyDataSetChanged()
            // The empty hint shows only when page 1 came back empty; any successful later page
            // hides it.
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if (pageNum == 1 && recyclerList.size == 0) View.VISIBLE else View.GONE
            // Called after each successful page, so the overlay is laid out against the current
            // position of myQaGp.
            showPageTip()
        },{

            // Example: loading page 4 fails, pageNum returns to 3, and the next load-more requests
            // 4 again. A failed page 1 keeps the list and its page count, and shows the empty
            // hint only when the list is empty.
            if (pageNum > 1){
                this.pageNum = pageNum - 1
            } else {
                this.pageNum = lastPageNum
                if (recyclerList.size == 0) {
                    requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Step one shows the centre image and pageTip1Img, with pageTip2Img kept invisible. Step two
     * swaps the image and shows pageTip2Img instead. Once both flags are set, nothing here changes
     * the overlay.
     */
    private fun showPageTip(){
        if (PreferenceUtil.getPreferenceByKeyBoolean("qa_first_2p5") == false) {
            requireView().findViewById<FrameLayout>(R.id.pageTipImg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.pageTipCengterImg).setImageResource(R.mipmap.tip_qa_1_a)
            requireView().findViewById<ImageView>(R.id.pageTip1Img).setImageResource(R.mipmap.qa_ask_question_ico)
            requireView().findViewById<ImageView>(R.id.pageTip1Img).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.pageTip2Img).visibility = View.INVISIBLE
        } else if (PreferenceUtil.getPreferenceByKeyBoolean("qa_first_2p5_2") == false) {
            requireView().findViewById<FrameLayout>(R.id.pageTipImg).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.pageTipCengterImg).setImageResource(R.mipmap.tip_qa_2_a)
            requireView().findViewById<ImageView>(R.id.pageTip1Img).visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.pageTip2Img).visibility = View.VISIBLE
            // The button is only moved while myQaGp has a positive y. At 0 it keeps its current
            // margin. Example: y = 500 with 20dp at 60px gives a top margin of 560.
            if (requireView().findViewById<LinearLayout>(R.id.myQaGp).y > 0){
                var params = (requireView().findViewById<Button>(R.id.pageTip2Img).layoutParams as FrameLayout.LayoutParams)
                params.topMargin = (requireView().findViewById<LinearLayout>(R.id.myQaGp).y + DisplayUtil.dpToPxInt(20)).toInt()
                requireView().findViewById<Button>(R.id.pageTip2Img).layoutParams = params

                // Bottom of the button plus 16dp. Example: refreshView 1600 high and centre image
                // 400 high give a centred top of (1600 - 400) / 2 = 600. With belowButtonY = 700 the
                // overlap is 100. That overlap, already in pixels, becomes the image's top
                // margin. With no overlap the image keeps its margin.
                var belowButtonY = params.topMargin + requireView().findViewById<Button>(R.id.pageTip2Img).height + DisplayUtil.dpToPxInt(16)
                if (belowButtonY - (requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).height - requireView().findViewById<ImageView>(R.id.pageTipCengterImg).height)/2 > 0){
                        (requireView().findViewById<ImageView>(R.id.pageTipCengterImg).layoutParams as FrameLayout.LayoutParams).topMargin = belowButtonY - (requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).height - requireView().findViewById<ImageView>(R.id.pageTipCengterImg).height)/2
                }
            }
        }
    }

    /**
     * Both ModuleFragment hooks below return false for this page.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }
}
