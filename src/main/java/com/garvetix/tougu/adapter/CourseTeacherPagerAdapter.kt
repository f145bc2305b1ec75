/*
 * Supplies pager pages, one CourseVideoFragment per CourseDetailDesc, and hands back the same
 * fragment when a position is asked for again. refreshData has to run before paging, because it
 * sets both the list that getNewFragment indexes into and the page count taken from that list's
 * size.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.tougu.ui.media.course.CourseVideoFragment
import java.util.WeakHashMap

@Deprecated("未使用")
class CourseTeacherPagerAdapter(fm: FragmentManager) : CustomPagerAdapter(fm) {

    private var courseDetailDescList: List<CourseDetailDesc> = arrayListOf()
    /**
     * The map holds its Integer keys weakly, not the fragments, and getNewFragment builds a new
     * fragment whenever a position has no entry.
     */
    private val frags: WeakHashMap<Int, CourseVideoFragment> = WeakHashMap()

    override fun getNewFragment(position: Int): Fragment {
        return if (frags[position] != null) {
            frags[position]!!
        } else {
            val courseVideoFragment = CourseVideoFragment(courseDetailDescList[position])
            frags[position] = courseVideoFragment
            courseVideoFragment
        }
    }

    fun refreshData(courseDetailDescList: List<CourseDetailDesc>) {
        this.courseDetailDescList = courseDetailDescList
        setCount(courseDetailDescList.size)
        notifyDataSetChanged()
    }

}
