/*
 * Supplies a new SearchHotFragment for every page position. The one-argument constructor fixes the
 * page count at 2, and the other takes the count from the caller.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.tougu.ui.search.SearchHotFragment

class SearchPagerAdapter : CustomPagerAdapter {

    constructor(fm: FragmentManager) : super(fm, 2)
    constructor(fm: FragmentManager, itemCount: Int) : super(fm, itemCount)

    override fun getNewFragment(position: Int): Fragment {
        return SearchHotFragment()
    }

}
