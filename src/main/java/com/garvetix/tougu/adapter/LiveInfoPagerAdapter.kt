/*
 * Chooses the fragment for each page of the advisor detail pager from the page position and from
 * whether the room is an AI robot. Every page except TeacherAiFragment gets the height listener
 * and its position.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.tougu.ui.media.advisor.TeacherAiFragment
import com.garvetix.tougu.ui.media.advisor.TeacherColumnFragment
import com.garvetix.tougu.ui.media.advisor.TeacherCourseFragment
import com.garvetix.tougu.ui.media.advisor.TeacherInfoFragment
import com.garvetix.tougu.ui.media.advisor.TeacherLiveFragment

/**
 * 直播间详情的 viewpager
 *  isAi 是否为智能机器人
 *  listener viewpager高度监听器
 */
class LiveInfoPagerAdapter(
    fm: FragmentManager,
    private val isAi: Boolean,
    private val listener: TeacherInfoFragment.OnHeightChangeListener?
) : CustomPagerAdapter(fm, 4) {

    override fun getNewFragment(position: Int): Fragment {
        // For AI rooms only position 1 is TeacherAiFragment; every other position falls back to
        // TeacherInfoFragment.
        if (isAi) {
            if (position == 0) return TeacherInfoFragment(listener, position)
            if (position == 1) return TeacherAiFragment()
            return TeacherInfoFragment(listener, position)
        }

        if (position == 0)
            return TeacherInfoFragment(listener, position)
        if (position == 1)
            return TeacherLiveFragment(listener, position)
        if (position == 2)
            return TeacherCourseFragment(listener, position)
        if (position == 3)
            return TeacherColumnFragment(listener, position)

        // Positions beyond 3 fall back to the info page.
        return TeacherInfoFragment(listener, position)
    }

}
