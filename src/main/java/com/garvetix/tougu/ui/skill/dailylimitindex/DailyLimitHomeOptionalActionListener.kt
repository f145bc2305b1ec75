/*
 * Implements the adapter's optional-data action callback with an empty body, so every type,
 * position and code passed in is ignored.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import com.garvetix.tougu.adapter.DailyHomeHistoryAdapter

/**
 * Description: OptionalActionListener
 */
class DailyLimitHomeOptionalActionListener : DailyHomeHistoryAdapter.OptionalDataActionListener
 {
    override fun onAction(type: Int, position: Int, code: String) {
        // No action is taken.
    }


}
