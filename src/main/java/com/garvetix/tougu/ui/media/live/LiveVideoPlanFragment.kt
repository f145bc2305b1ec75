/*
 * Shows a weekly live plan in seven LivePlanDayView widgets, one per weekday, from Monday to
 * Sunday. Each widget gets the plans whose weekDays matches its day. changeBlack runs from
 * initData: it recolours the day views, replays the stored plans and picks the scroll background
 * from IS_BLACK. setList fills the views only when the fragment's view exists.
 */
package com.garvetix.tougu.ui.media.live

import android.os.Bundle
import android.widget.ScrollView
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.weiget.LivePlanDayView

class LiveVideoPlanFragment : ModuleFragment() {
    private var list: List<LivePlanData>? = mutableListOf()
    override fun getContentId(): Int {
        return R.layout.live_plan_view
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        changeBlack()
    }

    fun changeBlack() {
        // Any exception, such as requireView failing when there is no view, is caught and ignored,
        // so the steps after the failure are skipped.
        try {
            requireView().findViewById<LivePlanDayView>(R.id.mon_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.tue_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.wed_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.thur_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.fri_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.sat_plan_view)?.changeColor()
            requireView().findViewById<LivePlanDayView>(R.id.sun_plan_view)?.changeColor()
            setList(list)
            // Uses the same dark and light colours as the video list page.
            if (AppKeyCons.IS_BLACK) {
                requireView().findViewById<ScrollView>(R.id.sl_view)?.setBackgroundColor(resources.getColor(R.color.bg_chat_live))
            } else {
                requireView().findViewById<ScrollView>(R.id.sl_view)?.setBackgroundColor(resources.getColor(R.color.white))
            }
        } catch (e: Exception) {

        }
    }

    fun setList(livePlans: List<LivePlanData>?) {
        // Stored so changeBlack can replay the same plans, also once the view is created.
        list = livePlans
        // Before the view exists, or after it is gone, the plans are only kept; changeBlack adds
        // them later.
        if (view == null) return
        livePlans?.forEach {
            // weekDays 1 to 7 maps Monday to Sunday, so 3 goes to wed_plan_view; any other value
            // matches no branch and that plan is not shown.
            when (it.weekDays) {
                1 -> requireView().findViewById<LivePlanDayView>(R.id.mon_plan_view)?.addPlan(it)
                2 -> requireView().findViewById<LivePlanDayView>(R.id.tue_plan_view)?.addPlan(it)
                3 -> requireView().findViewById<LivePlanDayView>(R.id.wed_plan_view)?.addPlan(it)
                4 -> requireView().findViewById<LivePlanDayView>(R.id.thur_plan_view)?.addPlan(it)
                5 -> requireView().findViewById<LivePlanDayView>(R.id.fri_plan_view)?.addPlan(it)
                6 -> requireView().findViewById<LivePlanDayView>(R.id.sat_plan_view)?.addPlan(it)
                7 -> requireView().findViewById<LivePlanDayView>(R.id.sun_plan_view)?.addPlan(it)
            }
        }
    }

}
