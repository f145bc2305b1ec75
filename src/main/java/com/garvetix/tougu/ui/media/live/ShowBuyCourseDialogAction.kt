/*
 * Creates the buy-course dialog, keeps it on the activity and shows it; the dismiss listener later
 * clears that field again.
 */
package com.garvetix.tougu.ui.media.live

import com.garvetix.tougu.weiget.dialog.BuyCourseDialog

internal class ShowBuyCourseDialogAction(val activity: LiveVideoActivity) : Function0<Unit> {
    override fun invoke() {
        activity.dialog = BuyCourseDialog(activity, activity.rootId ?: "","3")
        activity.dialog?.setOnDismissListener(BuyCourseDismissListener(this))
        activity.dialog?.show()
    }
}
