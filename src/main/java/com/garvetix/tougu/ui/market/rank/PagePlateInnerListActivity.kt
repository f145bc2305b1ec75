/*
 * Shows market plate ranking lists in a ViewPager whose pages come from MarketItemAdapter.
 * toPlateInnerList packs the title, plate type and start position into the Intent, and initData
 * reads them back, sets the title and builds the pager. Plate types 4 to 7 get a single page named
 * after the title, with the tab strip hidden. Types below 4 get titles from a string array and a
 * MagicIndicator tab bar bound to the pager, which opens on the requested tab. Types above 7 get
 * the array pages but no tab bar.
 */
package com.garvetix.tougu.ui.market.rank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.chart.util.UiUtil
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.MarketItemAdapter
import kotlinx.android.synthetic.main.activity_plate_inner_list.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class PagePlateInnerListActivity : ModuleActivity() {

    private lateinit var pageAdapter: MarketItemAdapter
    /**
     * Tab类型
     */
    private var mType: Int = 0
    /**
     *  板块类型
     */
    private var mPageType: Int = 0

    override fun getLayoutId() = R.layout.activity_plate_inner_list

    override fun initData(savedInstanceState: Bundle?) {
        initStatus()
        defaultSetting()
        // Missing extras fall back to 0, so the first tab and plate type 0 are used.
        mType = intent?.getIntExtra("position",0)?:0
        mPageType = intent?.getIntExtra("mPageType",0)?:0
        ZfLog.d(TAG,"position=$mType,mPageType=$mPageType")
        val tittle = intent?.getStringExtra("mPageTitle")?: "排行榜"
        setTitile(tittle)
        initView(tittle)
    }
    private fun initView(tittle:String) {
        vp_plate_page.setNoScroll(true)
        // 初始化Tab
        val tabList = if (4 <= mPageType && 7 >= mPageType) {
            // For plate types 4 to 7, for example mPageType 5, the pager holds one page whose tab
            // text is the screen title.
            arrayOf(tittle)
        } else resources.getStringArray(R.array.page_plate_inner_tabs)
        // 初始化VP
        vp_plate_page.offscreenPageLimit = tabList.size
        // The adapter receives mPageType as well, so the same titles can produce different page
        // content per plate type.
        pageAdapter = MarketItemAdapter(
            supportFragmentManager,
            tabList, mPageType
        )
        vp_plate_page.adapter = pageAdapter
        // Only types below 4 show the tab bar, and only here is mType applied, so the position
        // extra has no effect for other types.
        if (4 > mPageType) {
            initCenterTab(tabList)
            miCenterTab.visibility = View.VISIBLE
            miCenterTab_line.visibility = View.VISIBLE
            vp_plate_page.setCurrentItem(mType)
        }else {
            miCenterTab.visibility = View.GONE
            miCenterTab_line.visibility = View.GONE
        }


    }
    /**
     * 初始化中间的Tab
     */
    private fun initCenterTab(titleArrays: Array<String>) {
        val commonNavigator = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the full width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleArrays.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed 20dp lineWidth rather than at the width
                // of the title text.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UiUtil.dipTopx(context, 20F)
                indicator.lineHeight = UIUtil.dip2px(context, 1.5).toFloat()
                indicator.roundRadius = UiUtil.dipTopx(context, 1F)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                // With one color given, the indicator stays red under every tab.
                indicator.setColors(
                    ContextCompat.getColor(context!!, R.color.app_red)
                )
                return indicator
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titleArrays[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                simplePagerTitleView.normalColor = ContextCompat.getColor(context!!, R.color.app_black)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.app_red)
                // Tapping a title changes the pager page, and the bound indicator then follows
                // that page change.
                simplePagerTitleView.setOnClickListener {
                    vp_plate_page.currentItem = index
                }
                return simplePagerTitleView
            }
        }
        miCenterTab.navigator = commonNavigator
        // The binding forwards the pager's scroll and selection events to the tab bar, so swiping
        // and tapping stay in sync.
        ViewPagerHelper.bind(miCenterTab, vp_plate_page)
    }
    companion object {
        /**
         * The extra keys written here must match the keys read in initData, and position defaults
         * to the first tab. A null context returns without starting anything.
         */
        fun toPlateInnerList(mContext: Context?, mPageType: Int, mPageTitle:String, position: Int = 0) {
            if (mContext == null) return
            var intent = Intent(mContext, PagePlateInnerListActivity::class.java)
            intent.putExtra("mPageTitle",mPageTitle)
            intent.putExtra("mPageType", mPageType)
            intent.putExtra("position", position)
            mContext?.startActivity(intent)
        }
    }
}
