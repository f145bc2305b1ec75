/*
 * Guide screen built on a ViewPager whose adapter makes one ImageView per image page on demand and
 * removes it when the pager lets it go. initData sets the adapter and a drag listener, then posts
 * AutoLoopTask on the pager after loopDelay; postRun posts it again. toNext opens the main screen
 * and finishes, and onDestroy drops any pending post before releasing the task.
 */
package com.garvetix.tougu.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity

/**
 * 首次安装的引导页：三张图自动翻页（AutoLoopTask），最后一页后进入首页；手动滑动后停止自动翻页。
 */
class GuiActivity : ModuleActivity() {

    companion object {
        fun toGui(context: Context) {
            context.startActivity(Intent(context, GuiActivity::class.java))
        }
    }

    private val pages = intArrayOf(R.mipmap.gui_page_one, R.mipmap.gui_page_two, R.mipmap.gui_page_three)
    /**
     * Delay in milliseconds before each posted AutoLoopTask run.
     */
    private val loopDelay = 3000L
    private var autoLoopTask: AutoLoopTask? = null

    /** 是否自动翻页 */
    var mIsAutoLoop = true

    override fun getLayoutId(): Int = R.layout.activity_gui

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        val pager = findViewById<ViewPager>(R.id.gui_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                image.setImageResource(pages[position])
                // Only the last image is tappable; tapping it leaves the guide through toNext.
                if (position == pages.size - 1) image.setOnClickListener { toNext() }
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                // Only a user drag clears the flag; the pager's own settling or programmatic page
                // changes leave it as is.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) mIsAutoLoop = false
            }
        })
        autoLoopTask = AutoLoopTask(this)
        // Must follow the assignment above, since postRun does nothing while autoLoopTask is null.
        postRun()
    }

    fun postRun() {
        autoLoopTask?.let { findViewById<ViewPager>(R.id.gui_pager).postDelayed(it, loopDelay) }
    }

    fun toNext() {
        mIsAutoLoop = false
        MainActivity.toMain(this)
        finish()
    }

    override fun onDestroy() {
        // Removing the callback before nulling the task keeps a queued run from firing after the
        // activity is gone.
        autoLoopTask?.let { findViewById<ViewPager>(R.id.gui_pager)?.removeCallbacks(it) }
        autoLoopTask?.onDestroy()
        autoLoopTask = null
        super.onDestroy()
    }
}
