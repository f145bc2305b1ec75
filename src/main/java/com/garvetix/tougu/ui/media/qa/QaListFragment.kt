/*
 * Shows the user's questions as a pull-to-refresh list, fetched with pageSubType sent as the
 * "flag" filter. initData gets MainViewModel, builds an adapter over recyclerList and sets up the
 * refresh layout. The first load happens in onSupportVisible while the list is empty, and
 * pull-to-refresh reloads it. Each row shows answered or pending; a pending row older than two
 * hours gets an enabled urge button. Pressing it posts an urge and sets the item's flag to 2
 * locally.
 */
package com.garvetix.tougu.ui.media.qa

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Answer
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import java.text.SimpleDateFormat

/**
 * The constructor argument is copied into pageSubType and later sent as the "flag" request
 * parameter.
 */
class QaListFragment(type : Int = 0) : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_qa_list

    override fun isNeedRefload(): Boolean = false
    override fun isCanShowStutus(): Boolean = false
    private var pageSubType : Int = 0
    private var mainModel : MainViewModel? = null
    private var recyclerAdapter: SimpleBaseAdapter<Answer>? = null
    /**
     * Given to the adapter once, then cleared and refilled in place by each fetch. Its emptiness
     * decides whether onSupportVisible fetches.
     */
    private var recyclerList : ArrayList<Answer> = arrayListOf()
    init {
        pageSubType = type
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both requests go through mainModel with a safe call, so they do nothing if it is null.
        mainModel = AppUntil.obtainViewModel(this,MainViewModel::class.java)
        initRecyclerView()
        initPageView()
    }

    private fun initRecyclerView(){
        recyclerAdapter = object : SimpleBaseAdapter<Answer>(requireContext(), R.layout.item_qa_list) {
            override fun onConvert(helper: ItemView?, item: Answer, position: Int, itemCount: Int) {
                helper?.setText(R.id.questionTxt, TextUtils.replaceEnter(item.question))
                helper?.setText(R.id.timeTxt, item.createTime.toString())
                val statusTxt : TextView? = helper?.getView<TextView>(R.id.statusTxt)
                val urgeTxt : Button? = helper?.getView<Button>(R.id.urgeBtn)
                // flag 1 means answered; any other value is treated as pending, and 2 also marks
                // an urge already sent.
                if(item.flag == 1){//已回答
                    statusTxt?.isEnabled = false
                    statusTxt?.text = "已回答"
                    urgeTxt?.visibility = View.GONE

                }else{//待回复
                    statusTxt?.isEnabled = true
                    statusTxt?.text = "待回复"
                    urgeTxt?.visibility = View.VISIBLE
                    // The button is disabled here and re-enabled only in the over-two-hours
                    // branch, so a reused row view never keeps an earlier row's enabled state.
                    urgeTxt?.isEnabled = false
                    // Example: a createTime of "今天 10:00" gives "2H" at 11:30, so the button reads
                    // 预计2H内回复. At 12:30 it gives "", so the row offers the urge button.
                    var hValue = dealDateCompute(item.createTime)
                    if(item.flag == 2){//已经提交加急
                        urgeTxt?.text = "已加急"
                    }else if(hValue != ""){//2小时内回复展示
                        urgeTxt?.text = "预计" + hValue + "内回复"
                    }else{//2小时后，提交加急按钮
                        urgeTxt?.text = "催一催"
                        urgeTxt?.isEnabled = true
                        urgeTxt?.setOnAntiShakeClickListener {
                            httpUrge(item)
                        }
                    }
                }

                helper?.itemView?.setOnAntiShakeClickListener {
                    if(!TextUtils.isEmpty(item.url))
                        AppWebActivity.toAppWeb(requireContext(),item.url)
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(LinearLayoutDecoration(24))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = recyclerAdapter
        recyclerAdapter?.setList(recyclerList)
    }

    private fun initPageView(){
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener {
            // The spinner is stopped at once, before the request returns, so it does not reflect
            // loading progress.
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
            httpGetQuestionMy()
        }
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnLoadMoreListener {
            requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishLoadMore()
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A page with data is not refetched when it becomes visible again. A page whose last
        // result was empty is refetched every time.
        if(recyclerList.size == 0) {
            httpGetQuestionMy()
        }
    }

    private fun httpGetQuestionMy(){
        val params = linkedMapOf("flag" to pageSubType)
        mainModel?.request({ it.getQuestionMy(params) },{
            // The list is cleared before the null check, so a null or empty response empties the
            // list and shows nothingTxt.
            recyclerList.clear()
            if(it != null && it.size > 0)
                recyclerList.addAll(it)

            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = if(recyclerList.size == 0) View.VISIBLE else View.GONE
            recyclerAdapter?.notifyDataSetChanged()
        })
    }

    fun httpUrge(item : Answer){
        val params = linkedMapOf("id" to item.id)
        mainModel?.request({ it.postQuestionUrge(params) },{
            toast("已为您加急，请稍后")
            // The flag changes only in memory, so rebinding shows 已加急 without reloading the list.
            item.flag = 2
            recyclerAdapter?.notifyDataSetChanged()
        })
    }

    /**
     * Returns "2H" if the time is no more than two hours ago, including future times. Otherwise it
     * returns "", which also covers parse failures, so an unreadable time shows the urge button. A
     * "今天" prefix is replaced with today's date, and an 11-character value is prefixed with the
     * current year.
     */
    fun dealDateCompute(date : String) : String {
        val curDate = System.currentTimeMillis()
        try{
            var dateStr = date
            if(date.contains("今天")){
                var nowYearFormat = SimpleDateFormat("yyyy-MM-dd ")
                dateStr = nowYearFormat.format(System.currentTimeMillis()) + date.replace("今天","")
            }else if(date.length == 11){
                var nowYearFormat = SimpleDateFormat("yyyy-")
                dateStr = nowYearFormat.format(System.currentTimeMillis()) + date
            }
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
            val mDate = simpleDateFormat.parse(dateStr)
            val mTime = mDate.time
            // 1000 * 60 * 60 * 2 is 7,200,000 ms, or two hours.
            if (curDate - mTime > 1000 * 60 * 60 * 2) {
                return ""
            }
            return "2H"
        }catch (e : Exception){
            e.printStackTrace()
        }
        return ""
    }
}
