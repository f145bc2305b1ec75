/*
 * Header for a ranking page: two tabs choose a list type, two sort columns cycle an arrow icon,
 * and a horizontal RecyclerView lists items for the chosen type. Callers first call
 * setShowDefault, which picks the visible tabs and builds the adapter, and may then call
 * setDefaultSort to restore a saved sort and item silently. Tab and sort clicks update showType,
 * showItemIndex, sortIndex and reverse, then report through NineTurnTopListener. The adapter
 * receives this layout, and changeItemIndex records an item position and reports it with the
 * current tab.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.NineTurnMainTopAdapter
import com.garvetix.tougu.ui.skill.change.NineTurnTopListener

/**
 * 综合评分单涨跌页面 头部布局
 */
class NineTurnMainTopLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Each array holds two entries indexed 0/1, by tab for tabTvs and tabVws and by sort column
     * for sortIcons; they are filled in initLayout, and the later !! uses rely on that.
     */
    private var tabTvs: Array<TextView>? = null
    private var tabVws: Array<View>? = null
    private var sortIcons: Array<ImageView>? = null

    private var listener: NineTurnTopListener? = null
    private var mAdapter: NineTurnMainTopAdapter? = null

    /**
     * Renaming the property getter on the JVM avoids a signature clash with the explicit
     * getShowType() below; showType stays -1 until a tab is first selected.
     */
    @get:JvmName("showType")
    var showType = -1

    fun getShowType(): Int = showType

    //当前显示的item
    var showItemIndex = 0

    /**
     * reverse is the direction for column sortIndex: -1 none, 0 rank_up, 1 rank_down; sortIndex is
     * -1 until a column is chosen, then 0 or 1.
     */
    private var reverse = -1
    private var sortIndex = -1

    init {
        // The layout must be inflated before initLayout, because findViewById only finds the
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_nine_turn_main_top, this)
        initLayout()
        initAction()
    }

    private fun initLayout() {
        tabTvs = arrayOf(
            findViewById(R.id.nine_turn_main_top_lf_tab_one_tv),
            findViewById(R.id.nine_turn_main_top_lf_tab_two_tv)
        )
        tabVws = arrayOf(
            findViewById(R.id.nine_turn_main_top_lf_tab_one_vw),
            findViewById(R.id.nine_turn_main_top_lf_tab_two_vw)
        )
        sortIcons = arrayOf(
            findViewById(R.id.nine_turn_main_top_bt_item_two_icon),
            findViewById(R.id.nine_turn_main_top_bt_item_three_icon)
        )

        findViewById<RecyclerView>(R.id.nine_turn_main_top_rg).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        findViewById<RecyclerView>(R.id.nine_turn_main_top_rg).setHasFixedSize(true)

    }

    private fun initAction() {
        // Tab clicks pass canCallBack true, so the adapter list and the listener follow the
        // switch.
        findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_one)
            .setOnClickListener { showIndexIcon(0, true) }
        findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_two)
            .setOnClickListener { showIndexIcon(1, true) }

        findViewById<LinearLayout>(R.id.nine_turn_main_top_bt_item_two)
            .setOnClickListener { setSortStyle(0) }
        findViewById<LinearLayout>(R.id.nine_turn_main_top_bt_item_three)
            .setOnClickListener { setSortStyle(1) }
    }


    fun setListener(listener: NineTurnTopListener?) {
        this.listener = listener
    }

    /**
     * With isShowAll, both tabs show and tab 0 is selected; otherwise only tab 0 (showType 0) or
     * tab 1 (any other value) shows. canCallBack is false, so the listener is not called, and the
     * adapter takes the parameter showType, which shadows the property.
     */
    fun setShowDefault(isShowAll: Boolean, showType: Int) {
        if (isShowAll) {
            findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_one).visibility =
                View.VISIBLE
            findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_two).visibility =
                View.VISIBLE
            showIndexIcon(0, false)
        } else {
            if (showType == 0) {
                findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_one).visibility =
                    View.VISIBLE
                findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_two).visibility =
                    View.GONE
                showIndexIcon(0, false)
            } else {
                findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_one).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.nine_turn_main_top_lf_tab_two).visibility =
                    View.VISIBLE
                showIndexIcon(1, false)
            }
        }
        // The adapter is built after the tab selection, so on the first call the refresh in
        // showIndexIcon finds mAdapter null and skips; each call replaces the adapter.
        mAdapter = NineTurnMainTopAdapter(context, showType, this)
        findViewById<RecyclerView>(R.id.nine_turn_main_top_rg).adapter = mAdapter
    }

    /**
     * Restores saved state without calling the listener; a sortIndex above -1 must be 0 or 1 to
     * index sortIcons, and the other column's icon is left as it is.
     */
    fun setDefaultSort(reverse: Int, sortIndex: Int, showItemIndex: Int) {
        this.reverse = reverse
        this.sortIndex = sortIndex
        this.showItemIndex = showItemIndex
        // This only reaches the adapter if setShowDefault has already created it.
        mAdapter?.showIndex = showItemIndex

        if (sortIndex > -1) {
            val img: ImageView = sortIcons!![sortIndex]
            when (reverse) {
                0 -> img.setImageResource(R.mipmap.rank_up)
                1 -> {
                    img.setImageResource(R.mipmap.rank_down)
                }
                else -> img.setImageResource(R.mipmap.rank_none)
            }
        }
    }

    /**
     * tab
     * @param currentIndex  0/1
     */
    private fun showIndexIcon(currentIndex: Int, canCallBack: Boolean) {
        // Clicking the tab that is already selected does nothing, not even an item reset.
        if (currentIndex == showType) return
        // On the first selection showType is -1, so there is no previous tab to deselect.
        if (showType >= 0) {
            tabTvs!![showType].isSelected = false
            tabTvs!![showType].typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            tabVws!![showType].isSelected = false
        }
        tabTvs!![currentIndex].isSelected = true
        tabVws!![currentIndex].isSelected = true
        tabTvs!![currentIndex].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))

        showType = currentIndex
        // Any tab switch starts again at item 0.
        showItemIndex = 0

        // Calls from setShowDefault skip this, so only user clicks change the adapter list and
        // notify the listener.
        if (canCallBack) {
            mAdapter?.setShowList(showType)
            listener?.onShowTypeChange(showType, showItemIndex)

        }

        mAdapter?.onRefresh(showItemIndex)
    }

    /**
     * 设置上涨/下跌 标识
     */
    private fun setSortStyle(clickIndex: Int) {
        // Switching columns clears the old icon and resets reverse to -1, so the new column starts
        // at up; e.g. column 0 at down (1), then clicking column 1 reports onSortChange(1, 0).
        if (clickIndex != sortIndex) {
            if (sortIndex >= 0) {
                val lastImg: ImageView = sortIcons!![sortIndex]
                lastImg.setImageResource(R.mipmap.rank_none)
                reverse = -1
            }
        }

        // Repeated clicks on one column cycle -1 → 0 → 1 → -1: three clicks on column 0 report
        // (0,0), (0,1), (0,-1).
        reverse = when (reverse) {
            0 -> 1
            -1 -> 0
            else -> -1
        }
        val img = sortIcons!![clickIndex]
        when (reverse) {
            0 -> {
                img.setImageResource(R.mipmap.rank_up)
            }
            1 -> {
                img.setImageResource(R.mipmap.rank_down)
            }
            else -> {
                img.setImageResource(R.mipmap.rank_none)
            }
        }
        sortIndex = clickIndex
        listener?.onSortChange(clickIndex, reverse)
    }


    /**
     * The adapter is not refreshed here; the layout only stores the position and reports it.
     */
    fun changeItemIndex(position: Int) {
        showItemIndex = position
        listener?.onShowTypeChange(showType, showItemIndex)
    }
}
