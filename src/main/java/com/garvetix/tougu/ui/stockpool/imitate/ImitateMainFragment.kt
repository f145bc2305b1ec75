/*
 * Shows a ViewPager filled by ImitateMainPagerAdapter on the child fragment manager, and opens it
 * on the tab given to the constructor. initData attaches the adapter before setPage moves between
 * pages.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ImitateMainPagerAdapter

class ImitateMainFragment : ModuleFragment {
    private var imitatePagerAdapter: ImitateMainPagerAdapter? = null
    override fun getContentId(): Int = R.layout.fragment_imitate_main
    /**
     * Starting page index, which stays 0 unless the one-argument constructor sets it.
     */
    private var tab = 0

    constructor() : super()

    constructor(tab: Int) : this() {
        this.tab = tab
    }

    override fun isNeedRefload(): Boolean = false

    override fun onResume() {
        super.onResume()
    }

    override fun isCanShowStutus(): Boolean = false

    fun setPage(position: Int) {
        // Throws if the fragment's view does not exist yet or no longer exists.
        view!!.findViewById<ViewPager>(R.id.vp_main).currentItem = position
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        imitatePagerAdapter =
            ImitateMainPagerAdapter(childFragmentManager, requireContext())
        view!!.findViewById<ViewPager>(R.id.vp_main).adapter = imitatePagerAdapter
        // The page is selected after the adapter is set, so the index refers to the adapter's
        // pages.
        view!!.findViewById<ViewPager>(R.id.vp_main).currentItem = tab
    }
}
