/*
 * On click, builds a LiveGetStockDialog from the fragment's activityInfo, stores it in dialog and
 * shows it; picks go to httpJoinActivity through StockDialogItemListener.
 */
package com.garvetix.tougu.ui.media.live

import android.view.View
import com.garvetix.tougu.weiget.dialog.LiveGetStockDialog

/**
 * 打开活动弹框
 */
internal class StockDialogOpenHandler(val fragment: LiveVideoChatFragment) : Function1<View, Unit> {
    override fun invoke(view: View) {
        fragment.dialog = LiveGetStockDialog(
            fragment.requireContext(),
            fragment.activityInfo,
            StockDialogItemListener(this@StockDialogOpenHandler)
        )
        fragment.dialog?.show()
    }
}
