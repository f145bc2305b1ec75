/*
 * Builds the pages of the main bottom-tab pager and remembers each created page so callers can
 * fetch it by tab index. The page at index 4 depends on hasVipAuth and on the login state at the
 * time getNewFragment is called. Unknown indices get a HomeFragment.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.main.ChangeBottomTab
import com.garvetix.tougu.ui.main.HomeFragment
import com.garvetix.tougu.ui.main.HomeVipFragment
import com.garvetix.tougu.ui.market.MarketFragment
import com.garvetix.tougu.ui.message.MessageCenterFragment
import com.garvetix.tougu.ui.self.SelfInfoFragment
import com.garvetix.tougu.ui.web.VipWebFragment
import com.garvetix.tougu.utils.AppHelper

import java.util.HashMap

class MainPagerAdapter(fm: FragmentManager, count: Int, private val hasVipAuth: Boolean) :
    CustomPagerAdapter(fm, count) {

    private var changeBottomTab: ChangeBottomTab? = null
    /**
     * Keys are preStr plus the tab index, e.g. "position_2". An entry is replaced whenever that
     * index is instantiated again.
     */
    private val frags = HashMap<String, CustomFragment>()
    private val preStr = "position_"

    fun setChangeBottomTab(changeBottomTab: ChangeBottomTab) {
        this.changeBottomTab = changeBottomTab
    }

    override fun getNewFragment(position: Int): Fragment {
        return when (position) {
            0 -> HomeFragment()
            1 -> MessageCenterFragment(true)
            2 -> MarketFragment()
            3 -> SelfInfoFragment()
            4 -> if(hasVipAuth && AppHelper.isAppLogin()) HomeVipFragment() else VipWebFragment()
            else -> HomeFragment()
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        // Every page must be a CustomFragment, or this cast throws.
        frags[preStr+position] = (fragment)as CustomFragment
        return fragment
    }

    /**
     * 根据标签位置获取对应页在Fragment
     */
    fun getPositionFragment(position: Int): HomeFragment? {
        // Returns null when that index has not been instantiated yet.
        return frags[preStr + position] as HomeFragment?
    }
}
