/*
 * Drives a fixed two-page pager. Page 0 is an ImitateTeacherFragment built with 0, and the other
 * page is an ImitateGoodStocksFragment. Each instantiated page is stored under "position_<index>"
 * in frags.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.stockpool.imitate.ImitateGoodStocksFragment
import com.garvetix.tougu.ui.stockpool.imitate.ImitateTeacherFragment
import java.util.HashMap

class ImitateMainPagerAdapter(fm: FragmentManager, private val context: Context) :
    CustomPagerAdapter(fm, 2) {
    private val preStr = "position_"
    private val frags: MutableMap<String, CustomFragment> = HashMap()

    /**
     * Any position other than 0 falls to the else branch and gets an ImitateGoodStocksFragment.
     */
    override fun getNewFragment(position: Int): Fragment {
        return if (position == 0) {
            ImitateTeacherFragment(0)
        } else {
            ImitateGoodStocksFragment()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        // The cast requires each page to be a CustomFragment, and a re-instantiated page replaces
        // its earlier entry.
        frags[preStr + position] = obj as CustomFragment
        return obj
    }
}
