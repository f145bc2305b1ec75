/*
 * Creates the home page fragments by position for CustomPagerAdapter. Each fragment that
 * instantiateItem returns is also stored in frags under the key preStr plus its position.
 * Positions 0 to 3 map to fixed fragment types, and any other position falls back to
 * ChildGuangFragment(0).
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.main.child.ChildGuangFragment
import com.garvetix.tougu.ui.main.child.HomeNewExclusiveFragment
import com.garvetix.tougu.ui.media.comm.LiveChoseMsgFragment
import com.garvetix.tougu.ui.stockpool.imitate.ImitateTeacherFragment

/**
 * 首页
 */
@Deprecated("已被SimplePagerAdapter替换")
class HomeFragmentPagerAdapter(
    fm: FragmentManager,
    size: Int,
    private var type: Int
) :
    CustomPagerAdapter(fm, size) {


    private var preStr = "position_"
    /**
     * Keys look like "position_2"; instantiating the same position again overwrites that entry.
     */
    private var frags: MutableMap<String, CustomFragment> = HashMap()
    override fun getNewFragment(position: Int): Fragment {
        return when (position) {
            0 -> {
                // position is always 0 on this branch.
                LiveChoseMsgFragment(position)
            }

            1 -> {
                HomeNewExclusiveFragment(1, false)
            }

            2 -> {
                ChildGuangFragment(0, false)
            }

            3 -> {
                ImitateTeacherFragment(-1)
            }

            else -> {
                ChildGuangFragment(0)
            }
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position).also {
            // The cast throws ClassCastException if the fragment returned by super is not a
            // CustomFragment.
            frags[preStr + position] = it as CustomFragment
        }
    }

}
