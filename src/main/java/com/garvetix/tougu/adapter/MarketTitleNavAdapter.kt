/*
 * Supplies a magicindicator CommonNavigator with one title view per entry in mTitle and one line
 * indicator under them. Sizes come from the pager's resources when a pager is given; otherwise
 * literal fallbacks are used. Colours start in the light scheme. changeBlack swaps them and calls
 * notifyDataSetChanged, so the navigator asks for new indicator and title views that read the
 * updated fields. Tapping a title moves the ViewPager to that index. Tapping index 0 also calls
 * StatisticsCons.setClickBottom(false).
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.weiget.MySimplePagerTitleView
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 行情导航适配器
 */
class MarketTitleNavAdapter : CommonNavigatorAdapter {

    private var mTitle :Array<String>
    private var pager :ViewPager? = null
    private var tvSize = 0f
    private var tvSelectSize = 0f
    private var mLineWidth = 0f
    private var mRoundRadius = 0f
    private var tvPadding = 0

    /**
     * Colours are read only when getIndicator and getTitleView run, so changes to them need a data
     * refresh to show. The selected and unselected title colours differ only in their alpha byte.
     */
    private var lineCor = 0
    private var selectCor = 0
    private var unSelectCor = 0

    private var tab = 0

    /**
     * With a null pager, the safe-call chain yields null and the literals after ?: are used in
     * place of resource dimensions.
     */
    constructor(mTitle :Array<String>, pager: ViewPager?) {
        this.mTitle = mTitle
        this.pager = pager
        tvSize = this.pager?.resources?.getDimension(R.dimen.txt_17) ?: 21f
        tvSelectSize = this.pager?.resources?.getDimension(R.dimen.txt_17) ?: 21f
        mLineWidth = this.pager?.resources?.getDimension(R.dimen.dimen_25px) ?: 25f
        mRoundRadius = this.pager?.resources?.getDimension(R.dimen.dimen_5px) ?: 5f
        // This constructor uses a fixed padding of 12dp; the other one takes padding and line width
        // from the caller.
        tvPadding = 12
        lineCor = Color.parseColor("#3C7CE6")
        selectCor = Color.parseColor("#D9000000")
        unSelectCor = Color.parseColor("#8C000000")
    }

    /**
     * The caller's mLineWidth goes straight to the indicator's lineWidth. The caller's tvPadding
     * is treated as dp and converted per context in getTitleView, just like the fixed 12 of the
     * other constructor.
     */
    constructor(mTitle :Array<String>, mLineWidth: Float, tvPadding :Int, pager: ViewPager?) {
        this.mTitle = mTitle
        this.pager = pager
        tvSize = this.pager?.resources?.getDimension(R.dimen.txt_17) ?: 21f
        tvSelectSize = this.pager?.resources?.getDimension(R.dimen.txt_17) ?: 21f
        this.mLineWidth = mLineWidth
        mRoundRadius = this.pager?.resources?.getDimension(R.dimen.dimen_5px) ?: 5f
        this.tvPadding = tvPadding
        lineCor = Color.parseColor("#3C7CE6")
        selectCor = Color.parseColor("#D9000000")
        unSelectCor = Color.parseColor("#8C000000")
    }

    /**
     * true switches line, selected and unselected colours to white shades. false restores exactly
     * the values the constructors set. The notify call is what makes already-shown views pick up
     * the change.
     */
    fun changeBlack(isBlack: Boolean) {
        if (isBlack) {
            lineCor = Color.parseColor("#FFFFFF")
            selectCor = Color.parseColor("#FFFFFF")
            unSelectCor = Color.parseColor("#80FFFFFF")
        } else {
            lineCor = Color.parseColor("#3C7CE6")
            selectCor = Color.parseColor("#D9000000")
            unSelectCor = Color.parseColor("#8C000000")
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mTitle.size
    }

    /**
     * MODE_EXACTLY draws the line at the fixed mLineWidth rather than the title's width. The
     * accelerate/decelerate pair shapes how the line's start and end edges move while paging.
     */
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


    /**
     * Each call builds a fresh title view. The click handler captures index, so the title for the
     * first page is the only one that also reports to StatisticsCons before switching pages.
     */
    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        tab = index
        val simplePagerTitleView = MySimplePagerTitleView(context)
        simplePagerTitleView.isSelected
        simplePagerTitleView.text = mTitle[index]
        // The horizontal padding is tvPadding dp converted to pixels for this context.
        val padding = UIUtil.dip2px(context, tvPadding.toDouble())
        simplePagerTitleView.setPadding(padding, 0, padding, 0)
        simplePagerTitleView.selectedColor = selectCor
        simplePagerTitleView.normalColor = unSelectCor
        simplePagerTitleView.setOnClickListener {
            if (index == 0) {
                StatisticsCons.setClickBottom(false)
            }
            pager?.currentItem = index
        }
        return simplePagerTitleView
    }

}
