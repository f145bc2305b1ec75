/*
 * Builds pages for a FragmentStatePagerAdapter: subclasses create each fragment in getNewFragment,
 * and getItem gives it arguments copied from the shared bundle plus its index under "position".
 * The page count comes from the constructor or setCount.
 */
package com.garvetix.applibs.adapter

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 滑动切换Fragment 用
 */
abstract class CustomPagerAdapter : FragmentStatePagerAdapter {
    constructor(fm: FragmentManager):super(fm){
        this.fm = fm
    }
    constructor(fm: FragmentManager,count: Int) : super(fm) {
        this.count = count
        this.fm = fm
    }

    /**
     * With the single-argument constructor this stays 0, so no pages show until setCount is
     * called.
     */
    private var count: Int =0
    private lateinit var fm: FragmentManager
    var bundle= Bundle()

    override fun getItem(position: Int): Fragment {
        val newFragment = getNewFragment(position)
        // Copying keeps each page's position out of the shared bundle, so page 2's index never
        // leaks into page 3's arguments.
        val args = Bundle(bundle)
        args.putInt("position", position);
        newFragment.arguments = args
        return newFragment
    }

    abstract fun getNewFragment(position: Int): Fragment

    override fun getCount(): Int {
        return count
    }

    /**
     * Changing the count does not refresh the pager; notifyDataSetChanged is still needed.
     */
    fun setCount(count: Int) {
        this.count = count
    }

    // 解决 调用 notifyDataSetChanged 无效问题
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
