/*
 * Pager adapter that keeps its own fragment cache, indexed by page position and built lazily in
 * getItem from list; when a cached page is reused, its fresh element is handed to onRefreshData.
 * notifyDataSetChanged refreshes the cached pages, trims the cache to the list size and only then
 * lets the base class re-query positions, which getItemPosition answers from the cache.
 */
package com.garvetix.tougu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter

abstract class SimplePosPagerAdapter<T> : CustomPagerAdapter {
    var list: List<T> = ArrayList()
    private var fragments: MutableList<Fragment> = ArrayList()
    private var isCache = false;

    constructor(fm: FragmentManager) : super(fm)
    constructor(fm: FragmentManager, list: List<T>, isCache: Boolean = false) : super(fm) {
        this.list = list
        this.isCache = isCache
    }

    override fun notifyDataSetChanged() {
        var i = 0
        for (item in list) {
            if (i < fragments.size) {
                onRefreshData(fragments.get(i), i, item)
            }
            i++
        }
        // 移除多余的缓存页面
        for (position in fragments.size - 1 downTo list.size) {
            // Walks from the end so earlier indices stay valid. With 5 cached pages and 3 items it
            // removes index 4, then 3. It removes nothing when the list is not shorter than the
            // cache.
            fragments.removeAt(position)
        }
        super.notifyDataSetChanged()
    }

    override fun getNewFragment(position: Int): Fragment {
        return onNewFragment(position, list.get(position))
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        val item = list[position]
        var fragment: Fragment? = null
        if (fragments.size > position) fragment = fragments[position]
        if (fragment == null) {
            // Fills any gap so a page's cache index always equals its position. With 1 cached page
            // and position 3, pages 1 and 2 are built first, then page 3 is appended.
            while (fragments.size < position) fragments.add(onNewFragment(fragments.size, list[fragments.size]))
            fragment = onNewFragment(position, item)
            fragments.add(fragment)
        } else {
            onRefreshData(fragment, position, item)
        }
        return fragment!!
    }

    override fun getItemPosition(`object`: Any): Int {
        val index = fragments.indexOf(`object`)
        return if (index >= 0) index else POSITION_NONE
    }

    abstract fun onNewFragment(position: Int, item: T): Fragment;

    open fun onRefreshData(fragment: Fragment, position: Int, data: T) {
    }
}
