/*
 * Draws a two-tab header with two sortable columns, and reports tab and sort changes through a
 * NineTurnTopListener. The current tab is held in showType, and each tab keeps its own column
 * (sortIndexs) and direction (reverses), so switching tabs restores that tab's last sort. Tab
 * clicks go through showIndexIcon and column clicks through setSortStyle; both refresh the icons
 * and then notify the listener. setDefaultValue should run before setShowDefault, and
 * setShowDefault must run before any click, because the clicks index the arrays with showType.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.tougu.R
import com.garvetix.tougu.ui.skill.change.NineTurnListActivity
import com.garvetix.tougu.ui.skill.change.NineTurnTopListener
import kotlinx.android.synthetic.main.view_nine_turn_list_top.view.*

class NineTurnListTopLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    // tabTvs and tabVws are indexed by showType; sortIcons is indexed by sort column.
    private lateinit var tabTvs: Array<TextView>
    private lateinit var tabVws: Array<View>
    private lateinit var sortIcons: Array<ImageView>

    // Indexed by showType; the value picks the sortIcons entry, so 1 means the second column.
    private val sortIndexs: Array<Int> = arrayOf(1, 1) //默认选第二项,ind:1
    // Indexed by showType; 0 draws rank_up, 1 draws rank_down, and -1 draws rank_none.
    private val reverses: Array<Int> = arrayOf(1, 0) //showType 0 默认降序(rev:1), showType 1 默认升序(rev:0)
    private var listener: NineTurnTopListener? = null

    // -1 means no tab has been chosen yet.
    var showType = -1

    init {
        // Inflation must come first, because the synthetic view references used by initLayout
        // resolve against these inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_nine_turn_list_top, this)
        initLayout()
        initAction()
    }

    private fun initLayout() {
        this.tabTvs = arrayOf(nine_turn_list_top_lf_tab_one_tv, nine_turn_list_top_lf_tab_two_tv)
        this.tabVws = arrayOf(nine_turn_list_top_lf_tab_one_vw, nine_turn_list_top_lf_tab_two_vw)
        this.sortIcons = arrayOf(nine_turn_list_top_bt_item_two_icon, nine_turn_list_top_bt_item_three_icon)
    }

    private fun initAction() {
        nine_turn_list_top_lf_tab_one.setOnClickListener { showIndexIcon(0, true) }
        nine_turn_list_top_lf_tab_two.setOnClickListener { showIndexIcon(1, true) }
        nine_turn_list_top_bt_item_two.setOnClickListener { setSortStyle(0) }
        nine_turn_list_top_bt_item_three.setOnClickListener { setSortStyle(1) }
        nine_turn_list_top_all.setOnClickListener {
            // Opens the list page with the active tab's stored direction and column.
            NineTurnListActivity.toListPage(context, showType, 1, reverses[showType], sortIndexs[showType], 0)
        }
    }

    fun setListener(listener: NineTurnTopListener?) {
        this.listener = listener
    }

    /**
     * @param mPageType: 0 显示lay        / 1显示note
     * @param showType: 0 turn6/turn9       / 1 top6/top9
     */
    fun setShowDefault(mPageType: Int, showType: Int) {
        // Mode 0 shows the tabs and the "all" entry; any other mode shows the note instead.
        if (mPageType == 0) {
            nine_turn_list_top_all.visibility = View.VISIBLE
            nine_turn_list_top_note.visibility = View.GONE
            nine_turn_list_top_lf_tab_one.visibility = View.VISIBLE
            nine_turn_list_top_lf_tab_two.visibility = View.VISIBLE
            // Passes false so setup does not call the listener; if showType already equals the
            // argument, showIndexIcon returns without redrawing.
            showIndexIcon(showType, false)
        } else {
            nine_turn_list_top_all.visibility = View.GONE
            nine_turn_list_top_note.visibility = View.VISIBLE
            // Assigned directly, so no tab highlight changes and no callback fires.
            this.showType = showType
            setShowSortLabel()
            setDefaultSortStyle()
        }
    }

    // This only stores the values; the icons change on the next setDefaultSortStyle, which
    // setShowDefault triggers.
    fun setDefaultValue(reverse: Int, sortIndex: Int, showType: Int) {
        reverses[showType] = reverse
        sortIndexs[showType] = sortIndex
    }

    /**
     * 根据当前showType设置sort样式
     */
    private fun setDefaultSortStyle() {
        // Both icons are cleared first, so only the stored column shows a direction.
        this.sortIcons[0]?.setImageResource(R.mipmap.rank_none)
        this.sortIcons[1]?.setImageResource(R.mipmap.rank_none)

        if (sortIndexs[showType] > -1) {
            when {
                reverses[showType] == 0 -> this.sortIcons[sortIndexs[showType]]?.setImageResource(R.mipmap.rank_up)
                reverses[showType] == 1 -> this.sortIcons[sortIndexs[showType]]?.setImageResource(R.mipmap.rank_down)
                else -> this.sortIcons[sortIndexs[showType]]?.setImageResource(R.mipmap.rank_none)
            }
        }
    }

    /**
     * 显示指定属性标签
     */
    private fun showIndexIcon(currentIndex: Int, canCallBack: Boolean) {

        // Re-clicking the active tab does nothing, including no listener calls.
        if (currentIndex == showType) {
            return
        }

        // While showType is -1 there is no previous tab to deselect.
        if (showType >= 0) {
            tabTvs[showType].isSelected = false
            tabVws[showType].isSelected = false
            tabTvs[showType]?.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }

        tabTvs[currentIndex].isSelected = true
        tabVws[currentIndex].isSelected = true
        tabTvs[currentIndex]?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        showType = currentIndex
        setShowSortLabel()
        setDefaultSortStyle()

        if (canCallBack) {
            // Reports the new tab, then the sort state restored for it.
            listener?.onShowTypeChange(showType, -1)
            listener?.onSortChange(sortIndexs[showType], reverses[showType])
        }
    }

    /**
     * 设置sort label
     * showType 0: 低6~低9 / 低9~3日后, 其他: 高6~高9 / 高9~3日后
     */
    private fun setShowSortLabel() {
        if (showType == 0) {
            nine_turn_list_top_bt_item_two_tv.text = "低6~低9"
            nine_turn_list_top_bt_item_three_tv.text = "低9~3日后"
        } else {
            nine_turn_list_top_bt_item_two_tv.text = "高6~高9"
            nine_turn_list_top_bt_item_three_tv.text = "高9~3日后"
        }
    }


    /**
     * 点击sort, 依次切换 -1: 不排序, 0: 正序, 1: 倒序
     */
    private fun setSortStyle(clickIndex: Int) {

        // On a click of another column, the old icon is cleared and the direction is set to -1, so
        // the cycle below starts the new column at 0.
        if (clickIndex != sortIndexs[showType] && sortIndexs[showType] >= 0) {
            this.sortIcons[sortIndexs[showType]]?.setImageResource(R.mipmap.rank_none)
            reverses[showType] = -1
        }

        // The cycle is -1 → 0 → 1 → -1. Example: on tab 0 (column 1, direction 1), a click on
        // column 0 resets to -1, then moves to 0, so rank_up is shown and onSortChange(0, 0) is
        // sent.
        when (reverses[showType]) {
            -1 -> reverses[showType] = 0
            0 -> reverses[showType] = 1
            else -> reverses[showType] = -1
        }

        if (reverses[showType] == 0) {
            this.sortIcons[clickIndex]?.setImageResource(R.mipmap.rank_up)
        } else if (reverses[showType] == 1) {
            this.sortIcons[clickIndex]?.setImageResource(R.mipmap.rank_down)
        } else {
            this.sortIcons[clickIndex]?.setImageResource(R.mipmap.rank_none)
        }

        // The column is stored even when the direction returns to -1, so clicks never make
        // sortIndexs negative.
        sortIndexs[showType] = clickIndex

        listener?.onSortChange(sortIndexs[showType], reverses[showType])
    }
}
