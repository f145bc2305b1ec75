/*
 * Shows one stock pool column: it loads the column's info through MainViewModel, fills the header,
 * an advisor card and two stock lists (unfollowed stocks and the main list), and lets the user add
 * or remove stocks from their own list. initData reads the column id, sets up the title and views,
 * creates both adapters over the fragment's mutable lists, and only then fires the first request.
 * Each response clears and refills those lists and notifies the adapters. Add and remove results
 * flip optionalFlag on matching rows in both lists. defStockName comes from the response header
 * and is used later for history navigation and when adding stocks.
 */
package com.garvetix.tougu.ui.stockpool.standard

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LectTeacheInfo
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.data.StyleBean
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockPoolAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.ToastUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration

import kotlinx.android.synthetic.main.fragment_stock_pool.*

class StockPoolFragment : ModuleFragment(){
    override fun getContentId(): Int = R.layout.fragment_stock_pool

    override var isImmersionBarEnabled: Boolean = true

    // Column id from the fragment arguments; sent as columnId on every request and passed to the
    // history page.
    private var defStockId = 0
    // Stays empty until a successful response reaches updateHeaderView, so history navigation or
    // an add before then uses an empty name.
    private var defStockName = ""

    private var viewModel: MainViewModel? = null
    private var recyclerAdapter: StockPoolAdapter? = null
    private var recyclerDailyAdapter: StockPoolAdapter? = null
    // Rows for the main list; cleared and refilled from the response's stocks on every load.
    private var recyclerList: MutableList<Stock2P5> = mutableListOf()
    // Rows for the daily list, filled from the response's unfollowed entries.
    private var recyclerDailyList: MutableList<Stock2P5> = mutableListOf()


    // When non-null, its id is sent as the style request parameter.
    private var selectStockPoolStyle: StyleBean? = null

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    // The order matters: the id must be read before the request, and views and adapters must exist
    // before initHttp, because the response writes straight into them.
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The !! means the fragment must be created with arguments; a missing key only yields 0.
        defStockId = arguments?.getInt("stockId", 0)!!

