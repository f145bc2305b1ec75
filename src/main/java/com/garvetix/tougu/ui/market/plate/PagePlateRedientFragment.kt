/*
 * Shows the member stocks of one plate and keeps them current by polling. initParam turns the
 * StockData argument into request params. Refreshing then starts queryInfo, which fetches the list
 * every 3000 ms through httpGetPlateStockList and replaces the adapter's list. Two header buttons
 * pick a sort column and direction kept in clickPosition, stat and reverse, and re-sort the shown
 * list at once. unSubscribe and onDestroy remove the pending poll.
 */
package com.garvetix.tougu.ui.market.plate

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildElem
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildItemElem
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.OptionalDataNameAdapter
import com.garvetix.tougu.adapter.OptionalDataRvAdapter
import com.garvetix.tougu.adapter.PagePlateRedientAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketViewModel

class PagePlateRedientFragment : ModuleListFragment<CategoryRankChildItemElem>() {

    //条目点击记录
    private var clickPosition = 0

    //新价、涨跌幅的排序状态：
    private var stat = arrayOf(0, 0)

    /**
     * Copied from the argument in initParam, defaulting to 0 and empty strings when it is absent,
     * and used to build elem.
     */
    private var pStockType = 0
    private var pStockCode = ""
    private var pStockName = ""

    //排序图标要一致
    private lateinit var imgs: Array<ImageView>
    private var defaultImg: Drawable? = null
    /**
     * Body of the plate-stock request: "type" and "plate" are set only when the argument is
     * present, otherwise the map stays empty.
     */
    private var params: MutableMap<String, Any> = mutableMapOf()


    private var viewModel: MarketViewModel? = null
    private var mainViewModel: MainViewModel? = null
    private var adapter: OptionalDataRvAdapter? = null
    /**
     * Direction of the active sort column: 1 sorts descending, 0 ascending.
     */
    private var reverse = 1
    private var optionalDataNameAdapter: OptionalDataNameAdapter? = null
    private var elem: CategoryRankChildElem? = null
    /**
     * Stays 0 until the first header click sets it to 1; after that every polled list is sorted
     * before display.
     */
    private var isSort = 0
    override fun getLayoutId(): Int = R.layout.fragment_plate_redient

    override fun initAdapter(): BaseRvAdapter<CategoryRankChildItemElem> {
        val adapter = PagePlateRedientAdapter(context)
        baseRv?.adapter = adapter
        return adapter
    }

    fun setCustomset() {
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
    }

    override fun initView() {
        isResumeoad = true
        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)

        initParam()

