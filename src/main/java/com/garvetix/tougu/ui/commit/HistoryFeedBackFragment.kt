/*
 * Shows a paged list of past feedback records, filtered by one of three tabs and refreshed or
 * extended through the rf_suggest pull layout. Every request is built in the shared param map from
 * currentPage, pageSize and typeName and sent through viewModel.getHistorySuggest. Results arrive
 * later on the "feedback" LiveData, and the observer uses currentPage to decide whether to replace
 * the list or append to it. Because of this, currentPage must be set before each request is sent.
 */
package com.garvetix.tougu.ui.commit

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.HistorySuggestData
import com.garvetix.appmodule.data.Record
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HistoryFeedBackAdapter
import kotlinx.android.synthetic.main.fragment_history_feed_back.*

class HistoryFeedBackFragment : ModuleFragment() {
    @LayoutRes
    override fun getContentId(): Int = R.layout.fragment_history_feed_back

    private var viewModel: CommitInfoViewModel? = null
    private var type: Int = 1 // 1代表：全部 2代表：已处理 3代表：处理中
    // typeName is the value sent as "type" and always changes together with type: 1 goes with
    // "all", 2 with "finish" and 3 with "unfinish".
    private var typeName: String = "all"

    // The observer reads this value when a response arrives: at 1 it replaces the list, and above
    // 1 it appends.
    private var currentPage: Int = 1
    private var pageSize: Int = 10

    // One map is reused for every request, so each handler clears it before filling it again.
    private var param = mutableMapOf<String, Any>()

    private var list: MutableList<Record>? = null
    private var historyFeedBackAdapter: HistoryFeedBackAdapter? = null

    override fun initView() {
        // initData dereferences viewModel with !!, so it throws unless this assignment has already
        // run.
        viewModel = AppUntil.obtainViewModel(this, CommitInfoViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setBaseUpdata(viewModel!!)

        // Each tab click resets paging to page 1, so the response replaces the list rather than
        // being appended to it.
        tv_all.setOnAntiShakeClickListener {
            type = 1
            typeName = "all"
            changeChoose(type)

            param.clear()
            currentPage = 1
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("type", typeName)
            viewModel?.getHistorySuggest(param)
        }

        tv_processed.setOnAntiShakeClickListener {
            type = 2
            typeName = "finish"
            changeChoose(type)

            param.clear()
            currentPage = 1
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("type", typeName)
            viewModel?.getHistorySuggest(param)
        }

        tv_processing.setOnAntiShakeClickListener {
            type = 3
            typeName = "unfinish"
            changeChoose(type)

            param.clear()
            currentPage = 1
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("type", typeName)
            viewModel?.getHistorySuggest(param)
        }

        // The adapter stays null when there is no context, and the safe calls on it below then do
        // nothing.
        historyFeedBackAdapter = context?.let {
            HistoryFeedBackAdapter(it)
        }
        rv_feed_back.layoutManager = LinearLayoutManager(context)
        rv_feed_back.adapter = historyFeedBackAdapter

        param.put("currentPage", currentPage)
        param.put("pageSize", pageSize)
        param.put("type", typeName)
        viewModel?.getHistorySuggest(param)

        // 反馈历史数据
        viewModel?.get<Result<HistorySuggestData>>("feedback")?.observe(this, Observer { result ->
            if (currentPage == 1) {
                list = result.data?.records
                historyFeedBackAdapter?.setList(list)
                historyFeedBackAdapter?.notifyDataSetChanged()

                rf_suggest.finishRefresh()
            } else {
                result.data?.records?.let {
                    list?.addAll(it)
                }
                historyFeedBackAdapter?.notifyDataSetChanged()

                rf_suggest.finishLoadMore()
            }
        })

        rf_suggest.setEnableLoadMore(true)
        rf_suggest.setOnRefreshListener {
            param.clear()
            currentPage = 1
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("type", typeName)
            viewModel?.getHistorySuggest(param)

            // This stops the refresh indicator as soon as the request is sent, and the observer
            // calls finishRefresh again when the data arrives.
            rf_suggest.finishRefresh()
        }

        rf_suggest.setOnLoadMoreListener {
            param.clear()
            // The page number goes up before the request is sent, for example from 1 to 2, so page
            // 2 is fetched and its records are appended.
            currentPage ++
            param.put("currentPage", currentPage)
            param.put("pageSize", pageSize)
            param.put("type", typeName)
            viewModel?.getHistorySuggest(param)

            rf_suggest.finishRefreshLoad()
        }
    }

    // All three tabs are first reset to black with their indicators hidden, and then only the
    // matching tab is shown in red. A type outside 1 to 3 leaves no tab highlighted.
    private fun changeChoose(type: Int) {
        tv_processing.setTextColor(requireActivity().resources.getColor(R.color.black_000000_80))
        tv_processed.setTextColor(requireActivity().resources.getColor(R.color.black_000000_80))
        tv_all.setTextColor(requireActivity().resources.getColor(R.color.black_000000_80))

        view_all.visibility = View.GONE
        view_processed.visibility = View.GONE
        view_processing.visibility = View.GONE

        if (type == 1) {
            view_all.visibility = View.VISIBLE
            tv_all.setTextColor(requireActivity().resources.getColor(R.color.red_EF4132_100))
        } else if (type == 2) {
            view_processed.visibility = View.VISIBLE
            tv_processed.setTextColor(requireActivity().resources.getColor(R.color.red_EF4132_100))
        } else if (type == 3) {
            view_processing.visibility = View.VISIBLE
            tv_processing.setTextColor(requireActivity().resources.getColor(R.color.red_EF4132_100))
        }
    }

    // The "upPic" observer has an empty body. The "saveReport" observer calls finish on whatever
    // root() returns.
    private fun initHttp() {
        // 获取图片地址
        viewModel?.get<List<String>>("upPic")?.observe(this, Observer {
        })
        // 提交结果返回后关闭页面
        viewModel?.get<String>("saveReport")?.observe(this, Observer { result: String ->
            root()?.finish()
        })
    }

    // feedback_bnt is clickable and selected only when the trimmed text of feedback_suggest is
    // non-empty.
    private fun check() {
        // 开启提交按钮
        val isClick = !TextUtils.isEmpty(feedback_suggest.text.toString().trim())
        feedback_bnt.setClickable(isClick)
        feedback_bnt.setSelected(isClick)
    }

    override fun isCanShowStutus(): Boolean = false

}
