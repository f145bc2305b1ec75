/*
 * Supplies the two tabs of a course detail screen. Position 0 is a description fragment, and any
 * other position is a list fragment built from roomId. Each created fragment is recorded under a
 * position key so the host can reach it through getDesItem and getListItem. Both return null until
 * the pager has created that page.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.media.course.DetailCourseDescFragment
import com.garvetix.tougu.ui.media.course.DetailCourseListFragment

/**
 * 课堂
 */
class CourseInfoPagerAdapter(fm: FragmentManager, private var roomId: Int,private var courseId: Int) :
    CustomPagerAdapter(fm, 2) {
    /**
     * Keys are "position_0" and "position_1". A page that is created again overwrites its earlier
     * entry.
     */
    private val frags = HashMap<String, CustomFragment>()

    init {
        // Empties the manager's current fragment list once, before any page is requested.
        fm.fragments.clear()
    }

    override fun getNewFragment(position: Int): Fragment {
        val frag: Fragment
        // Every position other than 0 falls into the list branch. With a count of 2, that branch
        // serves only position 1.
        when (position) {
            0 -> {
                val descFrag = DetailCourseDescFragment()
                frags["position_0"] = descFrag
                frag = descFrag
            }
            else -> {
                val listFrag = DetailCourseListFragment(roomId)
                frags["position_1"] = listFrag
                frag = listFrag
            }
        }
        return frag
    }

    /**
     * 课堂详情内介绍
     */
    fun getDesItem(): DetailCourseDescFragment? =
        if (frags["position_0"] != null) frags["position_0"] as DetailCourseDescFragment else null

    /**
     * 课堂列表
     */
    fun getListItem(): DetailCourseListFragment? =
        if (frags["position_1"] != null) frags["position_1"] as DetailCourseListFragment else null

}
