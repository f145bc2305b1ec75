/*
 * Fills a week of LivePlanDayView rows by sending each plan entry to the row for its weekDays
 * value, 1 through 7. A list may arrive before the view exists, so it is stored and setList draws
 * it only once a view is present. onResume draws the stored list again whenever the current view
 * is not the one last filled, as happens on first creation and after the view is recreated.
 */
package com.garvetix.tougu.ui.livevedio

import android.os.Bundle
import android.view.View

import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.LivePlanDayView

class LiveVideoPlanFragment : ModuleFragment() {

    override fun getContentId(): Int {
        return R.layout.live_plan_view
    }
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
    /**
     * The last list received, which may be null; onResume uses it to draw a new view.
     */
    private var list: MutableList<LivePlanData>?= mutableListOf()
    /**
     * Compared by identity in onResume to tell whether the current view has been filled yet.
     */
    private var shownView: View? = null
    override fun onResume() {
        super.onResume()
        // Each view instance is filled by onResume at most once, so going back to the same view
        // does not add its entries again.
        if (shownView !== view) setList(list)
    }
    fun setList(livePlans: MutableList<LivePlanData>?) {
        list=livePlans
        // Without a view the list is only stored.
        if (view == null) return
        shownView = view

        // setList does not clear the day rows, so a second call on the same view calls addPlan
        // again for each entry.
        if (livePlans != null) {
            for (livePlan in livePlans) {
                // 1 maps to Monday and 7 to Sunday; other values, and day rows that are missing
                // from the layout, are skipped.
                when (livePlan.weekDays) {
                    1 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.mon_plan_view)?.addPlan(livePlan)
                    }
                    2 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.tue_plan_view)?.addPlan(livePlan)
                    }
                    3 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.wed_plan_view)?.addPlan(livePlan)
                    }
                    4 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.thur_plan_view)?.addPlan(livePlan)
                    }
                    5 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.fri_plan_view)?.addPlan(livePlan)
                    }
                    6 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.sat_plan_view)?.addPlan(livePlan)
                    }
                    7 -> {
                        view!!.findViewById<LivePlanDayView>(R.id.sun_plan_view)?.addPlan(livePlan)
                    }
                }
            }
        }

    }
}
