/*
 * Keeps a custom title bar and a ViewPager of course pages in step. Title taps jump the pager
 * without animation, and page changes update the selected title. The title is padded by the
 * status-bar height from MainActivity, and offscreenPageLimit 2 keeps neighbouring pages alive.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CoursePagerAdapter
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.weiget.CourseTitleListener
import kotlinx.android.synthetic.main.fragment_course.*

class CourseFragment : ModuleFragment() , CourseTitleListener,ViewPager.OnPageChangeListener{
    override val contentId: Int = R.layout.fragment_course



    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        course_title.setListener(this)
        // The cast requires MainActivity as host; any other host throws ClassCastException.
        var statusBarHeight = (activity as MainActivity).getStatusBarHeight()
        course_title?.setPadding(0,statusBarHeight,0,0)

        course_pager?.addOnPageChangeListener(this)
        var adapter = CoursePagerAdapter(childFragmentManager)
        course_pager?.adapter = adapter
        course_pager?.offscreenPageLimit=2
    }

    override fun onTitleClick(index: Int) {
        course_pager.setCurrentItem(index, false)
    }

    override fun onPageSelected(position: Int) {
        course_title.setSelectTile(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun isCanShowStutus(): Boolean {
       return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    // Jumps to page 1 without animation; onPageSelected then updates the title.
    fun changeIndex() {
        course_pager.setCurrentItem(1, false)
    }
}
