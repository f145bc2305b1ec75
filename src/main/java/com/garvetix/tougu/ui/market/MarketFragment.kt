/*
 * Hosts the market screen: a pager whose pages come from MarketItemAdapter in type 1, one per
 * entry of the market_titles array, with a MagicIndicator title bar kept in step with it. initData
 * loads the titles, then builds the pager, wires the indicator and sets up the search button, in
 * that order because both pager steps read mTitle. When the fragment becomes visible, a global
 * flag in AppKeyCons can force a jump to page 1. Selecting page 0 resets a statistics flag.
 */
package com.garvetix.tougu.ui.market

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.view.NoScrollViewPager
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.rxviews.RxView
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MarketTitleNavNewAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.search.SearchPageActivity
import com.garvetix.tougu.utils.DisplayUtil

import io.reactivex.rxjava3.functions.Consumer

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class MarketFragment : ModuleFragment() {

    lateinit var mTitle: Array<String>
    private lateinit var adapter: MarketItemAdapter


    override fun getContentId(): Int {
        return R.layout.fragment_stock_market
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Must run before initChildContent and initPager: both read mTitle, and reading the
        // lateinit field earlier throws.
        mTitle = resources.getStringArray(R.array.market_titles)
        initChildContent()
        initPager()
        // Top padding equal to the status bar height keeps the content below the status bar.
        requireView().findViewById<ConstraintLayout>(R.id.rootView).setPadding(0, DisplayUtil.getStatusHeight(), 0, 0)
        // The safe call skips the subscription if RxView.click returns null; otherwise each click
        // opens the search page.
        RxView.click(requireView().findViewById<AppImageView>(R.id.stock_market_search))?.subscribe(object : Consumer<View> {
            override fun accept(t: View) {
                SearchPageActivity.toSearch(context)
            }

        })
    }

    private fun initPager() {
        val commonNavigator = CommonNavigator(context)
        val pager = requireView().findViewById<NoScrollViewPager>(R.id.stock_market_pager)
        commonNavigator.adapter = MarketTitleNavNewAdapter(mTitle, pager)
        requireView().findViewById<MagicIndicator>(R.id.stock_market_indicator).apply {
            navigator = commonNavigator
        }
        // Forwards each pager callback to the indicator, so the title bar follows both swipes and
        // selectPage jumps.
        requireView().findViewById<NoScrollViewPager>(R.id.stock_market_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                requireView().findViewById<MagicIndicator>(R.id.stock_market_indicator).onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(i: Int) {
                requireView().findViewById<MagicIndicator>(R.id.stock_market_indicator).onPageSelected(i)

                if (i == 0) {
                    StatisticsCons.clickBottom = false
                }
            }

            override fun onPageScrollStateChanged(i: Int) {
                requireView().findViewById<MagicIndicator>(R.id.stock_market_indicator).onPageScrollStateChanged(i)
            }

        })
    }

    /**
     * 初始化页面内容
     */
    private fun initChildContent() {
        val pager = requireView().findViewById<NoScrollViewPager>(R.id.stock_market_pager)
        // A limit equal to the page count keeps every page alive once it is created; for example,
        // three titles give a limit of three.
        pager.offscreenPageLimit = mTitle.size
        pager.setNoScroll(false)
        adapter = MarketItemAdapter(childFragmentManager, mTitle, 1)
        pager.adapter = adapter


    }

    fun selectPage(position: Int) {
        requireView().findViewById<NoScrollViewPager>(R.id.stock_market_pager).setCurrentItem(position, false)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // One-shot request: jump to page 1 (PageMarketFragment, since the adapter uses type 1)
        // without animation, then clear the flag so later visibility changes leave the user's
        // chosen page alone.
        if (AppKeyCons.IS_GOTO_STOCK_MAIN) {
            selectPage(1)
            AppKeyCons.IS_GOTO_STOCK_MAIN = false
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }


}
