/*
 * Builds a tab bar for the MagicIndicator library, taking titles from a ViewPager's adapter and
 * drawing a line or filled-box indicator under the selected tab. The first constructor installs an
 * adapter that calls back into this class's open getCount, getTitleView and getIndicator, so
 * subclasses can override them. The second constructor uses a caller-supplied adapter instead.
 * Each title view reports selection changes through shared index fields, which drop repeated
 * callbacks before onTabSelected or onTabDeselected restyle the view. Most style fields are read
 * when a view is built, so set them before the navigator asks for views.
 */
package com.garvetix.tougu.weiget.tab

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.utils.DisplayUtil
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

open class SimpleTabNavigator : CommonNavigator{
    var indicatorColor = Color.parseColor("#3C7CE6")
    var textSizeUnit = TypedValue.COMPLEX_UNIT_DIP
    var textSize = 17f
    var textSelectSize = 17f
    var textColor = Color.parseColor("#99000000")
    var textSelectColor = Color.parseColor("#D9000000")

    var textIsBold = false
    var textSelectIsBold = true

    var marginHorizontal = 16
    var spaceSize = 24


    /**
     * When false, the first constructor's adapter returns no indicator at all.
     */
    private val isIndicator : Boolean
    /**
     * These pairs are shared by every title view and hold the last (index, totalCount) passed to a
     * select or deselect callback. A repeat with equal values is ignored. Each callback clears the
     * opposite pair, so the next callback of the other kind always passes.
     */
    private var selectIndex = -1
    private var selectTotalCount = -1
    private var unSelectIndex = -1
    private var unSelectTotalCount = -1
    /**
     * 1 selects an edge-matching animated line, 2 a filled box, and any other value a plain line.
     * The second constructor leaves it at 0.
     */
    private var indicatorMode = 0

    var viewPager: ViewPager? = null
        protected set

