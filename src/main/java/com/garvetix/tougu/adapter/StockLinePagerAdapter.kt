/*
 * Pager adapter for a stock's chart pages. It builds all its fragments once, in init, and keeps
 * them in a map keyed by position_ plus the index. Position 0 is a StockKTimeFragment and every
 * other index a StockKLineFragment, each given its position and, when present, the StockData.
 * getItem and getPositionItem return those same stored instances, so callers can reach a page the
 * pager already holds.
 */
package com.garvetix.tougu.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.ui.market.stock.StockKLineFragment
import com.garvetix.tougu.ui.market.stock.StockKTimeFragment

class StockLinePagerAdapter(fm: FragmentManager, fragmentCount: Int, private var stockItem: StockData?): FragmentStatePagerAdapter(fm) {
    private val KEY_PRE = "position_"
    private var frags = HashMap<String, ModuleFragment>()
    private var count = 0
    init {
        frags.clear()
        count = fragmentCount
        initFragment()
    }
    private fun initFragment(){
        // Builds an entry for each index from 0 to count inclusive.
        for (i in 0 .. count){
            frags[KEY_PRE + i] = getNewItem(i)
        }
    }

    private fun getNewItem(position: Int): ModuleFragment {
        val bundle = Bundle()
        bundle.putInt("position", position)
        stockItem?.let {
            bundle.putParcelable("stockItem", it)
        }
        val fragment = when(position){
            0 -> {
                StockKTimeFragment()
            }
            else -> {
                StockKLineFragment()
            }
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getItem(position: Int): Fragment {
        // Throws if no fragment was stored for the position.
        return frags[KEY_PRE + position]!!
    }

    override fun getCount(): Int {
        return count
    }

    fun getPositionItem(position: Int): ModuleFragment? {
        return frags[KEY_PRE + position]
    }
}
