/*
 * Supplies VipHomeFragment pages to a view pager, one per HomeVipData tab. It also caches each
 * page instance the pager creates so callers can reach it by position.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipHomeFragment

/**
 * Position indexes tabList, so the page count must not exceed tabList's size.
 */
class StockPoolPagerAdapter(fm: FragmentManager, size: Int, private var tabList: MutableList<HomeVipData>, private var onHeightChange: OnHeightChange?) : CustomPagerAdapter(fm, size) {
    private var preStr = "position_"
    /**
     * Keys are preStr plus the index, for example "position_2". Entries are added or replaced here
     * but never removed.
     */
    private val frags: MutableMap<String, CustomFragment> = HashMap()
    override fun getNewFragment(position: Int): Fragment {
        return VipHomeFragment(position, tabList[position].id, onHeightChange)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var fragment:Any = super.instantiateItem(container, position)
        // The superclass result must be a CustomFragment, or this cast throws ClassCastException.
        frags[preStr + position] = fragment as CustomFragment
        return fragment
    }

    fun getPositionFragment(position: Int): VipHomeFragment? {
        // Returns null for a position the pager has not instantiated yet. A non-VipHomeFragment
        // entry makes the cast throw.
        return frags.get(preStr + position) as VipHomeFragment?
    }

}
