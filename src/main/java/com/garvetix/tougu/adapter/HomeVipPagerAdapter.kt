/*
 * Serves a fixed pair of HomeVipChildFragment pages for VIP stock entries. Each page is given its
 * position and a stock id as arguments, plus the shared height-change listener.
 * FragmentPagerAdapter can reuse an existing fragment instead of calling getItem. For that reason
 * instantiateItem records whichever fragment it returns under "position_" plus the index. The host
 * then reaches the live page through getPositionFragment or getPositionZhanFragment.
 */
package com.garvetix.tougu.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.tougu.ui.stockpool.vipstockpool.HomeVipChildFragment

class HomeVipPagerAdapter(fm: FragmentManager, private var list: List<HomeVipData>, private var listener: HomeVipChildFragment.OnHeightChangeListener) : FragmentPagerAdapter(fm) {
    private var preStr = "position_"
    /**
     * Filled only by instantiateItem. A lookup returns null until that page has been instantiated.
     */
    private var frags: MutableMap<String, CustomFragment> = HashMap()
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        bundle.putInt("position", position)
        // With exactly two entries, each page gets its own entry's id. With any other size, both
        // pages use list[0], so a list of three gives page 1 list[0].id. An empty list throws
        // IndexOutOfBoundsException.
        if (list.size == 2) {
            return if (position == 0) {
                bundle.putInt("stockId", list[0].id)
                val fragment = HomeVipChildFragment(listener,position)
                fragment.arguments = bundle
                fragment
            } else {
                bundle.putInt("stockId", list[1].id)
                val fragment = HomeVipChildFragment(listener,position)
                fragment.arguments = bundle
                fragment
            }
        } else {
            bundle.putInt("stockId", list[0].id)
            val fragment = HomeVipChildFragment(listener,position)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        // The key for page 1 is "position_1". Re-instantiating a page overwrites its earlier
        // entry.
        frags[preStr + position] = obj as HomeVipChildFragment
        return obj
    }

    fun getPositionFragment(position: Int): HomeVipChildFragment? {
        return frags[preStr + position] as HomeVipChildFragment?
    }

    /**
     * Does the same map lookup as getPositionFragment.
     */
    fun getPositionZhanFragment(position: Int): HomeVipChildFragment? {
        return frags[preStr + position] as HomeVipChildFragment?
    }

    /**
     * The count stays 2 whatever the list size, which is why getItem falls back to list[0].
     */
    override fun getCount(): Int {
        return 2
    }
}
