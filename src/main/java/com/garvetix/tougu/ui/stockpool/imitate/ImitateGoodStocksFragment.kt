/*
 * Shows the top three stocks and a paged stock list, either embedded in a home page (pageSubType
 * == PAGE_TYPE_HOME) or as a standalone screen with a fading title and day-range sorting. initData
 * first calls initHttp, which creates the view models and registers the LiveData observers, and
 * only then sends the requests whose results those observers put on screen. Page fragments report
 * their content height through changeHeight, which resizes the pager and stores the total height.
 * onSupportVisible later passes that stored height on to the outer OnHeightChange listener.
 * Refresh and sort actions only reorder the pages' existing data through the pager adapter.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.StockPoolGoodTopData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AutoImitateAdapter
import com.garvetix.tougu.adapter.ImitateGoodsPagerAdapter
import com.garvetix.tougu.adapter.ImitateTeacherAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.comm.web.WebBottomActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.HomePageChild
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.dialog.ImitateTimeDialog
import kotlinx.android.synthetic.main.fragment_imitate_good_stocks.*

@Deprecated(message = "牛股王功能-取消")
class ImitateGoodStocksFragment : ModuleFragment, OnHeightChange, HomePageChild {
    override var isImmersionStatusDark = false

    // Set by setListener or setData, and given the stored height each time the fragment becomes
    // visible.
    private var onHeightChange: OnHeightChange? = null

    private var viewModel: MainViewModel? = null
    private var kingViewModel: KingViewModel? = null
    private var imitateGoodsAdapter: AutoImitateAdapter? = null
    private var imitateTeacherAdapter: ImitateTeacherAdapter? = null
    private var imitatePagerAdapter: ImitateGoodsPagerAdapter? = null

    // Top entries from getStockGoodTop; index 0, 1 and 2 open from ll_top1, ll_top2 and ll_top3.
    private var list: MutableList<StockPoolGoodTopData> = mutableListOf()
    private var list2: MutableList<ImitateListData> = mutableListOf()
    private var list3: MutableList<ImitateListData> = mutableListOf()

    // Day-range labels from getStockGoodDays, offered in ImitateTimeDialog.
    private var dayList: MutableList<String> = mutableListOf()

    private var mtitle: String = ""
    // Reported to onHeightChange until changeHeight replaces it with a page height plus the
    // pager's y offset.
    private var height: Int = 1500
    // Measured header height, used as the scroll offset past which the sort bar is pinned.
    private var topHeight: Int = 0
    private var changePosition = 0
    private var type: Int = 0

    // Dialog position preselected in ImitateTimeDialog; it starts at the second entry and is
    // updated on each selection.
    private var chooseNum = 1
    override fun getContentId(): Int = R.layout.fragment_imitate_good_stocks

    override var isImmersionBarEnabled = true
    private var pageSubType = 0

    constructor() {}

    // Home mode (-1) turns the immersion bar on, and any other value turns it off.
    constructor(pageSubType: Int = 0) : this() {

        this.pageSubType = pageSubType
        this.isImmersionBarEnabled = pageSubType == PAGE_TYPE_HOME
    }

    override fun onResume() {
        super.onResume()
    }

    fun setListener(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // Must come first: until initHttp runs, the view models are null and the safe calls below
        // send no request.
        initHttp()

        // Standalone mode gets two pages and home mode gets one; the later checks on pageSubType
        // guard every use of page 1.
        imitatePagerAdapter = ImitateGoodsPagerAdapter(childFragmentManager, if (pageSubType != PAGE_TYPE_HOME) 2 else 1, this, -1)


        vp_imitate.adapter = imitatePagerAdapter

        var map: MutableMap<String, Any> = HashMap()
        kingViewModel?.getStockGoodTop(map)
        // Standalone requests the day ranges; home instead hides the title and tabs and requests
        // one item of column 107 for the banner.
        if (pageSubType != PAGE_TYPE_HOME) {
            map = HashMap()
            kingViewModel?.getStockGoodDays(map)
            rl_image.visibility = View.GONE
            ll_top_niu.visibility = View.VISIBLE
        } else {
            rl_title.visibility = View.GONE
            rl_tab.visibility = View.GONE
            ll_top_niu.visibility = View.GONE
            rl_more.visibility = View.VISIBLE
            rl_image.visibility = View.VISIBLE
            ll_top.setBackgroundResource(0)
            ll_top1.setBackgroundResource(R.mipmap.imitate_blue)
            ll_top2.setBackgroundResource(R.mipmap.imitate_blue)
            ll_top3.setBackgroundResource(R.mipmap.imitate_blue)
            val params = LinkedHashMap<String, Any>()
            params["columnId"] = "107"
            params["page"] = 1
            params["size"] = 1
            viewModel?.getNewListData(params)
        }

        // measure(0, 0) uses UNSPECIFIED specs, so the header's height is known before layout.
        ll_top.measure(0, 0)
        topHeight = ll_top.measuredHeight

        // Pull to refresh sends no new request: it re-sorts each existing page and then finishes
        // at once.
        rl_list.setEnableLoadMore(false)
        rl_list.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                imitatePagerAdapter?.getPositionFragment(0)?.sortList()
                if (pageSubType != PAGE_TYPE_HOME) {
                    imitatePagerAdapter?.getPositionFragment(1)?.sortList()
                }
                rl_list.finishRefresh()
            }

        })

        // Assumes the parent fragment is an ImitateMainFragment; any other parent throws
        // ClassCastException.
        setOnAntiShakeClickListener(tv_teacher) {
            (parentFragment as ImitateMainFragment).setPage(0)
        }

        setOnAntiShakeClickListener(ll_back) {
            requireActivity().finish()
        }
        setOnAntiShakeClickListener(rl_more) {
            ImitateActivity.toUserAction(requireContext(), ImitateActivity.PAGE_VIP_HOME, 0, 1)
        }

        // The title starts at alpha 0, fully transparent, until scrolling brings it in.
        DisplayUtil.setStatusViewHeight(title_status)
        DisplayUtil.setWhiteTitlePushColor(0f, title, tv_good, ll_back, null, tv_teacher, null,
            title_line)


        sl_main.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {


            // Kept across callbacks so the title stops repainting after it has reached full
            // opacity once.
            var lastAlpha = 0f

            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Home mode has no title to fade and no sort bar to pin.
                if (pageSubType == PAGE_TYPE_HOME) {
                    return
                }
                // Integer math: with a title height of 200 and scrollY 100, alpha is 127 and
                // lastAlpha is about 0.498, so the status text stays light.
                val alpha = scrollY * 255 / DisplayUtil.getTitleAllHeight()
                if (alpha < 255 || lastAlpha < 1) {
                    lastAlpha = alpha / 255f
                    if (lastAlpha > 1) {
                        lastAlpha = 1f
                    }
                    DisplayUtil.setWhiteTitlePushColor(lastAlpha, title, tv_good, ll_back,
                        null, tv_teacher, null,
                        title_line)

                    // The status bar text turns dark once the title is more than half opaque.
                    changeStatusTxtColor(lastAlpha > 0.5f)
                }
                try {
                    // Pin the sort bar to the top container once the header has scrolled past
                    if (scrollY > topHeight) {
                        // The parent check moves rl_sort only once per crossing, and it is removed
                        // before it is added because addView throws IllegalStateException for a
                        // view that already has a parent.
                        if (rl_sort.parent != ll_tab_top) {
                            ll_tab_top.visibility = View.VISIBLE
                            ll_tab.removeView(rl_sort)
                            ll_tab_top.addView(rl_sort)

                        }
                    } else {
                        if (rl_sort.parent != ll_tab) {
                            ll_tab_top.visibility = View.GONE
                            ll_tab_top.removeView(rl_sort)
                            ll_tab.addView(rl_sort)

                        }

                    }
                } catch (e: Exception) {
                }

            }


        })

        // onPageSelected also calls changeMyTab, so the tab styling follows swipes as well as
        // taps.
        setOnAntiShakeClickListener(tv_all) {
            vp_imitate.currentItem = 0
            changeMyTab(0)
        }
        setOnAntiShakeClickListener(tv_15) {
            vp_imitate.currentItem = 1
            changeMyTab(1)
        }
        vp_imitate.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                changeMyTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }


        })
        /**
         * top 三条摸索金牛股
         */
        setOnAntiShakeClickListener(ll_top3) {
            // Each card opens its entry only if the list is long enough to have it.
            if (list.size > 2) {
                WebBottomActivity.toAppWeb(requireContext(), list.get(2).goodUrl)
            }
        }

        setOnAntiShakeClickListener(ll_top1) {
            if (list.size > 0) {
                WebBottomActivity.toAppWeb(requireContext(), list.get(0).goodUrl)
            }
        }

        setOnAntiShakeClickListener(ll_top2) {
            if (list.size > 1) {
                WebBottomActivity.toAppWeb(requireContext(), list.get(1).goodUrl)
            }
        }

        setOnAntiShakeClickListener(tv_sort_shouyi) {
            // On a pick, the dialog stores the position, labels tv_day, then sets days on the
            // current tab's page and re-sorts it.
            val imitDialog = ImitateTimeDialog(requireContext(), chooseNum, dayList, object : ImitateTimeDialog.OnTimeSelectListener {
                override fun selectTime(time: Int, position: Int) {
                    chooseNum = position
                    tv_day.text = "近" + dayList.get(position) + "日"
                    imitatePagerAdapter?.getPositionFragment(tab)?.days = time
                    imitatePagerAdapter?.getPositionFragment(tab)?.sortList()
                }
            })
            imitDialog.show()
        }

    }

    // Lets the parent turn nested scrolling of the main scroll view on or off.
    override fun setCanScroll(canScroll: Boolean) {
        sl_main?.setNestedScrollingEnabled(canScroll)
    }

    // Index of the selected page, set by changeMyTab and read by the sort dialog.
    private var tab = 0
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    // Resets both tabs to 60% black, 18px and normal weight, then highlights the chosen one at
    // 85%, 21px and bold; any index other than 0 highlights tv_15.
    fun changeMyTab(tab: Int) {
        this.tab = tab
        tv_all.setTextColor(resources.getColor(R.color.black_000000_60))
        tv_15.setTextColor(resources.getColor(R.color.black_000000_60))
        tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().resources.getDimension(R.dimen.dimen_18px))
        tv_15.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().resources.getDimension(R.dimen.dimen_18px))
        tv_all.setTypeface(Typeface.DEFAULT)
        tv_15.setTypeface(Typeface.DEFAULT)

        if (tab == 0) {
            tv_all.setTextColor(resources.getColor(R.color.black_000000_85))
            tv_all.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().resources.getDimension(R.dimen.dimen_21px))
            tv_all.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            tv_15.setTextColor(resources.getColor(R.color.black_000000_85))
            tv_15.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().resources.getDimension(R.dimen.dimen_21px))
            tv_15.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    // Observers are keyed by string names and bound to this fragment's lifecycle, so they stop
    // when it is destroyed.
    private fun initHttp() {
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        kingViewModel?.get<String?>("title")?.observe(this, Observer { t ->
            try {
                // The value holds three image URLs separated by "|"; with fewer parts, or a null
                // value, the exception is caught and logged after the earlier images have loaded.
                val urls = t!!.split("|")
                SimpleLoader.loadImage(iv_0, urls[0], R.mipmap.img_load_fail)
                SimpleLoader.loadImage(iv_1, urls[1], R.mipmap.img_load_fail)
                SimpleLoader.loadImage(iv_2, urls[2], R.mipmap.img_load_fail)
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
            }

        })
        // A null value throws here, with nothing to catch it; the first entry goes to the tv_1
        // card and the second to the tv_0 card.
        kingViewModel?.get<MutableList<StockPoolGoodTopData>?>("getStockGoodTop")?.observe(this, Observer { t ->
            list = t!!

            if (list.size > 0) {
                tv_1.setColorText(t[0].profitRate, "%")
                tv_stock_name_1.setText(t[0].stockName)
            }
            if (list.size > 1) {
                tv_0.setColorText(t[1].profitRate, "%")
                tv_stock_name_0.setText(t[1].stockName)
            }
            if (list.size > 2) {
                tv_2.setColorText(t[2].profitRate, "%")
                tv_stock_name_2.setText(t[2].stockName)
            }
        })

        kingViewModel?.get<MutableList<String>>("getStockGoodDays")?.observe(this, Observer { t ->
            dayList = t

            // type comes from the second entry only when there are more than two; a non-numeric
            // label throws NumberFormatException.
            if (dayList.size > 2) {
                type = dayList[1].toInt()
            }
        })


        // A failed banner request hides the banner.
        viewModel?.get<Any?>("getNewListDataFail")?.observe(this, Observer {
            rl_image.visibility = View.GONE
        })


        // The first record's img is used when present; otherwise the first configured image whose
        // type is image_list and whose label is special_advisory_image.
        viewModel?.get<List<com.garvetix.appmodule.data.SelfRecord>?>("getNewListData")?.observe(this, Observer { t ->
            if (t != null && t.size > 0) {
                rl_image.visibility = View.VISIBLE
                if (t[0].img != null && t[0].img!!.isNotEmpty()) {
                    SimpleLoader.loadRadius(iv_home, t[0].img ?: "", requireActivity().resources.getDimensionPixelOffset(R.dimen.dimen_5px), R.mipmap.img_load_fail)
                } else {
                    for (img in StatisticsCons.imgUrls) {
                        if (img.dictType == "image_list" && img.dictLabel == "special_advisory_image") {
                            SimpleLoader.loadRadius(iv_home, img.dictValue, requireActivity().resources.getDimensionPixelOffset(R.dimen.dimen_5px), R.mipmap.img_load_fail)
                            break
                        }
                    }
                }

                // The click is bound again on each emission, so it always opens the latest
                // record's url.
                setOnAntiShakeClickListener(iv_home) {
                    AppWebActivity.toAppWeb(requireContext(), t.get(0).url ?: "")
                }
                tv_image_title.text = "— " + t.get(0).columnName + " —"
                tv_image_time.text = t.get(0).releaseTime
                tv_image_des.text = t.get(0).title
                rl_image.measure(0, 0)
                // Measured banner height plus 10px.
                imgHeight = rl_image.measuredHeight + 10
            } else {
                rl_image.visibility = View.GONE
            }
        })
    }

    // Passes on the last stored height, or the default 1500 if no page has reported one yet.
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (onHeightChange != null) {
            onHeightChange!!.changeHeight(height, pageSubType)
        }
    }

    private var imgHeight: Int = 0
    // Passes a watchlist change to each page; page 1 exists only in standalone mode.
    fun changeAdd(stockCode: String, userStock: Int) {
        imitatePagerAdapter?.getPositionFragment(0)?.changeAdd(stockCode, userStock)

        if (pageSubType != PAGE_TYPE_HOME) {
            imitatePagerAdapter?.getPositionFragment(1)?.changeAdd(stockCode, userStock)

        }
    }

    // Positive values are red with a leading "+", zero is 85% black and negative values are blue,
    // all with two decimals: 3.456f with "%" becomes "+3.46%". String.format uses the default
    // locale, so the decimal separator can differ.
    fun TextView.setColorText(
        text: Float,
        end: String = ""
    ) {
        if (text > 0) {
            setTextColor(Color.parseColor("#F5222D"))

            this.text = "+" + String.format("%.2f", text) + end
        } else if (text == 0f) {
            setTextColor(Color.parseColor("#D9000000"))

            this.text = String.format("%.2f", text) + end
        } else {
            setTextColor(Color.parseColor("#3C7CE6"))

            this.text = String.format("%.2f", text) + end

        }
    }


    override fun changeHeight(height: Int, position: Int) {
        // Only the visible page resizes the pager, to at least the space left below it: with
        // rl_list at 1800 and the pager at y 600, a 900px page gets 1200.
        if (position == vp_imitate.currentItem) {


            val params = vp_imitate.layoutParams
            params.height = Math.max(height, (rl_list.height - vp_imitate.y).toInt())
            vp_imitate.layoutParams = params
        }
        // Stored for any position: a height of 900 at y 600 is stored as 1500.
        this.height = height + vp_imitate.y.toInt()
    }

    // columnId is ignored; only the listener is kept.
    override fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    override fun changeTab(index: Int) {

    }

    companion object {
        /**
         * PAGE_TYPE_HOME (-1) selects the embedded home layout, and every other value gives the
         * standalone screen.
         */
        const val PAGE_TYPE_DEF = 0
        const val PAGE_TYPE_HOME = -1
    }
}
