/*
 * Provides two pages: position 1 is CourseAllFragment, and every other position is
 * CourseMeChangeFragment. A new fragment is built on each request.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.tougu.ui.media.course.CourseAllFragment
import com.garvetix.tougu.ui.media.course.CourseMeChangeFragment

/**
 * 投顾课堂/直播间
 */
class CoursePagerAdapter(fm: FragmentManager) :
    CustomPagerAdapter(fm, 2) {

    override fun getNewFragment(position: Int): Fragment {
        return if (position==1) {
            return CourseAllFragment()
        }else{
            return CourseMeChangeFragment()
        }
    }
}
