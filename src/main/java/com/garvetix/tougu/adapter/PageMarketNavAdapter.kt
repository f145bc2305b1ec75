/*
 * Builds the tab strip for a ViewPager-backed MagicIndicator navigator: one bold text tab per
 * title and a single line indicator under the selected tab. Sizes are read from dimension
 * resources through the pager, so tabs and indicator share one scale. Tapping a tab moves the
 * pager to that tab's index.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class PageMarketNavAdapter(private var tabTitles: Array<String>, private var pager: ViewPager?) : CommonNavigatorAdapter() {
    /**
     * getDimension returns pixels; when pager is null the fallbacks are raw pixel values, so sizes
     * then ignore screen density.
     */
    private val tvSize: Float = pager?.resources?.getDimension(R.dimen.dimen_21px) ?: 21f
    private val mLineWidth: Float = pager?.resources?.getDimension(R.dimen.dimen_25px) ?: 25f
    private val mRoundRadius: Float = pager?.resources?.getDimension(R.dimen.dimen_1px) ?: 1f
    /**
     * Truncated to Int because setPadding takes whole pixels.
     */
    private val tvPadding = pager?.resources?.getDimension(R.dimen.dimen_15px)?.toInt() ?: 15
    private val lineCor = Color.parseColor("#3C7CE6")
    private val selectCor =  Color.parseColor("#333333")
    private val unSelectCor =  Color.parseColor("#999999")

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getIndicator(mContext: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(mContext).apply {
            // MODE_EXACTLY keeps the line at mLineWidth whatever the width of the tab text.
            mode = LinePagerIndicator.MODE_EXACTLY
            lineWidth = mLineWidth
            roundRadius = mRoundRadius
            setColors(lineCor)
            startInterpolator = AccelerateInterpolator()
            endInterpolator = DecelerateInterpolator(2.0f)
        }
        return indicator
    }

    override fun getTitleView(mContext: Context?, index: Int): IPagerTitleView {
        val view = SimplePagerTitleView(mContext).apply {
            text = tabTitles[index]
            // The unit is PX because tvSize already holds pixels from getDimension; an SP or DP
            // unit would scale it a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize)
            normalColor = unSelectCor
            selectedColor = selectCor
            paint?.isFakeBoldText = true
        }
        // index is captured per title view, so each tab switches to its own page; while pager is
        // null the tap does nothing.
        view.setOnClickListener {
            pager?.currentItem = index
        }
        view.setPadding(tvPadding, 0, tvPadding, 0)
        return view
    }

}
