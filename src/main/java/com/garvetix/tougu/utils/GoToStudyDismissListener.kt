/*
 * Clears a shared dialog reference when that dialog is dismissed, so the holder no longer points
 * at it.
 */
package com.garvetix.tougu.utils

import android.content.DialogInterface
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import kotlin.jvm.internal.Ref

private class GoToStudyDismissListener(private val dialog: Ref.ObjectRef<BuyCourseDialog>) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        dialog.element = null
    }
}
