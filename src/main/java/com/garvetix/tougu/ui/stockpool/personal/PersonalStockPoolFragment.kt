/*
 * Shows a personal stock pool: a report card with a date, a PDF link and text lines, plus a list
 * of plates, each with HTML research text and a nested stock list whose rows toggle watchlist
 * membership. initData must run first: it creates the view models, registers the follow-result
 * observers and builds the plate adapter that updatePageData fills. Data comes through the
 * constructor or updatePageData and is drawn again each time onSupportVisible fires. Follow and
 * unfollow requests go through searchViewModel; the tapped stock waits in optStock until a result
 * observer updates its optionalFlag and redraws, or a failure clears it.
 */
package com.garvetix.tougu.ui.stockpool.personal

import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.tougu.R
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.PersonalPlate
import com.garvetix.appmodule.data.PersonalStockPool
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.comm.pdf.PdfActivity
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.StockPoolViewModel
import com.garvetix.tougu.ui.stockpool.personal.adapter.PersonalStockAdapter
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.SpacesItemDecoration
import com.garvetix.tougu.weiget.dialog.comm.ComplexDialog

class PersonalStockPoolFragment(itemData: PersonalStockPool? = null) : ModuleFragment() {

    private var stockPoolModel: StockPoolViewModel? = null
    private var searchViewModel: SearchViewModel? = null

    /**
     * Latest data, stored even while the fragment is detached, so onSupportVisible can draw it
     * once views exist.
     */
    private var itemData: PersonalStockPool? = itemData

    override fun getContentId(): Int {
        return R.layout.fragment_personal_stock_pool
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initHttp()
        initRecyclerView()
        initPageView()
    }

