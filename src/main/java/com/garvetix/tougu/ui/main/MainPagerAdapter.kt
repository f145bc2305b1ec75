/*
 * Creates the main screen's pages by position and records each instantiated page under a
 * "position_" key so callers can fetch it later. Positions 0 to 4 map to home, market, course,
 * message and self-info pages. Position 5 depends on the VIP flag given at construction and on the
 * login state when the page is created.
 */
package com.garvetix.tougu.ui.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.account.self.SelfInfoFragment
import com.garvetix.tougu.ui.comm.web.VipWebFragment
import com.garvetix.tougu.ui.main.child.ChangeBottomTab
import com.garvetix.tougu.ui.main.child.HomeVipFragment
import com.garvetix.tougu.ui.market.MarketFragment
import com.garvetix.tougu.ui.media.course.CourseFragment
import com.garvetix.tougu.ui.message.MessageFragment
import com.garvetix.tougu.utils.AppHelper

class MainPagerAdapter : CustomPagerAdapter {

    /**
     * hasVipAuth is fixed here. Only the position-5 choice reads it, together with the current
     * login state.
     */
    constructor(fm: FragmentManager, count: Int, hasVipAuth: Boolean) : super(fm, count) {
        this.hasVipAuth = hasVipAuth
    }

    private var preStr = "position_"
    private var changeBottomTab: ChangeBottomTab? = null
    /**
     * Keys are preStr plus the position, for example "position_0". Each time a position is
     * instantiated again, its entry is overwritten.
     */
    private var frags: MutableMap<String, CustomFragment> = HashMap()
    private var hasVipAuth = false

    fun setChangeBottomTab(changeBottomTab: ChangeBottomTab) {
        this.changeBottomTab = changeBottomTab
    }

    override fun getNewFragment(position: Int): Fragment {
        return when (position) {
            0 -> HomeFragment()
            1 -> MarketFragment()
            2 -> CourseFragment(true, false)
            3 -> MessageFragment(true)
            4 -> SelfInfoFragment()
            5 -> {
                // A VIP flag together with a login gives HomeVipFragment; if either is missing,
                // VipWebFragment is used.
                return if (hasVipAuth && AppHelper.isAppLogin()) {
                    HomeVipFragment()
                } else {
                    VipWebFragment()
                }
            }
            else -> HomeFragment()
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // The cast requires every page to be a CustomFragment; any other type throws
        // ClassCastException here.
        frags[preStr + position] = fragment as CustomFragment
        return fragment
    }

    /**
     * Returns null for a position that has not been instantiated yet. For positions 1 to 5, whose
     * pages are not HomeFragment instances, the cast throws ClassCastException.
     */
    fun getPositionFragment(position: Int): HomeFragment? {
        return frags[preStr + position] as HomeFragment?
    }
}
