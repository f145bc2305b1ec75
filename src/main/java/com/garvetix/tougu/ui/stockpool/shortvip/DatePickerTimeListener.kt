/*
 * Stateless time-change listener from the pickerview library that ignores the selected date and
 * only logs an info line under the pvTime tag.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

object DatePickerTimeListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
