/*
 * Creates one ImitateChildStocksFragment per page, passing the page index and the optional
 * OnHeightChange. Each instantiated page is recorded under the key "position_<index>", so
 * getPositionFragment can return the live fragment for a page.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.imitate.ImitateChildStocksFragment
import java.util.HashMap

class ImitateGoodsPagerAdapter(
    fm: FragmentManager, size: Int, private val onHeightChange: OnHeightChange?, private val type: Int = 0
) : CustomPagerAdapter(fm, size) {
    private val preStr = "position_"
    private var size = 1
    private val frags: MutableMap<String, CustomFragment> = HashMap()
    init {
        this.size = size
    }

    override fun getNewFragment(position: Int): Fragment {
        return ImitateChildStocksFragment(position,onHeightChange)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        // Every page must be a CustomFragment or this cast throws. Re-instantiating a page
        // overwrites its entry, and this class never removes entries.
        frags[preStr + position] = obj as CustomFragment
        return obj
    }

    fun getPositionFragment(position: Int): ImitateChildStocksFragment? {
        // Returns null for a page that has not been instantiated yet.
        return frags[preStr + position] as ImitateChildStocksFragment?
    }

}
