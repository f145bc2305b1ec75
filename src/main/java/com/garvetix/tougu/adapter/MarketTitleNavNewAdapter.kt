/*
 * Provides the same CommonNavigator setup as the older title adapter, with different styling.
 * Padding and text size come from pixel dimensions and are applied as raw pixels, not converted
 * from dp. Both title colours are white. The line colour has a zero alpha byte, so the indicator
 * is drawn transparent. A title tap moves the pager to that index, and the first index also calls
 * StatisticsCons.setClickBottom(false).
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.weiget.MySimplePagerMarketTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 行情导航适配器
 */
class MarketTitleNavNewAdapter(mTitle :Array<String>, pager: ViewPager?) : CommonNavigatorAdapter() {

    private var mTitle :Array<String>
    private var pager :ViewPager? = null
    private var tvSize = 0f
    private var tvSelectSize = 0f
    private var mLineWidth = 0f
    private var mRoundRadius = 0f
    private var tvPadding = 0

    private var lineCor = 0
    private var selectCor = 0
    private var unSelectCor = 0

    /**
     * Every dimension falls back to a literal pixel value when the pager, or its resources, is
     * null.
     */
    init {
        this.mTitle = mTitle
        this.pager = pager
        tvSize = this.pager?.resources?.getDimension(R.dimen.dimen_18px) ?: 18f
        tvSelectSize = this.pager?.resources?.getDimension(R.dimen.dimen_26px) ?: 26f
        mLineWidth = this.pager?.resources?.getDimension(R.dimen.dimen_25px) ?: 25f
        mRoundRadius = this.pager?.resources?.getDimension(R.dimen.dimen_5px) ?: 5f
        // getDimension returns a Float, and toInt() drops the fraction. A dimension resolving to
        // 10.6 px therefore pads by 10 px on each side.
        tvPadding = this.pager?.resources?.getDimension(R.dimen.dimen_10px)?.toInt()?:10
        lineCor = Color.parseColor("#003C7CE6")
        selectCor = Color.parseColor("#ffffff")
        unSelectCor = Color.parseColor("#ffffff")
    }


    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator: LinePagerIndicator = LinePagerIndicator(context)
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
        indicator.lineHeight = indicator.resources.getDimension(R.dimen.dimen_2px)
        indicator.lineWidth = mLineWidth
        indicator.roundRadius = mRoundRadius
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.setColors(lineCor)
        return indicator
    }


    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val simplePagerTitleView = MySimplePagerMarketTitleView(context)
        simplePagerTitleView.isSelected
        simplePagerTitleView.text = mTitle[index]
        simplePagerTitleView.setPadding(tvPadding, 0, tvPadding, 0)
        // tvSize is a pixel value, so COMPLEX_UNIT_PX keeps it from being scaled again as sp.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize)
        simplePagerTitleView.selectedColor = selectCor
        simplePagerTitleView.normalColor = unSelectCor
        // index is captured per view, so each title moves the pager to its own page. Only index 0
        // touches StatisticsCons.
        simplePagerTitleView.setOnClickListener {
            if (index == 0) {
                StatisticsCons.setClickBottom(false)
            }
            pager?.currentItem = index
        }
        return simplePagerTitleView
    }

}
