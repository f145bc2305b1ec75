/*
 * Supplies three pages to CustomPagerAdapter and builds each page's fragment on request. Position
 * 0 gives ImitateTeacherFragment(4), 1 gives SubExclusiveListFragment, and any other position
 * gives BigStarFragment(1). The class is marked deprecated.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.tougu.ui.account.self.SubExclusiveListFragment
import com.garvetix.tougu.ui.stockpool.imitate.ImitateTeacherFragment
import com.garvetix.tougu.ui.stockpool.vipstockpool.BigStarFragment

/**
 *@Efficacy  我的订阅数据
 */
@Deprecated("弃用")
class MySubPagerAdapter(fm: FragmentManager) : CustomPagerAdapter(fm, 3) {

    override fun getNewFragment(position: Int): Fragment {
        return if (position == 0) {
            ImitateTeacherFragment(4)
        } else if (position == 1) {
            SubExclusiveListFragment()
        } else {
            BigStarFragment(1)
        }
    }

}