        setTitle("", menuClick = View.OnClickListener {
            historyBtn.performClick()
        })
        initPageView()
        initRecycler()
        initHttp()
    }


    // Builds two adapters with identical callbacks; only the adapter type and the bottom value of
    // the item decoration differ.
    private fun initRecycler() {

        recyclerDailyAdapter = StockPoolAdapter(requireContext(), StockPoolAdapter.Type.DAILY_POOL)
        recyclerDailyAdapter?.setOnOptListener(object : StockPoolAdapter.OnOptListener {
            override fun onExpand(item: Stock2P5?, position: Int, isExpand: Boolean) {
                // Opens the row's url in the in-app web page only when it is non-empty; otherwise
                // expanding does nothing here.
                if (!TextUtils.isEmpty(item?.url))
                    AppWebActivity.toAppWeb(requireContext(), item!!.url)
            }

            // The item is force-unwrapped, so the adapter must pass a non-null row when toggling
            // the user's own list.
            override fun onOptMyStock(item: Stock2P5?, position: Int, isAdd: Boolean) {
                if (isAdd) {
                    httpAddMy(item!!)
                } else {
                    httpDelAMy(item!!)
                }
            }
        })

        recyclerDailyAdapter?.setList(recyclerDailyList)

        recyclerDailyView.layoutManager = LinearLayoutManager(requireContext())
        recyclerDailyView.addItemDecoration(
            LinearLayoutDecoration(
                12, 1, 0, 12
            )
        )
        recyclerDailyView.adapter = recyclerDailyAdapter


        recyclerAdapter = StockPoolAdapter(requireContext())
        recyclerAdapter?.setOnOptListener(object : StockPoolAdapter.OnOptListener {
            override fun onExpand(item: Stock2P5?, position: Int, isExpand: Boolean) {
                if (!TextUtils.isEmpty(item?.url))
                    AppWebActivity.toAppWeb(requireContext(), item!!.url)
            }

            override fun onOptMyStock(item: Stock2P5?, position: Int, isAdd: Boolean) {
                if (isAdd) {
                    httpAddMy(item!!)
                } else {
                    httpDelAMy(item!!)
                }
            }
        })
        recyclerAdapter?.setList(recyclerList)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.addItemDecoration(LinearLayoutDecoration(12, 1, 0, 0))
        recyclerView.adapter = recyclerAdapter
    }

    private fun initPageView() {
        refreshView.setEnableRefresh(true)
        refreshView.setEnableLoadMore(false)
        // The refresh indicator is finished at once rather than when the request returns; the
        // reload then runs in the background.
        refreshView.setOnRefreshListener {
            it.finishRefresh()
            httpGetStockPoolInfo()
        }

        // Hidden until a response arrives with showHistory == 1.
        historyBtn.visibility = View.GONE
        historyBtn.setOnAntiShakeClickListener {
            UMHelper.onEvent(requireContext(),"click_guchi_lsjl")
            StockPoolActivity.toUserAction(requireContext(), StockPoolActivity.PAGE_HISTORY, defStockId, defStockName)
        }

        // The page tip is shown in two steps: first tap switches to the second image, second tap hides it
        pageTipImg.setOnAntiShakeClickListener {
            // The first key records that the first tip image was seen, and the second key records
            // that the tip was dismissed.
            if (PreferenceUtil.getPreferenceByKeyBoolean("stock_first_2p5") == false) {
                PreferenceUtil.putPreference("stock_first_2p5", true)
                pageTipImg.setImageResource(R.mipmap.tip_stock_pool_page_2)
            } else {
                PreferenceUtil.putPreference("stock_first_2p5_2", true)
                pageTipImg.visibility = View.GONE
            }
        }

        teacherGp.setOnAntiShakeClickListener {
            // Taps are ignored until a response with an advisor has set icId.
            if (icId == null) {
                return@setOnAntiShakeClickListener
            }
            AdvisorDetailActivity.toLiveInfo(requireContext(), icId.toString(),"857")
        }
    }

    // Set from the response's ic. A later response without ic hides the card but leaves the old id
    // in place.
    private var icId: Int? = null

    private fun initHttp() {
        // Must run before httpGetStockPoolInfo, because the request goes through viewModel?. and
        // nothing is sent while it is null.
        viewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        httpGetStockPoolInfo()
    }

    // Sends columnId plus an optional style to getStocksPoolInfo, then rebuilds header, advisor
    // card, both lists and the empty-state text from the result.
    private fun httpGetStockPoolInfo() {
        viewModel?.request({
            var map: MutableMap<String, Any> = mutableMapOf()
            map["columnId"] = defStockId
            if (selectStockPoolStyle != null) {
                map["style"] = selectStockPoolStyle?.id!!
            }
            it.getStocksPoolInfo(map)
        }, data = { it ->

            if (contentGp == null) {
                // Returns early when the synthetic view lookup finds no content group, so a
                // response that arrives after the view is gone touches nothing.
                return@request
            }

            if (it == null) {
                // With no data, only a toast and the default header image are shown; the content
                // group keeps its previous visibility.
                ToastUtils.toast(requireContext(), "无数据!")
                headerImg.setImageResource(R.mipmap.stock_pool_header)
                return@request
            }
            historyBtn.visibility = if (it.showHistory == 1) View.VISIBLE else View.GONE

            contentGp.visibility = View.VISIBLE
            updateHeaderView(it.columnName, it.introduce, it.img)
            if (it.ic != null) {
                // Kept so the advisor card click can open this advisor's detail page.
                icId = it.ic!!.icId

                teacherGp.visibility = View.VISIBLE
                updateIcView(it.ic!!)
            } else {
                teacherGp.visibility = View.GONE
            }

            recyclerDailyList.clear()
            if (it.unfollowed != null && it.unfollowed!!.size > 0) {
                // Both the daily header and its list are later shown only when this list has at
                // least one row.
                recyclerDailyList.addAll(it.unfollowed!!)
            }
            recyclerDailyAdapter?.notifyDataSetChanged()
            dailyView.visibility =
                if (it.unfollowed != null && it.unfollowed!!.size > 0) View.VISIBLE else View.GONE
            recyclerDailyView.visibility =
                if (it.unfollowed != null && it.unfollowed!!.size > 0) View.VISIBLE else View.GONE

            recyclerList.clear()
            if (it.stocks != null && it.stocks!!.size > 0) {
                // The empty-state text is shown only when both unfollowed and stocks are null or
                // empty.
                recyclerList.addAll(it.stocks!!)
            }
            recyclerAdapter?.notifyDataSetChanged()
            runView.visibility = View.VISIBLE
            recyclerView.visibility =
                if (it.stocks != null && it.stocks!!.size > 0) View.VISIBLE else View.GONE


            nothingTxt.visibility =
                if ((it.unfollowed == null || it.unfollowed!!.size <= 0) && (it.stocks == null || it.stocks!!.size <= 0)) View.VISIBLE else View.GONE

            // Let the list area fill the space left above the bottom group
            if (listAllGp.minimumHeight == 0) {
                // Runs only while minimumHeight is still 0, so it is set once. If bottomGp has not
                // been laid out yet, it is measured with unspecified specs. For example, a 1600 px
                // childGp and a 200 px bottomGp give a minimum height of 1400 px. The !! throws if
                // childGp is missing.
                if (bottomGp.height == 0) {
                    bottomGp.measure(0, 0)
                    listAllGp.minimumHeight = childGp?.height!! - bottomGp.measuredHeight
                } else
                    listAllGp.minimumHeight = childGp?.height!! - bottomGp.height
            }
        }, error = {
            headerImg?.setImageResource(R.mipmap.stock_pool_header)
        })
    }

    // Stamps the pool name on the item before adding. On success, every row in both lists whose
    // stock equals the returned stock is marked as added, so a stock that appears in both lists
    // stays consistent.
    private fun httpAddMy(item: Stock2P5) {
        item.stockPoolName = defStockName
        AppHelper.toStockMyAdd(viewModel, item, result = {
            recyclerList.forEach { row ->
                if (it.stock == row.stock) {
                    row.optionalFlag = true
                }
            }

            recyclerDailyList.forEach { row ->
                if (it.stock == row.stock) {
                    row.optionalFlag = true
                }
            }
            recyclerAdapter?.notifyDataSetChanged()
            recyclerDailyAdapter?.notifyDataSetChanged()

        })
    }

    // Mirrors httpAddMy but clears optionalFlag; no pool name is stamped on removal.
    private fun httpDelAMy(item: Stock2P5) {
        AppHelper.toStockMyDel(viewModel, item, result = {
            recyclerList.forEach { row ->
                if (it.stock == row.stock) {
                    row.optionalFlag = false
                }
            }

            recyclerDailyList.forEach { row ->
                if (it.stock == row.stock) {
                    row.optionalFlag = false
                }
            }
            recyclerAdapter?.notifyDataSetChanged()
            recyclerDailyAdapter?.notifyDataSetChanged()
        })
    }

    private fun updateHeaderView(stockName: String, desc: String?, imgUrl: String?) {
        // This is where the name used for history navigation and for added stocks is captured.
        defStockName = stockName
        base_title_name.text = stockName
        setTagImgForTextView(desc, R.mipmap.stock_pool_desc_ico, tv_des)
        // Falls back to the bundled header image if loading imgUrl fails.
        Glide.with(requireActivity()).load(imgUrl).error(R.mipmap.stock_pool_header).into(headerImg)
    }

    private fun updateIcView(ic: LectTeacheInfo) {
        Glide.with(requireActivity()).load(ic.avatar).error(R.mipmap.bot_ic_mine_s)
            .into(avatarImg)
        nameTxt.text = ic.name
        tagTxt.text = ic.label
        // The tag is hidden when the label is null or empty, so no empty badge is left.
        tagTxt.visibility = if (TextUtils.isEmpty(ic.label)) View.GONE else View.VISIBLE
        descTxt.text = ic.desc
    }

    // Prefixes three spaces and replaces the first one with an icon span, so the icon sits before
    // the text with a two-space gap.
    private fun setTagImgForTextView(s: String?, tagDrawId: Int, textView: TextView) {
        val content = "   $s"
        val ssbMsg = SpannableString(content)
        val tagDrawable: Drawable = resources.getDrawable(tagDrawId)
        // A drawable starts with empty bounds, so without this the ImageSpan would draw nothing.
        tagDrawable.setBounds(0, 0, tagDrawable.intrinsicWidth, tagDrawable.intrinsicHeight)
        val tagSpan: ImageSpan =
            ImageSpan(tagDrawable, ImageSpan.ALIGN_BOTTOM)
        // The span covers only index 0, and exclusive flags keep text inserted at either edge
        // outside the icon.
        ssbMsg.setSpan(tagSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssbMsg
    }

    override var isImmersionStatusDark: Boolean = false

    override fun isCanShowStutus(): Boolean {
        return false;
    }

    override fun onResume() {
        super.onResume()
    }

    // Sets the title text, the status bar spacer height and the title bar colours at ratio 0f. The
    // back button finishes the hosting activity.
    private fun setTitle(
        title: String, menu: String? = null, menuImgId: Int = 0,
        menuClick: View.OnClickListener? = null
    ) {
        base_title_name.text = title
        DisplayUtil.setStatusViewHeight(base_status)

        DisplayUtil.setWhiteTitlePushColor(
            0f,
            base_title_bar,
            base_title_name,
            base_title_back, null, base_title_right_tv, null,
            base_title_line
        )
        base_title_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }

        // The right menu is shown and its click wired only when menu text is non-empty or an image
        // id is given; otherwise the view is left as the layout defines it.
        if ((menu != null && menu.isNotEmpty()) || menuImgId != 0) {
            base_title_right_tv.setVisibility(View.VISIBLE)
            base_title_right_tv.text = menu
            base_title_right_tv.setOnAntiShakeClickListener {
                menuClick?.onClick(it)
            }
            if (menuImgId != 0) {

                val drawble = DisplayUtil.getDrawble(R.mipmap.stock_pool_menu_more)
                // 这一步必须要做,否则不会显示.
                drawble.setBounds(
                    0,
                    0,
                    drawble.getMinimumWidth(),
                    drawble.getMinimumHeight()
                )
                // Places the drawable on the left of the menu text.
                base_title_right_tv.setCompoundDrawables(
                    drawble,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
