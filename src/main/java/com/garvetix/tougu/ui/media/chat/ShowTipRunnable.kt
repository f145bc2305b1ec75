/*
 * Makes the fragment's tip layout visible; the soft-input listener posts it when the keyboard
 * closes with an empty input.
 */
package com.garvetix.tougu.ui.media.chat

import android.view.View
import android.widget.LinearLayout

import com.garvetix.tougu.R

class ShowTipRunnable(val listener: SoftInputListener): Runnable {
        override fun run() {
            val tipLayout: LinearLayout = listener.fragment.requireView().findViewById(R.id.ll_tip);
            tipLayout.visibility = View.VISIBLE
        }
    }
