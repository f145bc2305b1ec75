package com.garvetix.tougu.ui.message

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.appmodule.data.StockPool
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter
import com.garvetix.tougu.ui.stockpool.StockPoolViewModel
import com.garvetix.tougu.weiget.dialog.comm.PopListDialog

class MsgStockPoolFragment()  : ModuleFragment() ,StockMessageAdapter.ReadListener{

    override fun getContentId(): Int {
       return R.layout.fragment_message_research
    }

    private var messageData: MutableList<MessageRecord>? = ArrayList()
    private var readPosition = 0
    private var viewModel: MessageViewModel? = null
    private var todayHotAdapter: StockMessageAdapter? = null

    private var currentPage = 1
    private var pageSize = 10

    private var type = 3
    private lateinit var activity: MessageActivity
    private lateinit var titleTxt: TextView
    private lateinit var titleDownImg: View
    /**
     * Sentinel pool meaning "no filter": its id of -1 keeps contentId out of the request, and it
     * is always the first entry of stockPoolList.
     */
    private val allStockPool = StockPool(-1, "全部", "", 1, "", ArrayList(), ArrayList())
    private var allTitle = "王牌股池"
    private var selectStockPool = allStockPool
    /**
     * Holds only the sentinel until pools load, so a size of 1 or less means there are no real
     * pools to choose from.
     */
    private var stockPoolList = mutableListOf(allStockPool)
    private var stockViewModel: StockPoolViewModel? = null

    /**
     * A fragment built through the no-argument constructor keeps type 3.
     */
    constructor(type: Int) : this() {
        this.type = type
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        activity = requireActivity() as MessageActivity
        titleTxt = activity.findViewById(R.id.base_title_name)
        titleDownImg = activity.findViewById(R.id.title_down_img)
        titleDownImg.setOnClickListener {
            // the arrow forwards its click to the title
            activity.findViewById<TextView>(R.id.base_title_name).performClick()
        }
        activity.findViewById<TextView>(R.id.base_title_name).setOnAntiShakeClickListener {
            showPopMenu()
        }

        // The title comes from the dictionary entry whose label equals this type; if several
        // match, the last one wins, and if none match the default title stays.
        for (url in StatisticsCons.imgUrls) {
            if (url.dictType == "message_title" && url.dictLabel == type.toString()) {
                allTitle = url.dictValue
                activity.setTitile(allTitle)
            }
        }

        initHttp()
        initRecycler()
        initRefresh()

        httpGetStockPool()
        httpGetMessageHot()
    }