    private fun initHttp() {
        // Both observers below use this fragment as lifecycle owner, so results stop arriving once
        // it is destroyed.
        stockPoolModel = AppUntil.obtainViewModel(this, StockPoolViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        searchViewModel?.let {
            it.get<ApiException>("addFollowFail")?.observe(
                    this,
                    Observer {
                        // Clearing the pending stock on failure keeps a later success from marking
                        // a stock whose request failed.
                        optStock = null // 失败了 纠正
                    })
        }
        searchViewModel?.let {
            it.get<FollowItem>("addFollow")?.observe(
                    this,
                    Observer {
                        // Marks the stock handed to httpAddMyPool as followed, then redraws the
                        // whole plate list so each plate rebinds its nested stock adapter.
                        optStock?.optionalFlag = true
                        stockPoolAdapter?.notifyDataSetChanged()
                        optStock = null
                    })
        }
        searchViewModel?.let {
            it.get<ApiException>("addFollowFail")?.observe(
                    this,
                    Observer {
                        optStock = null // 失败了 纠正
                    })
        }
        searchViewModel?.let {
            it.get<String>("removeFollow")?.observe(
                    this,
                    Observer {
                        // Counterpart of the follow result: the pending stock is shown as not
                        // followed and then released.
                        optStock?.optionalFlag = false
                        stockPoolAdapter?.notifyDataSetChanged()

                        optStock = null
                    })
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    @Deprecated("未使用")
    private fun httpGetPersonalStockPoolInfo() {
    }

    /**
     * Only one pending stock is tracked; a second tap before the reply arrives replaces it, and
     * the result then applies to the newer stock.
     */
    private var optStock: Stock2P5? = null
    fun httpAddMyPool(stock: Stock2P5) {
        // Both the code and the name are required; if either is empty the user gets a toast, no
        // request is sent and optStock keeps its old value.
        if (TextUtils.isEmpty(stock.stock) || TextUtils.isEmpty(stock.stockName)) {
            toast("参数错误！")
            return
        }
        optStock = stock
        // 请求
        searchViewModel?.addItem(
            stock.stock,
            stock.stockName,
            "app.vip_stock_page.add_stock_success"
        )
    }

    fun httpDeleteMyPool(stock: Stock2P5) {
        if (TextUtils.isEmpty(stock.stock) || TextUtils.isEmpty(stock.stockName)) {
            toast("参数错误！")
            return
        }
        // The remove request sends only the stock code, with 0 as its second argument.
        optStock = stock
        // 请求
        searchViewModel?.removeItem(stock.stock, 0)
    }

    fun updatePageData(itemData: PersonalStockPool?) {
        this.itemData = itemData
        // Before attachment there are no views to touch, so the data is only stored and drawn
        // later by onSupportVisible.
        if (!isAdded) return
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 0: a null itemData,
        // a null tag or an empty tag all go to the branch that hides the content.
        if (itemData?.tag?.size ?: 0 > 0) {
            requireView().findViewById<LinearLayout>(R.id.scrollView).visibility = View.VISIBLE
            // The outer condition already proves itemData is non-null here.
            updatePageBottom(itemData!!)
            if (itemData.tag != null && itemData.tag.size != 0) {
                requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                // The plate list is replaced as a whole, not merged, so plates missing from the
                // new data disappear.
                stockPoolAdapter?.mData?.clear()
                stockPoolAdapter?.mData?.addAll(itemData.tag)
                stockPoolAdapter?.notifyDataSetChanged()
            } else {
                requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
                    View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.scrollView).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        }
    }

    private fun updatePageBottom(itemData: PersonalStockPool) {
        requireView().findViewById<TextView>(R.id.itemNameTxt).text = "资产配置投资组合-策略研报"
        requireView().findViewById<TextView>(R.id.itemDateTxt).text =
            TextUtils.dateToChineseMonthAndDay(itemData.day)

        // The listener is set again on every update and captures this itemData, so the PDF opened
        // always matches the last data shown.
        requireView().findViewById<CardView>(R.id.itemGp).setOnAntiShakeClickListener {
            PdfActivity.toUserAction(
                requireContext(),
                itemData.attach,
                itemData.attachName,
                "策略研报-" + TextUtils.dateToChineseMonthAndDay(itemData.day),
                true
            )
        }
        // Each ic entry is prefixed with a newline and substring(1) drops the first one, e.g.
        // ["A","B"] gives "\nA\nB", which becomes "A\nB"; an empty list leaves the text blank.
        val builder = StringBuilder()
        itemData.ic.forEach {
            builder.append("\n")
            builder.append(it)
        }
        if (builder.isNotEmpty())
            requireView().findViewById<TextView>(R.id.teacherNumTxt).text =
                builder.substring(1)
        else
            requireView().findViewById<TextView>(R.id.teacherNumTxt).text =
                ""
    }

    private var stockPoolAdapter: SimpleBaseAdapter<PersonalPlate>? = null
    private fun initRecyclerView() {
        stockPoolAdapter =
            object : SimpleBaseAdapter<PersonalPlate>(requireContext(), R.layout.item_persional_stock_pool) {
                // Runs for each plate row. Since holders are recycled, every view in the row is
                // set fresh here.
                override fun onConvert(
                    holder: ItemView?,
                    item: PersonalPlate,
                    position: Int,
                    itemCount: Int
                ) {
                    holder?.setText(R.id.nameTxt, item.name)
                    val desc = holder?.getView<View>(R.id.descTxt) as TextView?
                    desc?.let {
                        // The ImageGetter returns an empty LevelListDrawable, so img tags take up
                        // no space and no image is fetched; trimEnd removes the trailing blank
                        // lines that paragraph tags leave.
                        it.text = Html.fromHtml(
                            item.researchText,
                            Html.ImageGetter {
                                LevelListDrawable()
                            },
                            null
                        ).trimEnd() // 处理HTML文本，整体去除结尾空格
                    }

                    // The preview may be short, so this opens the full research text in a dialog.
                    holder?.getView<View>(R.id.moreTxt).setOnAntiShakeClickListener {
                        ComplexDialog(
                            requireContext(),
                            "投研分析",
                            item.researchText,
                            "关闭"
                        ).show()
                    }

                    val recyclerView: RecyclerView? = holder?.getView<RecyclerView>(R.id.recyclerView)
                    // Callback type 1 toggles the follow state based on the stock's current
                    // optionalFlag; any other type opens the plate's research dialog.
                    val stockAdapter =
                        PersonalStockAdapter(requireContext()) { _, stockItem, type ->
                            if (type == 1) {
                                if (!stockItem.optionalFlag) {
                                    // 加自选
                                    httpAddMyPool(stockItem)
                                } else {
                                    // 删自选
                                    httpDeleteMyPool(stockItem)
                                }
                            } else {
                                ComplexDialog(
                                    requireContext(),
                                    "投研分析",
                                    item.researchText,
                                    "关闭"
                                ).show()
                            }
                        }

                    stockAdapter.setList(item.stock)

                    // A new layout manager and adapter are set on each bind because a recycled
                    // holder may still show another plate's stocks.
                    recyclerView?.layoutManager = LinearLayoutManager(requireContext())
                    recyclerView?.adapter = stockAdapter
                    // The count check keeps spacing from piling up when a holder is bound again; a
                    // null recyclerView compares unequal to 0 and is skipped.
                    if (recyclerView?.itemDecorationCount == 0) {
                        val dp10_px = DisplayUtil.dpToPxInt(10)
                        recyclerView.addItemDecoration(
                            SpacesItemDecoration(dp10_px)
                        )
                    }
                }
            }

        // The same guard stops a second LinearLayoutDecoration on the outer list if
        // initRecyclerView runs again on the same view.
        if (requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .itemDecorationCount == 0
        ) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                LinearLayoutDecoration(
                    16, 1, 8, 16
                )
            )
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = stockPoolAdapter
    }

    private fun initPageView() {
        // Pull to refresh and load more are both off; the listener only ends a refresh if one is
        // ever started.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(
            OnRefreshListener {
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView)
                    .finishRefreshLoad()
            }
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Draws the stored data each time the fragment becomes visible, which covers data set by
        // updatePageData before attachment.
        itemData?.let {
            updatePageData(it)
        }
    }
}
