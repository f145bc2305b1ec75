/*
 * Base pager adapter that turns each element of list into one page. The page count is the list
 * size, and a new page is built by passing the position and its element to the subclass's
 * onNewFragment.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter

abstract class SimplePagerAdapter<T> : CustomPagerAdapter {
    var list: List<T> = ArrayList()

    constructor(fm: FragmentManager) : super(fm)
    constructor(fm: FragmentManager, list: List<T>) : super(fm) {
        this.list = list
    }

    override fun getNewFragment(position: Int): Fragment {
        val data = list[position];
        return onNewFragment(position, data);
    }

    override fun getCount(): Int {
        return list.size
    }

    abstract fun onNewFragment(position: Int, item: T): Fragment;

    /**
     * Hook for subclasses; the default does nothing.
     */
    open fun onRefreshData(fragment: Fragment, position: Int, data: T) {
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }
}
