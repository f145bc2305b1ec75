/*
 * Supplies the fragments of a market tab pager, with mType choosing the family of pages. With
 * mType 1, each tab is a different fragment class. With any other mType, every tab shares one
 * class and learns which tab it is from the "position" argument, alongside "mPageType".
 */
package com.garvetix.tougu.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garvetix.tougu.ui.market.PageAmountListFragment
import com.garvetix.tougu.ui.market.PageMarketFragment
import com.garvetix.tougu.ui.market.PagePlateMainFragment
import com.garvetix.tougu.ui.market.PagePlateTabFragment
import com.garvetix.tougu.ui.market.PageStockRankFragment
import com.garvetix.tougu.ui.optional.OptionalFragment

class MarketItemAdapter(
    fm: FragmentManager,
    private var mTitle: Array<String>,
    private var mType: Int
) : FragmentPagerAdapter(
    fm
) {

    private fun getNewFragment(position: Int): Fragment {
        if(mType == 1){
            return when(position){
                0 ->OptionalFragment()
                1 -> PageMarketFragment()
                2 -> PagePlateTabFragment()
                else -> PagePlateTabFragment()
            }
        }
        return when (mType) {
            2 -> PageStockRankFragment()
            3 -> PagePlateMainFragment()
            8 -> PageStockRankFragment()
            else -> PageAmountListFragment()
        }
    }

    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        // With mType 1, tab 1 is given position 3 in its arguments. Every other tab keeps its own
        // index; for example, mType 2 and tab 1 give a PageStockRankFragment with position 1.
        var itemPosition = position
        if(mType == 1){
            when(position){
                1 -> itemPosition = 3
            }
        }
        bundle.putInt("position", itemPosition)
        bundle.putInt("mPageType", mType)
        // The fragment class is chosen from the tab index, not from itemPosition.
        val fragment = getNewFragment(position)
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitle[position]
    }

    /**
     * 更新标签变化
     */
    fun setTitleData(mTitle: Array<String>) {
        // getCount and getPageTitle follow the new array, but this method does not call
        // notifyDataSetChanged.
        this.mTitle = mTitle
    }
}
