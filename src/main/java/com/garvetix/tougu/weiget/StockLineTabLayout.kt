/*
 * Tab strip that drives a ViewPager of chart pages and mirrors the pager's current page back into
 * the tab highlights. The first four tabs map to pages 0–3. The fifth tab opens page 4 on the
 * first tap; while a page from 4 to 8 is showing, it opens a popup of periods that map to pages
 * 4–8. Taps only call setCurrentItem, and the pager's onPageSelected callback then calls
 * showIndex, so the highlight follows the pager and not the tap. setPager must be called first,
 * because every tap does nothing while pager is null.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.garvetix.applibs.listener.CallBackListener
import com.garvetix.applibs.until.AppLog
import com.garvetix.applibs.until.PopWindoUntil
import com.garvetix.tougu.R

class StockLineTabLayout(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet), ViewPager.OnPageChangeListener {
    private var pager: ViewPager? = null
    /**
     * -1 means no tab is highlighted yet, so showIndex skips clearing an old one. init sets it to
     * 0.
     */
    private var currentIndex = -1
    private var popUtils: PopWindoUntil? = null
    /**
     * Both lists are ordered by tab slot 0–4, and showIndexIcon indexes them by that slot.
     */
    private var tvs = ArrayList<TextView>()
    private var vws = ArrayList<View>()
    private var listener: StockLineTabListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_tab, this)
        initLayout()
    }

    private fun initLayout() {
        tvs = arrayListOf(
            findViewById(R.id.stock_line_tab_one_tv),
            findViewById(R.id.stock_line_tab_two_tv),
            findViewById(R.id.stock_line_tab_three_tv),
            findViewById(R.id.stock_line_tab_four_tv),
            findViewById(R.id.stock_line_tab_six_tv)
        )
        vws = arrayListOf(
            findViewById(R.id.stock_line_tab_one_vw),
            findViewById(R.id.stock_line_tab_two_vw),
            findViewById(R.id.stock_line_tab_three_vw),
            findViewById(R.id.stock_line_tab_four_vw),
            findViewById(R.id.stock_line_tab_six_vw)
        )
        findViewById<RelativeLayout>(R.id.stock_line_tab_one).setOnClickListener {
            showPager(0)
        }
        findViewById<RelativeLayout>(R.id.stock_line_tab_two).setOnClickListener {
            showPager(1)
        }
        findViewById<RelativeLayout>(R.id.stock_line_tab_three).setOnClickListener {
            showPager(2)
        }
        findViewById<RelativeLayout>(R.id.stock_line_tab_four).setOnClickListener {
            showPager(3)
        }
        findViewById<RelativeLayout>(R.id.stock_line_tab_six).setOnClickListener {
            // Pages 4–8 all belong to the fifth tab, so once one of them is active, tapping the
            // tab opens the period popup instead of changing the page.
            if (currentIndex < 4) {
                showPager(4)
            } else {
                showPopView()
            }
        }
        showIndex(0)
    }

    fun setListener(_listener: StockLineTabListener?) {
        listener = _listener
    }

    /**
     * Time of the last accepted tab tap. Only showPager reads it, so popup choices are not
     * throttled.
     */
    private var lastTime = 0L
    private fun showPopView() {
        // The gray background is turned off only when the popup's callback reports code 12.
        listener?.showGrayBg(true)
        val view = LayoutInflater.from(context).inflate(R.layout.stock_line_time_pop, null)
        popUtils = PopWindoUntil(view, findViewById(R.id.stock_line_tab_six))
        popUtils?.listener = object : CallBackListener {
            override fun callBack(code: Long, stat: Long, value1: Any?, value2: Any?) {
                if (code == 12L) {
                    listener?.showGrayBg(false)
                }
            }
        }
        view.findViewById<View>(R.id.stock_line_time_pop_item_one).setOnClickListener {
            changePopSelect(5)
        }
        view.findViewById<View>(R.id.stock_line_time_pop_item_two).setOnClickListener {
            changePopSelect(6)
        }
        view.findViewById<View>(R.id.stock_line_time_pop_item_three).setOnClickListener {
            changePopSelect(7)
        }
        view.findViewById<View>(R.id.stock_line_time_pop_item_four).setOnClickListener {
            changePopSelect(8)
        }
        view.findViewById<View>(R.id.stock_line_time_pop_item_five).setOnClickListener {
            // The fifth popup item goes back to page 4, which showIndex labels "60分" through its
            // else branch.
            changePopSelect(4)
        }
        val x = context.resources.getDimension(R.dimen.dimen_75px).toInt()
        popUtils?.setX(x)
        popUtils?.bulider()
        popUtils?.showBottom(0, 0)
    }

    private fun changePopSelect(i: Int) {
        popUtils?.dismiss()
        // Dropped after each choice so that the next tap builds a new popup.
        popUtils = null
        pager?.setCurrentItem(i, false)
    }

    fun setPager(_pager: ViewPager) {
        pager = _pager
        pager?.addOnPageChangeListener(this)
    }

    private fun showPager(i: Int) {
        val time = System.currentTimeMillis()
        // Taps within 500 ms of the last accepted tap are ignored. For example, taps at 1000 and
        // 1300 ms: the second is dropped, and lastTime stays at 1000.
        if (time - lastTime < 500) {
            return
        }
        lastTime = time
        pager?.setCurrentItem(i, false)
    }

    fun showIndex(index: Int) {
        // The old slot is cleared before the new one is set. When moving between pages 5 and 6,
        // both map to slot 4, so it ends up selected.
        if (currentIndex != index) {
            if (currentIndex >= 0) showIndexIcon(currentIndex)
            showIndexIcon(index, true)
            currentIndex = index
        }
        // The fifth tab's text shows the active period. Index 4, or any index not from 5 to 8,
        // falls through to "60分".
        if (index >= 4) {
            val str = when (index) {
                5 -> "1分"
                6 -> "5分"
                7 -> "15分"
                8 -> "30分"
                else -> "60分"
            }
            val tv = findViewById<TextView>(R.id.stock_line_tab_six_tv)
            tv.text = str
        }
    }

    private fun showIndexIcon(index: Int, isCurrent: Boolean = false) {
        // Pages 5–8 share slot 4 with page 4. For example, index 7 selects tvs[4] and vws[4].
        val nowIndex = if (index > 4) 4 else index
        tvs[nowIndex].isSelected = isCurrent
        vws[nowIndex].isSelected = isCurrent
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        AppLog.json("position>>>" + position)
        // The highlight and label follow the pager, whether the change came from a tap, a popup
        // choice or a swipe.
        showIndex(position)
    }

    override fun onPageScrollStateChanged(state: Int) {

    }
}
