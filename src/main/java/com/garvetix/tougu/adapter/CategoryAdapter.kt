/*
 * Pager adapter with one CourseListFragment per course category. Each page title is the category's
 * courseName. Each fragment it creates is recorded, so updateList and scrollToTop can reach every
 * page built so far.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.ui.media.course.CourseListFragment

class CategoryAdapter(fm: FragmentManager, categories: List<CourseItem>) :
    CustomPagerAdapter(fm, categories.size) {
    var categories: List<CourseItem> = categories
    /**
     * Grows by one entry on each getNewFragment call. `+=` on this read-only list type swaps in a
     * new list each time.
     */
    private var frags: List<CourseListFragment> = ArrayList()
    override fun getPageTitle(position: Int): CharSequence? {
        return categories[position].courseName
    }

    override fun getNewFragment(position: Int): Fragment {
        // Each fragment gets its own category id and name plus the full category list.
        val fragment = CourseListFragment(
            categories[position].categoryId,
            categories[position].courseName,
            categories
        )
        frags += fragment
        return fragment
    }

    /**
     * fragment刷新list
     */
    fun updateList() {
        for (fragment in frags) {
            fragment.reload()
        }
    }

    /**
     * fragment回到首位
     */
    fun scrollToTop() {
        for (fragment in frags) {
            // The safe call skips fragments whose baseRv is still null.
            fragment.baseRv?.scrollToPosition(0)
        }
    }
}
