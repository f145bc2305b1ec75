/*
 * Shows a pager of market lists, with pages supplied by MarketItemAdapter, and, for some page
 * types, a tab strip above it. toPlateInnerList packs a title, page type and start position into
 * Intent extras. initData reads them back, sets the title and then calls initView, which picks the
 * page titles, installs the adapter and shows or hides the tabs. initCenterTab builds the tab
 * navigator and binds it to the pager. mPageType must be read before initView runs, because it
 * decides both the title list and whether tabs appear.
 */
package com.garvetix.tougu.ui.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.chart.util.UiUtil
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MarketItemAdapter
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

    /**
     * Starting page index, read from the "position" extra; it is only applied when the tab strip
     * is shown.
     */
    private var mType = 0
    /**
     * Passed to the adapter as well as driving the title and tab choices below.
     */
    private var mPageType = 0

    override val layoutId: Int = R.layout.activity_plate_inner_list

    override fun initData(savedInstanceState: Bundle?) {
        initStatus()
        defaultSetting()
        // These keys must match the ones written in toPlateInnerList; a missing extra or a null
        // intent gives 0.
        mType = intent?.getIntExtra("position", 0) ?: 0
        mPageType = intent?.getIntExtra("mPageType", 0) ?: 0
        // Falls back to a fixed title when no title extra was sent.
        var stringExtra = intent?.getStringExtra("mPageTitle") ?: "排行榜"
        setTitile(stringExtra)
        initView(stringExtra)
        setBlueBar()
    }

    private fun initView(titleStr: String) {
        vp_plate_page.setNoScroll(true)
        // Page types 4..7 show a single page titled with the passed title
        val titleArrays: Array<String> = if (4 > mPageType || 7 < mPageType) {
            resources.getStringArray(R.array.page_plate_inner_tabs)
        } else {
            arrayOf(titleStr)
        }

        // Lets the pager keep every page alive, so moving between tabs does not rebuild their
        // fragments.
        vp_plate_page.offscreenPageLimit = titleArrays.size

        val itemAdapter = MarketItemAdapter(supportFragmentManager, titleArrays, mPageType)

        vp_plate_page.adapter = itemAdapter
        // For example, mPageType 2 gets the tab strip with the array titles and opens at mType.
        // mPageType 5 gets one page with the strip and its divider hidden.
        if (mPageType < 4) {
            initCenterTab(titleArrays)
            miCenterTab.visibility = View.VISIBLE
            miCenterTab_line.visibility = View.VISIBLE
            // This must come after the adapter is set, because ViewPager ignores setCurrentItem
            // while it has no adapter.
            vp_plate_page.currentItem = mType
        } else {
            miCenterTab.visibility = View.GONE
            miCenterTab_line.visibility = View.GONE
        }
    }

    private fun initCenterTab(titleArrays: Array<String>) {

        var commAdapter: CommonNavigator? = null
        commAdapter = CommonNavigator(this)
        // Adjust mode spreads the titles evenly across the width instead of letting them scroll.
        commAdapter.adjustMode = true
        commAdapter.adapter = object : CommonNavigatorAdapter() {

            override fun getCount() = titleArrays.size

            override fun getIndicator(mContext: Context?): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(mContext)
                // 设置指示器模式
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                // 设置指示器宽高
                linePagerIndicator.lineWidth = UiUtil.dipTopx(mContext, 20f)

                linePagerIndicator.lineHeight = UIUtil.dip2px(mContext, 1.5).toFloat()
                // 设置指示器圆角
                linePagerIndicator.roundRadius = UiUtil.dipTopx(mContext, 1f)
                // 设置指示器初始加速度
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                // 设置动画结束是的加速度
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                // 设置指示器颜色数组
                linePagerIndicator.setColors(ContextCompat.getColor(mContext!!, R.color.app_red))

                return linePagerIndicator
            }

            override fun getTitleView(mContext: Context?, index: Int): IPagerTitleView {
                val mSimplePagerTitleView = SimplePagerTitleView(mContext)
                mSimplePagerTitleView.setText(titleArrays[index])
                mSimplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
                // 设置正常文本颜色
                mSimplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext!!, R.color.app_black))
                // 设置选中时的文本颜色
                mSimplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.app_red))
                // Tapping a title moves the pager to that page. The bind call below sends the
                // pager's movement back to the indicator.
                mSimplePagerTitleView.setOnClickListener { vp_plate_page.currentItem = index }
                return mSimplePagerTitleView
            }
        }

        miCenterTab.setNavigator(commAdapter)

        // Forwards the pager's scroll and selection events, so the line and the title colours
        // follow swipes as well as clicks.
        ViewPagerHelper.bind(miCenterTab, vp_plate_page)
    }

    companion object {
        /**
         * A null context returns without launching anything. The position defaults to 0, the first
         * tab.
         */
        fun toPlateInnerList(mContext: Context?, mPageType: Int, mPageTitle: String, position: Int = 0) {
            if (mContext == null) return
            var intent = Intent(mContext, PagePlateInnerListActivity::class.java)
            intent.putExtra("mPageTitle", mPageTitle)
            intent.putExtra("mPageType", mPageType)
            intent.putExtra("position", position)
            mContext?.startActivity(intent)
        }
    }

}
