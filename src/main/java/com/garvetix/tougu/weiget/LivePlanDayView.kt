/*
 * Shows one day of a live-broadcast schedule: a weekday caption read from a layout attribute, a
 * no-plan tip, and at most one inflated plan row. The constructor inflates the layout and fills
 * the caption. addPlan hides the tip and colors the row for the dark or light theme from
 * AppKeyCons.IS_BLACK. It fills and attaches the row only on its first call, so later calls only
 * recolor it.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.data.LivePlanData
import com.garvetix.tougu.R
import com.garvetix.tougu.constance.AppKeyCons
import kotlinx.android.synthetic.main.live_plan_day_view.view.*

class LivePlanDayView : LinearLayout {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflation must come before initLayout, which writes to tv_day_of_week from the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.live_plan_day_view, this);
        initLayout(attrs)
    }

    // Single reusable plan row, created lazily by addPlan.
    private var planView: View? = null;
    // Set once the row is filled and added to ll_day_plans, so the row is added at most once.
    private var hasAdd: Boolean = false;

    private fun initLayout(attrs: AttributeSet?) {
        val tdAttr = context.obtainStyledAttributes(attrs, R.styleable.LivePlanDayView)
        // Index 0 is the first attribute of the LivePlanDayView styleable; when it is absent the
        // caption gets null.
        val dayOfWeek = tdAttr.getString(0)
        //日期星期描述
        tv_day_of_week.text = dayOfWeek

        tdAttr.recycle();
    }

    fun changeColor() {
        if (AppKeyCons.IS_BLACK) {
            tip_no_plan.setTextColor(resources.getColor(R.color.white))
        } else {
            tip_no_plan.setTextColor(resources.getColor(R.color.black_000000_85))
        }
    }

    fun addPlan(livePlan: LivePlanData) {
        if (tip_no_plan.visibility == View.VISIBLE) {
            tip_no_plan.visibility = View.GONE;
        }
        this.orientation

        if (planView == null) {
            planView = LayoutInflater.from(context).inflate(R.layout.live_plan_item, null)
        }

        if (AppKeyCons.IS_BLACK) {
            planView?.findViewById<TextView>(R.id.tv_live_plan_name)?.setTextColor(resources.getColor(R.color.white))
            planView?.findViewById<TextView>(R.id.tv_live_time)?.setTextColor(resources.getColor(R.color.white))
            planView?.findViewById<TextView>(R.id.tv_live_talker)?.setTextColor(resources.getColor(R.color.white_50))
        } else {
            planView?.findViewById<TextView>(R.id.tv_live_plan_name)?.setTextColor(resources.getColor(R.color.black_000000_85))
            planView?.findViewById<TextView>(R.id.tv_live_time)?.setTextColor(resources.getColor(R.color.black_000000_85))
            planView?.findViewById<TextView>(R.id.tv_live_talker)?.setTextColor(resources.getColor(R.color.black_000000_85))
        }

        // Plan data passed on later calls is ignored; only the colors above are applied again.
        if (!hasAdd) {
            planView?.findViewById<TextView>(R.id.tv_live_plan_name)?.text = livePlan.planName
            // Both times must be non-null and at least five characters long or this throws; for
            // example 09:30:00 and 11:00:00 give 09:30-11:00.
            val time = livePlan.timeFrom!!.substring(0, 5) + "-" + livePlan.timeTo!!.substring(0, 5)
            planView?.findViewById<TextView>(R.id.tv_live_time)?.text = time
            //主讲人
            val talker = "主讲人:" + livePlan.planLecturer
            planView?.findViewById<TextView>(R.id.tv_live_talker)?.text = talker
            ll_day_plans.addView(planView);
            hasAdd = true;
        }

    }
}
