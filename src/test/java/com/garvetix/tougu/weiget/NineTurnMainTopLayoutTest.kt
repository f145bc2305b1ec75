/*
 * Builds NineTurnMainTopLayout in a bare FragmentActivity and records every onSortChange call as a
 * (sortIndex, reverse) pair, so a single assertion checks the whole click sequence.
 */
package com.garvetix.tougu.weiget

import androidx.fragment.app.FragmentActivity
import com.garvetix.applibs.AppAppliction
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.skill.change.NineTurnTopListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The nine-turn ranking's sort header: each column cycles up, down, none; another column starts at up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = AppAppliction::class)
class NineTurnMainTopLayoutTest {

    @Test
    fun sortColumnsCycleAndSwitchingColumnRestartsAtUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val sorts = mutableListOf<Pair<Int, Int>>()
        val top = NineTurnMainTopLayout(activity, null)
        top.setListener(object : NineTurnTopListener {
            override fun onShowTypeChange(showType: Int, itemIndex: Int) {}
            override fun onSortChange(sortIndex: Int, reverse: Int) {
                sorts += sortIndex to reverse
            }
            override fun onFollowChange(position: Int, stockCode: String, stockName: String, isFollow: Boolean) {}
        })
        val two = top.findViewById<android.view.View>(R.id.nine_turn_main_top_bt_item_two)
        val three = top.findViewById<android.view.View>(R.id.nine_turn_main_top_bt_item_three)

        // Four clicks on button two report reverse 0, 1, -1 and then 0 again, so the cycle wraps
        // after three states. This button reports sortIndex 0.
        two.performClick(); two.performClick(); two.performClick(); two.performClick()
        // Button three reports sortIndex 1 and restarts at reverse 0, even though button two had
        // just come back to 0.
        three.performClick()

        assertEquals(listOf(0 to 0, 0 to 1, 0 to -1, 0 to 0, 1 to 0), sorts)
    }
}