    /**
     * 网络监听
     */
    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MessageViewModel::class.java)
        stockViewModel = AppUntil.obtainViewModel(this, StockPoolViewModel::class.java)

        viewModel?.get<Result<Any>>("messageState")
            ?.observe(this, Observer<Result<Any>> { response: Result<Any>? ->
                messageData?.getOrNull(readPosition)?.state = 1
                todayHotAdapter?.notifyDataSetChanged()
            })
        viewModel?.get<Result<Any>>("allState")?.observe(this, Observer<Result<Any>> { response: Result<Any>? ->
            for (i in messageData!!.indices) {
                messageData!![i].state = 1
            }
            toast("未读消息全部标记为已读")
            todayHotAdapter?.notifyDataSetChanged()
        })
        viewModel?.get<ApiException>("allStateFail")
            ?.observe(this, Observer<ApiException> { e: ApiException -> toast(e.statusDesc) })


        viewModel?.get<ApiException>("allMessageHotFail")
            ?.observe(this, Observer<ApiException> { e: ApiException ->
                if (currentPage > 1) {
                    currentPage--
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
                } else {
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()
                }
            })
        viewModel?.get<MutableList<MessageRecord>?>("allMessageHot")
            ?.observe(this, Observer { data: MutableList<MessageRecord>? ->
                if (currentPage == 1) {
                    messageData = data
                    todayHotAdapter?.setList(messageData)
                    todayHotAdapter?.notifyDataSetChanged()

                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishRefresh()

                    requireView().findViewById<LinearLayout>(R.id.ll_empty)
                        .visibility = if (messageData == null || messageData!!.isEmpty()) View.VISIBLE else View.GONE

                } else {
                    if (data != null && data.size != 0) {
                        messageData?.addAll(data)
                        todayHotAdapter?.notifyDataSetChanged()
                    } else {
                        toast("暂无更多内容")
                    }

                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
                }
            })

        viewModel?.get<ApiException>("getStockPoolFail")
            ?.observe(this, Observer<ApiException> { e: ApiException ->})

        stockViewModel?.get<List<StockPool>>("getStockPool")
            ?.observe(this, Observer { data: List<StockPool> ->

                stockPoolList.clear()
                // Put the sentinel back first so "全部" stays the top choice after every reload.
                stockPoolList.add(allStockPool)
                stockPoolList.addAll(data)

                titleDownImg.visibility = if (stockPoolList.size <= 1) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

            })

    }

    private fun initRecycler() {
        todayHotAdapter = StockMessageAdapter(requireContext(), this,1)
        todayHotAdapter!!.setList(messageData)
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)
            .setLayoutManager(LinearLayoutManager(context))
        val h = resources.getDimension(R.dimen.dimen_20px).toInt()
        val divider = Divider.builder().color(Color.parseColor("#F6F6F7")).height(h).width(h).build()
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.rv_today_hot)
            .setAdapter(todayHotAdapter)
    }

    private fun initRefresh() {
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)
            .setOnRefreshListener { httpGetMessageHot() }
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message)
            .setOnLoadMoreListener { httpGetMessageHot(currentPage + 1) }
    }

    fun allState() {
        if ((messageData?.size ?: 0) > 0) {
            val map: MutableMap<String, Any> = LinkedHashMap()
            map["type"] = type
            viewModel?.allState(map)
        }
    }

    /**
     * The row is marked read locally at once, before the server answers.
     */
    override fun onRead(id: Int, position: Int) {
        readPosition = position
        messageData!![readPosition].state = 1
        todayHotAdapter?.notifyDataSetChanged()
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["id"] = id
        viewModel?.messageState(map)
    }

    private fun httpGetMessageHot(pageNum: Int = 1) {
        currentPage = pageNum
        val map: MutableMap<String, Any> = LinkedHashMap()
        map["type"] = type
        map["currentPage"] = currentPage
        map["pageSize"] = pageSize
        if(selectStockPool.id!= -1){
            map["contentId"] = selectStockPool.id
        }

        viewModel?.allMessageHot(map)
        // On refresh, fetch the pools again if only the sentinel is present, for example after an
        // earlier fetch failed or returned nothing.
        if (currentPage == 1&&stockPoolList.size==1) {
            httpGetStockPool()
        }
    }

    private fun httpGetStockPool() {
        // Only type 6 has stock pools; other types keep just the sentinel, so the pool menu never
        // opens for them.
        if(type!=6){
            return
        }
        val map: MutableMap<String, Any> = HashMap()
        map["inMsg"] = true
        stockViewModel?.getStockPool(map)
    }

    private fun showPopMenu(){
        // With only the sentinel there is nothing to pick.
        if(stockPoolList.size<=1){
            return
        }

        PopListDialog(requireContext(),stockPoolList,object : PopListDialog.OnListener<StockPool>{
            override fun onSelect(postion: Int, obj: StockPool) {
                // Picking the pool that is already selected triggers no reload.
                if(selectStockPool == obj){
                    return
                }

                selectStockPool = obj
                // A real pool shows its own name; the sentinel restores the configured title.
                if(selectStockPool.id != -1){
                    titleTxt.text = selectStockPool.name
                }else{
                    titleTxt.text = allTitle
                }
                httpGetMessageHot()

            }
        }).show()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}
