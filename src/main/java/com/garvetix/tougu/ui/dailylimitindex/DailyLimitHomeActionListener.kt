/*
 * Implements the adapter's action callback with an empty body, ignoring every action.
 */
package com.garvetix.tougu.ui.dailylimitindex

import com.garvetix.tougu.adapter.DailyHomeHistoryAdapter

class DailyLimitHomeActionListener : DailyHomeHistoryAdapter.OptionalDataActionListener {

    override fun onAction(type: Int, position: Int, code: String) {
    }
}
