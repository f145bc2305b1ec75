/*
 * Tab pager adapter that stores each page's fragment on its TabBaseData item, creating it lazily
 * through onNewFragment and reusing it after that. Titles come from each item's name.
 * getItemPosition finds a fragment by comparing it with each item's stored fragment, so a page
 * whose item has left the list reports POSITION_NONE.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.tougu.data.TabBaseData

abstract class SimpleTabPagerAdapter<T : TabBaseData<Fragment?>> : CustomPagerAdapter {
    var list: List<T> = ArrayList()

    constructor(fm: FragmentManager) : super(fm)
    constructor(fm: FragmentManager, list: List<T>) : super(fm) {
        this.list = list
    }

    override fun getNewFragment(position: Int): Fragment {
        val data = list[position]
        // onNewFragment may return null by its signature, but a null result here throws.
        return onNewFragment(position, data)!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Out-of-range positions get an empty title instead of throwing.
        return if (position < list.size) list[position].name else ""
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        val data = list[position]
        if (data.fragment == null) data.fragment = onNewFragment(position, data)
        return data.fragment!!
    }

    abstract fun onNewFragment(position: Int, item: T): Fragment?
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        super.destroyItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        val size = list.size
        for (i in 0 until size) {
            if (list[i].fragment == `object`) return i
        }
        return POSITION_NONE
    }
}
