/*
 * Runs a stock search screen: a two-tab pager, a grid of the user's earlier searches, and a
 * filtered suggestion list shown while typing. initView obtains the view model, then initData sets
 * up the pager, asks the view model to load stocks, hot items and past searches, builds the
 * adapters and, in initHttp, observes the view model's named results. Those observers fill the
 * adapters and toggle visibility when data arrives. toSearch switches between the pager and the
 * suggestion list. Adapter callbacks reach onAct and addSearch, which forward follow changes,
 * search history and behavior records to the view model.
 */
package com.garvetix.tougu.ui.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SearchActListener
import com.garvetix.tougu.adapter.SearchNewAdapter
import com.garvetix.tougu.adapter.SearchPageHotAdapter
import com.garvetix.tougu.adapter.SearchPageListAdapter
import com.garvetix.tougu.adapter.SearchPagerAdapter
import com.garvetix.tougu.data.HotSearchData
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_search_page.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

//搜索页
class SearchPageFragment : ModuleFragment(), SearchActListener, SearchPageHotAdapter.HotClickListener {
    override fun getContentId(): Int = R.layout.fragment_search_page
    override fun isCanShowStutus(): Boolean = false

    /**
     * Assigned in initView; every later use goes through a safe call, so a null view model
     * silently skips the work.
     */
    private var viewModel: SearchViewModel? = null
    private var searchListAdapter: SearchPageListAdapter? = null
    /**
     * Makes onResume skip refreshLoginState on the first resume, so only a return to this page
     * refreshes the adapter's login state.
     */
    private var isFirst: Boolean = true

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        super.initView()
    }

    private lateinit var searchPagerAdapter: SearchPagerAdapter
    private lateinit var mySearch: SearchNewAdapter
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        searchPagerAdapter = SearchPagerAdapter(childFragmentManager, 1)
        vp_stocks.adapter = searchPagerAdapter

        //获取股票列表数据
        viewModel?.getStockListData()
        // These loads run before initHttp registers observers; their results are delivered through
        // the observers on the keys below.
        viewModel?.getHotList()
        //获取我的查询数据
        viewModel?.getMyData()

        initRvList()
        initHttp()

        // Hides the my-searches header and divider for logged-out users, though the getMyData
        // observer can make them visible again if it receives data.
        if (!AppHelper.isAppLogin()) {
            rl_new_search.visibility = View.GONE
            view_line.visibility = View.GONE
        }

        // Styles the second tab as selected at start; this does not change the pager's current
        // item.
        changeTab(1)

        // Keeps tab styling in step with swipes; the tab clicks below set currentItem, which also
        // reaches onPageSelected.
        vp_stocks.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                changeTab(position)
            }
        })

        rl_record.setOnAntiShakeClickListener(click = {
            vp_stocks.currentItem = 0
        })
        rl_record.visibility = View.GONE

        rl_hot.setOnAntiShakeClickListener(click = {
            vp_stocks.currentItem = 1
        })
    }

    /**
     * Resets both labels to the dimmer color and hides both underlines, then highlights one tab:
     * position 0 gets the darker text and its underline, any other value only darkens the hot
     * label. For position 1, tv_hot turns dark and both lines stay hidden.
     */
    fun changeTab(position: Int) {
        tv_record.setTextColor(requireActivity().resources.getColor(R.color.black_000000_60))
        tv_hot.setTextColor(requireActivity().resources.getColor(R.color.black_000000_60))
        line_record.visibility = View.GONE
        line_hot.visibility = View.GONE
        if (0 == position) {
            tv_record.setTextColor(requireActivity().resources.getColor(R.color.black_000000_85))
            line_record.visibility = View.VISIBLE
        } else {
            tv_hot.setTextColor(requireActivity().resources.getColor(R.color.black_000000_85))
        }
    }

    private fun initRvList() {
        //搜索历史
        mySearch = SearchNewAdapter(requireContext())
        rv_new_search.adapter = mySearch
        // Shows past searches four per row.
        rv_new_search.layoutManager = GridLayoutManager(
            context, /* span= */
            4
        )

        //联想查询
        searchListAdapter = SearchPageListAdapter(requireContext(), this)
        search_page_rv2.layoutManager = LinearLayoutManager(context)
        search_page_rv2.adapter = searchListAdapter
        // The clear result is observed in initHttp, where a non-null value reloads the my-searches
        // data.
        iv_clear.setOnAntiShakeClickListener(click = {viewModel?.clearListData()})
    }

    //热门股票列表
    private fun getHotList(): List<HotSearchData>{
        var list = ArrayList<HotSearchData>()

        list.add(HotSearchData("贵州茅台", "600519.SH", "#FF3B30", "#FFFFFF"))
        list.add(HotSearchData("招商银行", "600036.SH", "#FA541C", "#FFFFFF"))
        list.add(HotSearchData("中信证券", "600030.SH", "#FF9500", "#FFFFFF"))
        list.add(HotSearchData("宁德时代", "300750.SZ", "#FFCC00", "#FFFFFF"))
        list.add(HotSearchData("宁德时代", "300750.SZ", "#999999", "#FFFFFF"))
        list.add(HotSearchData("宁德时代", "300750.SZ", "#E5E5EA", "#FFFFFF"))

        return list
    }

    private fun initHttp() {
        // A null or empty result toasts an error; otherwise it replaces the suggestion adapter's
        // whole list and redraws it.
        viewModel?.get("searchAllData")?.observe(this, Observer<List<SearchItemData>> {
            if (null == it || it.size==0) {
                toast("股票/代码错误")
            } else {
                searchListAdapter?.setList(it)
                searchListAdapter?.notifyDataSetChanged()
            }
        })

        // With no past searches, the header, divider and grid are all hidden; with any, all three
        // are shown and the grid gets the new list.
        viewModel?.get("getMyData")?.observe(this, Observer<List<HotStockData>> {
            if (null == it || it.size <= 0) {
                //暂无查询
                rl_new_search.visibility = View.GONE
                view_line.visibility = View.GONE
                rv_new_search.visibility = View.GONE
            } else {
                rl_new_search.visibility = View.VISIBLE
                rv_new_search.visibility = View.VISIBLE
                view_line.visibility = View.VISIBLE
                mySearch.setList(it)
                mySearch.notifyDataSetChanged()
            }
        })

        // Only a non-null result triggers the reload; a null result leaves the grid unchanged.
        viewModel?.get("clearListData")?.observe(this, Observer<String> {
            if (null != it) {
                viewModel?.getMyData()
            }
        })

        // Hands the followed stocks to the suggestion adapter so its rows can reflect follow
        // state.
        viewModel?.get("followList")?.observe(this, Observer<MutableList<FollowItem>> {
            searchListAdapter?.setFollowList(it)
            searchListAdapter?.notifyDataSetChanged()
        })

        // A null or empty string counts as failure; otherwise that string is passed to the
        // adapter's removeFollow.
        viewModel?.get("removeFollow")?.observe(this, Observer<String> {
            if (TextUtils.isEmpty(it)) {
                showDialog(ToastData(3, 1, "取消自选失败"))
            } else {
                showDialog(ToastData(3, 3, "已取消自选"))
                searchListAdapter?.removeFollow(it)
            }
        })

        // A null item counts as failure; otherwise the new FollowItem is passed to the adapter.
        viewModel?.get("addFollow")?.observe(this, Observer<FollowItem> {
            if (null == it) {
                showDialog(ToastData(3, 1, "添加自选失败"))
            } else {
                showDialog(ToastData(3, 3, "成功添加自选"))
                searchListAdapter?.addFollow(it)
            }
        })
    }


    /**
     * When logged in, the follow list is fetched again on every resume, not only the first.
     */
    override fun onResume() {
        if (isFirst) {
            isFirst = false
        } else {
            searchListAdapter?.refreshLoginState()
        }
        if (AppHelper.isAppLogin()) {
            viewModel?.getFollowList()
        }
        super.onResume()
    }

    /**
     * Empty input brings back the pager and hides suggestions; any text does the reverse. The
     * filter string is set on the adapter before the filter runs.
     */
    fun toSearch(inputStr: String) {
        if (inputStr.isNotEmpty()) {
            setPageViewVisable(false)
        } else {
            setPageViewVisable(true)
        }
        searchListAdapter?.setFilerStr(inputStr)
        if (null != searchListAdapter) {
            searchListAdapter?.filter?.filter(inputStr)
        }
    }

    /**
     * True shows the pager and hides the suggestion list, false the opposite; safe calls skip any
     * view that is null.
     */
    fun setPageViewVisable(isShowTop: Boolean) {
        vp_stocks?.visibility = if (isShowTop) {
            View.VISIBLE
        } else {
            View.GONE
        }
        vp_stocks?.visibility = if (isShowTop) {
            View.VISIBLE
        } else {
            View.GONE
        }
        search_page_rv2?.visibility = if (isShowTop) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    override fun onHotClick() {
    }

    /**
     * Logged-out users are sent to the login page and nothing else happens; otherwise the soft
     * keyboard is hidden first.
     */
    override fun onAct(
        type: Int,
        stockCode: String,
        stockName: String,
        position: Int
    ) {
        if (AppHelper.isAppLogin()) {
            hideSoftInput()

            // 1 表示添加 2 表示删除
            when (type) {
                // Adds the stock and passes a behavior key along with it.
                1 ->
                viewModel?.addItem(
                    stockCode,
                    stockName,
                    "app.search_page.add_stock_success"
                )
                // Removes by code and passes the row position; a type other than 1 or 2 does
                // nothing.
                2 ->
                    viewModel?.removeItem(
                        stockCode,
                        position
                    )

            }
        } else {
            AppHelper.toLoginPage(requireContext())
        }
    }

    /**
     * Builds a one-element JSON array holding the current local time as text, the code and the
     * name, and sends it as a string under searchStockHistoryS to batchSave.
     */
    override fun addSearch(stockCode: String, stockName: String) {
        var format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        var obj = JSONObject()
        obj.put("searchTime", format.format(Date(System.currentTimeMillis())))
        obj.put("stock", stockCode)
        obj.put("stockName", stockName)
        var searchStockHistoryS = JSONArray()
        searchStockHistoryS.put(obj)

        var map = HashMap<String, Any>()
        map["searchStockHistoryS"] = searchStockHistoryS.toString()
        viewModel?.batchSave(map)

        // Records a second, separate behavior entry holding a fixed model key and the stock code.
        val behavior = JSONObject()
        behavior.put("model", "app.search_page.search_success")
        behavior.put("stock", stockCode)
        viewModel?.saveBehavior(behavior)

    }
}
