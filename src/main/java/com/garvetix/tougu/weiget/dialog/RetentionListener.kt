/*
 * Callback through which LiveRetentionDialog reports a tap on its cancel action.
 */
package com.garvetix.tougu.weiget.dialog

interface RetentionListener {
    fun onCancelRetention()
}
