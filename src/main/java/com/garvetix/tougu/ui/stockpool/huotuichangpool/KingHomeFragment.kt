/*
 * Requests the pool description for columnId 10 through KingViewModel and, on each non-null
 * "kingDes" post, builds text tabs for at most the first three stock labels. Each tab replaces the
 * list area with a new KingListFragment for its index and hands it the whole data. The first page
 * shown is the tab whose label matches the "itemName" argument, else index 0. With no labels, only
 * the empty view shows.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.KingHomeData
import com.garvetix.tougu.R

/**
 * 实战股池首页: one tab per stock label of the pool (at most three), each showing a KingListFragment;
 * the tab of the label named by the "itemName" argument shows first, else the first tab.
 */
class KingHomeFragment : ModuleFragment() {
    private var kingViewModel: KingViewModel? = null

    override fun getContentId(): Int = R.layout.fragment_king_home

    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        kingViewModel?.get<KingHomeData?>("kingDes")?.observe(this) { data ->
            if (data != null) showLabels(data)
        }
        kingViewModel?.getKingDetailDesc(mapOf("columnId" to 10))
    }

    private fun showLabels(data: KingHomeData) {
        val tabs = requireView().findViewById<LinearLayout>(R.id.king_home_tabs)
        // Clears old tabs so a repeated post does not stack them.
        tabs.removeAllViews()
        data.stockLabel.take(3).forEachIndexed { i, label ->
            val tab = TextView(requireContext())
            tab.text = label.labelName
            tab.setPadding(24, 12, 24, 12)
            tab.setOnClickListener { showPage(i, data) }
            tabs.addView(tab)
        }
        requireView().findViewById<View>(R.id.ll_empty).visibility =
            if (data.stockLabel.isEmpty()) View.VISIBLE else View.GONE
        // indexOfFirst returns -1 when no label matches or the argument is absent, and maxOf turns
        // that into 0. Only the first three labels are searched, so with labels A, B, C, D and
        // itemName D the first tab opens.
        val item = data.stockLabel.take(3).indexOfFirst { it.labelName == arguments?.getString("itemName") }
        if (data.stockLabel.isNotEmpty()) showPage(maxOf(item, 0), data)
    }

    private fun showPage(position: Int, data: KingHomeData) {
        val page = KingListFragment(position)
        // commitNow runs the transaction at once, so the new page is already added when
        // setFragmentData is called.
        childFragmentManager.beginTransaction().replace(R.id.king_home_list, page).commitNow()
        page.setFragmentData(data)
    }
}
