/*
 * Hosts the course tabs as a title bar and a ViewPager that follow each other. A title click jumps
 * the pager without animation, and a page selection highlights the matching title. Child fragments
 * call changeIndex to jump straight to page 1.
 */
package com.garvetix.tougu.ui.media.course

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CoursePagerAdapter
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.weiget.CourseTitleListener
import kotlinx.android.synthetic.main.fragment_course.*

@Deprecated("未实际使用")
class CoursePagerFragment : ModuleFragment(), CourseTitleListener, ViewPager.OnPageChangeListener {
    override fun isCanShowStutus(): Boolean = false
    override fun isNeedRefload(): Boolean = false
    override fun getContentId(): Int = R.layout.fragment_course

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        course_title.setListener(this)
        // The cast throws if the host activity is not a MainActivity. The status bar height pads
        // the title so that it sits below the status bar.
        val statusBarHeight = (activity as MainActivity).getStatusBarHeight()
        course_title?.setPadding(0, statusBarHeight, 0, 0)
        course_pager?.addOnPageChangeListener(this)
        course_pager?.adapter = CoursePagerAdapter(childFragmentManager)
        course_pager?.offscreenPageLimit = 2
    }

    override fun onTitleClick(index: Int) {
        course_pager.setCurrentItem(index, false)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {

    }

    override fun onPageSelected(position: Int) {
        course_title.setSelectTile(position)
    }

    // The page index is fixed at 1, so the page shown is whatever CoursePagerAdapter puts at that
    // position.
    fun changeIndex() {
        course_pager.setCurrentItem(1, false)
    }
}
