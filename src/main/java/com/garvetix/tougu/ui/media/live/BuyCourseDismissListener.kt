/*
 * Clears the activity's dialog reference when the buy-course dialog closes, dropping the dismissed
 * instance.
 */
package com.garvetix.tougu.ui.media.live

import android.content.DialogInterface

internal class BuyCourseDismissListener(val action: ShowBuyCourseDialogAction) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        action.activity.dialog = null
    }

}
