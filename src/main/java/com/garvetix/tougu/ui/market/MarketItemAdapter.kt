/*
 * Supplies the market pager's child fragments. getItem builds a new fragment for a position, picks
 * its class from the type given at construction, and attaches position and page-type arguments.
 * The title array sets both the page count and the tab titles.
 */
package com.garvetix.tougu.ui.market

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garvetix.tougu.ui.market.child.OptionalFragment
import com.garvetix.tougu.ui.market.child.PageMarketFragment
import com.garvetix.tougu.ui.market.child.PagePlateTabFragment
import com.garvetix.tougu.ui.market.child.market.PageStockRankFragment
import com.garvetix.tougu.ui.market.rank.PageAmountListFragment
import com.garvetix.tougu.ui.market.rank.PagePlateMainFragment

class MarketItemAdapter(fm: FragmentManager, private var mTitle: Array<String>, type: Int) :
    FragmentPagerAdapter(fm) {

    private var mType = 1

    init {
        mType = type
    }

    /**
     * Only type 1 varies by position: 0 gives OptionalFragment, 1 gives PageMarketFragment and
     * anything else PagePlateTabFragment. Types 2 and 8 give PageStockRankFragment, 3 gives
     * PagePlateMainFragment and any other type gives PageAmountListFragment.
     */
    private fun getNewFragment(position: Int): Fragment {
        return if (mType == 1) {
            when (position) {
                0 -> {
                    OptionalFragment()
                }
                1 -> {
                    PageMarketFragment()
                }
                else -> {
                    PagePlateTabFragment()
                }
            }
        } else if (mType == 2) {
            PageStockRankFragment()
        } else if (mType==3){
            PagePlateMainFragment()
        } else if (mType==8) {
            PageStockRankFragment()
        }else {
            PageAmountListFragment()
        }
    }

    override fun getItem(position: Int): Fragment {
        val args = Bundle()
        // For type 1 the second page gets position 3 instead of 1; for example, type 1 at position
        // 2 stays 2, and type 2 at position 1 stays 1.
        args.putInt("position", if (mType == 1 && position == 1) 3 else position)
        args.putInt("mPageType", mType)
        val fragment = getNewFragment(position)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return mTitle.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitle[position]
    }

    /**
     * Replaces only the array; getCount and getPageTitle read the new one on their next call.
     */
    fun setTitleData(mTitle: Array<String>) {
        this.mTitle = mTitle
    }
}
