/*
 * Pager that builds an ImitateChildFragment per page, each with the optional OnHeightChange. It
 * records each instantiated page under "position_<index>", so getPositionFragment can fetch it
 * later.
 */
package com.garvetix.tougu.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garvetix.applibs.adapter.CustomPagerAdapter
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.imitate.ImitateChildFragment
import java.util.HashMap

@Deprecated("v2.7废弃")
class ImitatePagerAdapter(
    fm: FragmentManager, size: Int, private val onHeightChange: OnHeightChange?, private val imitateChildType:Int = 0
) : CustomPagerAdapter(fm, size) {
    private val preStr = "position_"
    private var size = 1
    private val frags: MutableMap<String, CustomFragment> = HashMap()
    init {
        this.size = size
    }

    override fun getNewFragment(position: Int): Fragment {
        // For an imitateChildType of -1, 3 or 4, every page receives that type, so type 3 with two
        // pages gives ImitateChildFragment(3) twice. For any other type, the page index is used
        // instead, giving 0 and 1.
        return when (imitateChildType) {
            -1 ->{  ImitateChildFragment(-1,  onHeightChange)}
            3 -> ImitateChildFragment(3,  onHeightChange)
            4 -> ImitateChildFragment(4,  onHeightChange)
            else -> ImitateChildFragment(position,  onHeightChange)
        }
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        // A page that is not a CustomFragment makes this cast throw.
        frags[preStr + position] = obj as CustomFragment
        return obj
    }

    /**
     * Returns null for a page that has not been instantiated yet.
     */
    fun getPositionFragment(position: Int): ImitateChildFragment? {
        return frags[preStr + position] as ImitateChildFragment?
    }

}