        super.initView()

    }

    private fun initParam() {
        var data = arguments?.getParcelable<StockData>("stockData")
        ZfLog.d(getTAG(), "name=${data?.stockName},code=${data?.stockCode},typeString=${data?.stockType}")
        if (data != null) {
            //类型:概念 concept;行业 industry;地域 region
            params["type"] = when (data.stockType) {
                0 -> {
                    "concept"
                }
                1 -> {
                    "industry"
                }
                2 -> {
                    "region"
                }
                else -> ""
            }
            params["plate"] = data.stockName
        }

        pStockType = data?.stockType ?: 0
        pStockCode = data?.stockCode ?: ""
        pStockName = data?.stockName ?: ""

        elem = CategoryRankChildElem(pStockType, pStockCode, pStockName)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setCustomset()
        initPageView()
        initAction()
        initHttp()
    }

    private fun initPageView() {
        // Index 0 is the new-price icon and 1 the change icon, matching the position passed to
        // setClickAction and the slots of stat.
        imgs = arrayOf(
            requireView().findViewById(R.id.predient_newprice_icon),
            requireView().findViewById(R.id.predient_tobottom_icon)
        )
        refreshLoad?.setEnableLoadMore(false)

        defaultImg = ContextCompat.getDrawable(requireContext(), R.mipmap.ic_launcher)
        defaultImg?.setBounds(0, 0, defaultImg!!.minimumWidth, defaultImg!!.minimumHeight)

        var dividerItemDecoration = Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        baseRv?.addItemDecoration(dividerItemDecoration)
    }

    private fun initAction() {

        RxView.click(requireView().findViewById<LinearLayout>(R.id.predient_newprice))?.subscribe {
            setClickAction(0)
        }
        RxView.click(requireView().findViewById<LinearLayout>(R.id.predient_tobottom))?.subscribe {
            setClickAction(1)
        }
    }

    /**
     * Clicking another column sorts it descending and clears the old column's icon. Clicking the
     * same column flips it: stat 0 or 2 goes to 1 (descending, reverse 1), and 1 goes to 2
     * (ascending, reverse 0). For example, two clicks on price give descending, then ascending.
     */
    private fun setClickAction(position: Int) {
        isSort = 1

        if (position != clickPosition) {
            imgs[position].setImageResource(R.mipmap.rank_down)
            stat[position] = 1
            imgs[clickPosition].setImageResource(R.mipmap.rank_none)
            stat[clickPosition] = 0
            reverse = 1
        } else {
            if (stat[position] != 1) {
                imgs[position].setImageResource(R.mipmap.rank_down)
                stat[position] = 1
                reverse = 1
            } else {
                imgs[position].setImageResource(R.mipmap.rank_up)
                stat[position] = 2
                reverse = 0
            }
        }
        clickPosition = position

        // Sorts a copy of the shown list and sets it back, so the order changes without waiting
        // for the next poll.
        var list = mAdapter?.list?.toMutableList()
        sortCateInfoList(list)
        mAdapter?.list = list
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Starts the polling loop; queryInfo reposts itself, so one call keeps requesting until its
     * callback is removed.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        queryInfo.run()
    }

    /**
     * clickPosition 0 compares price and any other value compares upChange; reverse 0 gives
     * ascending order, anything else descending. For prices 10, 12, 11 with reverse 1 the result
     * is 12, 11, 10. Null or empty lists return untouched.
     */
    private fun sortCateInfoList(allList: MutableList<CategoryRankChildItemElem>?) {
        if (allList == null || allList.isEmpty()) return
        allList.sortWith(Comparator { o1, o2 ->
            if (clickPosition == 0) {
                if (reverse == 0) {
                    o1.price.compareTo(o2.price)
                } else {
                    o2.price.compareTo(o1.price)
                }
            } else {
                if (reverse == 0) {
                    o1.upChange.compareTo(o2.upChange)
                } else {
                    o2.upChange.compareTo(o1.upChange)
                }
            }
        })
    }

    private val queryInfo = object : Runnable {
        override fun run() {
            // When offline the request is skipped but the loop still reschedules, so polling
            // resumes once the network returns.
            if (NetworkUtils.isNet()) {
                httpGetPlateStockList()
            }
            MainHandler.getInstance().postDelayed(this, 3000)
        }
    }

    private fun initHttp() {
        viewModel?.get<List<CategoryRankChildItemElem>>("marketPlate_cate_info")?.observe(this, Observer<List<CategoryRankChildItemElem>> {

        })
        viewModel?.get<List<CategoryRankChildItemElem>>("marketPlate_cate_info_sort")?.observe(this, Observer<List<CategoryRankChildItemElem>> {

        })

    }

    /**
     * Removing the posted runnable stops polling; without it the handler would keep calling into
     * this fragment.
     */
    override fun unSubscribe() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    override fun isCanShowStutus(): Boolean = false
    override fun isNeedRefload(): Boolean = true
    override fun onDestroy() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onDestroy()
    }

    private fun getDataList() {
        viewModel?.getPlateCateInfoList(elem, reverse, clickPosition, isSort)
    }

    /**
     * Sends params through MainViewModel and wraps each returned entry in
     * CategoryRankChildItemElem; null data leaves the current list on screen.
     */
    private fun httpGetPlateStockList() {
        mainViewModel?.request({ it.getPlateStockList(params) }, { data ->
            if (data != null) {
                var list = data.mapTo(ArrayList()) {
                    CategoryRankChildItemElem(it)
                }

                // Re-applies the user's chosen order to each polled list.
                if (isSort != 0) {
                    sortCateInfoList(list)
                }

                mAdapter?.list = list
                mAdapter?.notifyDataSetChanged()
            }
        })
    }
}
