/*
 * Supplies the stock detail pages: position 0 is StockMoneyFragment, 1 is
 * StockAnnouncementFragment, 2 is StockNineFragment, and any other position falls back to
 * StockMoneyFragment. Each fragment the pager instantiates is cached under "position_" plus its
 * index, so getPositionFragment can find it later.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.market.stock.child.StockAnnouncementFragment
import com.garvetix.tougu.ui.market.stock.child.StockMoneyFragment
import com.garvetix.tougu.ui.market.stock.child.StockNineFragment
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingListFragment
import java.util.HashMap

class StockFragmentPagerAdapter(fm: FragmentManager, size: Int) :
    CustomPagerAdapter(fm, size) {

    private var preStr = "position_"
    private var frags: MutableMap<String, CustomFragment> = HashMap()
    override fun getNewFragment(position: Int): Fragment {
       if (position == 0){
           return StockMoneyFragment()
       }else if (position == 1){
           return StockAnnouncementFragment()
       }else if (position == 2){
           return StockNineFragment()
       }
        return StockMoneyFragment()
    }


    // 按位置缓存实例化出的 CustomFragment。
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // A fragment that is not a CustomFragment throws ClassCastException here. A later
        // instantiation at the same position replaces the entry, and nothing here removes entries.
        frags[preStr + position] = fragment as CustomFragment
        return fragment
    }

    /**
     * Returns null when nothing is cached for the position or when the cached fragment is not a
     * KingListFragment.
     */
    fun getPositionFragment(position: Int): KingListFragment? {
        return frags[preStr + position] as? KingListFragment
    }
}
