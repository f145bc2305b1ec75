package com.garvetix.tougu.bind

import android.view.View
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.LivePlan
import com.garvetix.tougu.R

class LivePlanBind : IItemBind<LivePlan> {
    /**
     * Records which weekdays have already shown their day header; all seven start unshown.
     */
    private var dayOfWeekShow = HashMap<String, Boolean>()

    /**
     * Position of the row that shows the day header for each weekday.
     */
    private val dayHeaderPosition = HashMap<String, Int>()

    init {
        dayOfWeekShow.put("星期一", false)
        dayOfWeekShow.put("星期二", false)
        dayOfWeekShow.put("星期三", false)
        dayOfWeekShow.put("星期四", false)
        dayOfWeekShow.put("星期五", false)
        dayOfWeekShow.put("星期六", false)
        dayOfWeekShow.put("星期日", false)
    }

    override fun bind(holder: ItemView?, data: LivePlan, position: Int, itemCount: Int) {
        holder?.setText(R.id.tv_week_day, data.weekDay)
        holder?.setText(R.id.tv_live_plan_name, data.liveName)
        holder?.setText(R.id.tv_live_time, data.statTime + "-" + data.endTime)
        holder?.setText(R.id.tv_live_talker, "主讲人:" + data.lecturer)
        // getValue throws for any weekDay outside these seven keys. The lowest-positioned row bound
        // for a day shows ll_day, also when bound again, and rows after it hide it.
        if ((dayOfWeekShow.getValue(data.weekDay)) && position > dayHeaderPosition.getValue(data.weekDay)) {
            holder?.setVisible(R.id.ll_day, View.GONE)
        } else {
            dayOfWeekShow.put(data.weekDay, true)
            dayHeaderPosition.put(data.weekDay, position)
            holder?.setVisible(R.id.ll_day, View.VISIBLE)
        }
    }
}
