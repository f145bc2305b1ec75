/*
 * Builds the tab strip over a ViewPager from a list of CourseDetailDesc. The navigator reads
 * getCount for the number of tabs, then calls getTitleView for each index and getIndicator for the
 * marker. Each tab shows its entry's icName and avatar, and a click moves the pager to that tab's
 * index. setList only swaps the list reference and notifies nothing, so new tabs appear only when
 * the navigator next requests views.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color

import androidx.viewpager.widget.ViewPager

import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.weiget.HeaderTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.TriangularPagerIndicator

class HeaderTitleAdapter(private var pager: ViewPager) : CommonNavigatorAdapter() {
    private var mList: List<CourseDetailDesc> = ArrayList()
    /**
     * Falls back to 15 raw pixels only when getResources or the dimension lookup yields null.
     */
    private var viewPadding = pager.getResources()?.getDimension(R.dimen.dimen_15px)?.toInt() ?: 15
    private var indicatorColor = Color.parseColor("#ffffff")
    private var selectCor = Color.parseColor("#D9000000")
    private var unSelectCor = Color.parseColor("#00000000")


    fun getList(): List<CourseDetailDesc> {
        return mList
    }


    fun setList(list: List<CourseDetailDesc>) {
        mList = list
    }


    override fun getCount(): Int {
        return mList.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = TriangularPagerIndicator(context)
        indicator.setLineColor(indicatorColor)
        indicator.setLineHeight(0)
        return indicator
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val view = HeaderTitleView(context!!)
        view.setPadding(viewPadding, 0, viewPadding, 0)
        view.setOnClickListener {
            // Tapping the first tab clears the bottom-click flag in StatisticsCons before the page
            // switch; other tabs leave it as it is.
            if (index == 0) {
                StatisticsCons.setClickBottom(false)
            }
            pager.setCurrentItem(index)
        }
        // index must be below mList.size. getCount keeps the navigator inside that range as long
        // as the list has not been replaced since the tabs were built.
        view.setData(mList[index].icName, mList[index].avatar)
        return view
    }
}
