/*
 * Hides the fragment's tip layout; the soft-input listener posts it to the main handler when the
 * keyboard opens.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View
import android.widget.LinearLayout

import com.garvetix.tougu.R

class HideTipRunnable(val listener: SoftInputListener): Runnable {
        override fun run() {
            // The lookup is nullable, so if the layout has no tip view this does nothing rather
            // than failing.
            val tipLayout: LinearLayout? = listener.fragment.requireView().findViewById(R.id.ll_tip);
            tipLayout?.visibility = View.GONE
        }
    }