    constructor(
        context: Context,
        viewPager: androidx.viewpager.widget.ViewPager?,
        indicatorMode: Int = 1,
        isIndicator: Boolean = true
    ) : super(context) {
        this.isIndicator = isIndicator
        this.indicatorMode = indicatorMode
        this.viewPager = viewPager

        adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return this@SimpleTabNavigator.getCount()
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return this@SimpleTabNavigator.getTitleView(context, index)
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return if (isIndicator) this@SimpleTabNavigator.getIndicator(context) else null
            }
        }
    }

    /**
     * indicatorMode stays 0 here. isIndicator only matters if the supplied adapter calls
     * getIndicator.
     */
    constructor(
        context: Context?,
        viewPager: androidx.viewpager.widget.ViewPager?,
        adapter: CommonNavigatorAdapter,
        isIndicator: Boolean = true
    ) : super(context) {
        this.isIndicator = isIndicator
        this.viewPager = viewPager
        this.adapter = adapter
    }


    /**
     * The !! throws NullPointerException when viewPager or its adapter is null.
     */
    open fun getCount() : Int{
        return viewPager?.adapter?.count!!
    }



    /**
     * Clicking a title moves the ViewPager to that page. Padding is half of spaceSize on each
     * side, so spaceSize 24 gives 12dp per side and a 24dp gap between neighbouring titles.
     */
    open fun getTitleView(context: Context?, position: Int): IPagerTitleView {
        val title = viewPager?.adapter?.getPageTitle(position)
        val simplePagerTitleView = object : ColorTransitionPagerTitleView(context) {
            override fun onSelected(index: Int, totalCount: Int) {
                if (selectIndex != index || selectTotalCount != totalCount) {
                    selectIndex = index
                    selectTotalCount = totalCount
                    unSelectIndex = -1
                    unSelectTotalCount = -1
                    onTabSelected(this, index, totalCount)
                }
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                if (unSelectIndex != index || unSelectTotalCount != totalCount) {
                    unSelectIndex = index
                    unSelectTotalCount = totalCount
                    selectIndex = -1
                    selectTotalCount = -1
                    onTabDeselected(this, index, totalCount)
                }
            }
        }
        simplePagerTitleView.setOnAntiShakeClickListener{
            viewPager?.currentItem = position
        }
        simplePagerTitleView.text = title
        simplePagerTitleView.normalColor = textColor
        simplePagerTitleView.selectedColor = textSelectColor
        // Only bold is applied here. A non-bold start relies on the view's default typeface.
        if (textIsBold) {
            simplePagerTitleView.typeface = Typeface.DEFAULT_BOLD
        }
        simplePagerTitleView.setTextSize(textSizeUnit, textSize)
        simplePagerTitleView.setPadding(
            DisplayUtil.dpToPxInt(spaceSize / 2), 0,
            DisplayUtil.dpToPxInt(spaceSize / 2), 0
        )

        // Runs last, so anything a subclass sets here overrides the defaults above.
        onModifyTitleView(simplePagerTitleView)
        return simplePagerTitleView
    }

    open fun onModifyTitleView(titleView: SimplePagerTitleView) {

    }

    open fun onTabSelected(itemView: SimplePagerTitleView, index:Int, totalCount:Int) {
        if (textSelectIsBold) {
            itemView.typeface = Typeface.DEFAULT_BOLD
        }
        // The size is only reset when the two sizes differ. With both at the default 17 the view
        // keeps its size.
        if (textSize != textSelectSize) {
            itemView.setTextSize(textSizeUnit, textSelectSize)
        }
    }

    open fun onTabDeselected(itemView: SimplePagerTitleView, index:Int, totalCount:Int){
        // Restores the normal typeface only if selection made it bold and the normal style is not
        // bold. A bold normal style therefore stays bold.
        if (textSelectIsBold && !textIsBold) {
            itemView.typeface = Typeface.DEFAULT
        }
        if (textSize != textSelectSize) {
            itemView.setTextSize(textSizeUnit, textSize)
        }
    }

    /**
     * With isIndicator false this still returns the plain line, although the first constructor's
     * adapter never calls it in that case.
     */
    open fun getIndicator(context: Context?): IPagerIndicator {
        if (!isIndicator) {
            return getIndicator0(context)
        }
        return when (indicatorMode) {
            1 -> getIndicator1(context)
            2 -> getIndicator2(context)
            0 -> getIndicator0(context)
            else -> getIndicator0(context)
        }
    }


    private fun getIndicator0(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // A 2dp-high line with 2dp rounded corners, shifted 12dp on the x axis.
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.xOffset = DisplayUtil.dpToPx(12)
        indicator.setColors(indicatorColor)
        return indicator
    }

    private fun getIndicator1(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // MODE_MATCH_EDGE sizes the line to the title view's edges, with 12dp of padding on each
        // side. The start edge accelerates and the end edge decelerates, so the line stretches
        // while the user swipes.
        indicator.mode = LinePagerIndicator.MODE_MATCH_EDGE
        indicator.lineHeight = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.setPadding(DisplayUtil.dpToPxInt(12), 0, DisplayUtil.dpToPxInt(12), 0)
        indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(2.0f)
        indicator.xOffset = DisplayUtil.dpToPx(12)
        indicator.setColors(indicatorColor)
        return indicator
    }

    private fun getIndicator2(context: Context?): IPagerIndicator {
        // Draws the indicator colour at half opacity behind the title as a box with 12dp
        // horizontal padding, 3dp vertical padding and 4dp corners.
        val indicator = WrapPagerIndicator(context)
        indicator.fillColor = indicatorColor
        indicator.alpha = 0.5f
        indicator.horizontalPadding = DisplayUtil.dpToPxInt(12)
        indicator.verticalPadding = DisplayUtil.dpToPxInt(3)
        indicator.roundRadius = DisplayUtil.dpToPx(4)
        return indicator
    }

}
