/*
 * Pages KingListFragment instances by position and keeps each instantiated fragment under a
 * "position_N" key so callers can reach it later. For example, position 3 is stored as
 * "position_3".
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingListFragment

class KingFragmentPagerAdapter(fm: FragmentManager, size: Int):CustomPagerAdapter(fm,size){
    private var preStr = "position_"
    private val frags = mutableMapOf<String, CustomFragment>()

    override fun getNewFragment(position: Int): Fragment {
        return KingListFragment(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // The cast throws ClassCastException if the parent returns a fragment that is not a
        // CustomFragment.
        frags[preStr + position.toString()] = fragment as CustomFragment
        return fragment
    }

    fun getPositionFragment(position: Int):KingListFragment?{
        // Returns null for a position that has not been instantiated yet.
        return frags[preStr + position.toString()] as KingListFragment?
    }
}
