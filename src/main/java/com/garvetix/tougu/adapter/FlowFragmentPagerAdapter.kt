/*
 * Pager adapter that creates a FlowCapitalChildFragment for each page. It keeps the fragment
 * returned for each position in a map under "position_" plus the position, so a page can later be
 * looked up by index.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.main.child.HomeExclusiveInfoFragment
import com.garvetix.tougu.ui.skill.flowcapitalindex.FlowCapitalChildFragment
import java.util.HashMap

class FlowFragmentPagerAdapter(fm: FragmentManager, size: Int) :
    CustomPagerAdapter(fm, size) {

    private var  preStr = "position_"
    private val frags: MutableMap<String, CustomFragment> = HashMap()

    // 需要继承此方法, 手动new 出 Fragment
    override fun getNewFragment(position: Int): Fragment {
        return FlowCapitalChildFragment()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position) as CustomFragment
        // The key for position 2 is "position_2"; a later instantiation of the same position
        // replaces that entry.
        frags[preStr + position] = obj
        return obj
    }

    fun getPositionFragment(position: Int): HomeExclusiveInfoFragment? {
        // Returns null when no fragment is stored for the position or when the stored one is not a
        // HomeExclusiveInfoFragment.
        return frags[preStr + position] as? HomeExclusiveInfoFragment
    }
}
