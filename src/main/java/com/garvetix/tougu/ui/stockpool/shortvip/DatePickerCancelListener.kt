/*
 * Stateless click listener whose only effect is logging an info line under the pvTime tag.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.util.Log
import android.view.View

object DatePickerCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
