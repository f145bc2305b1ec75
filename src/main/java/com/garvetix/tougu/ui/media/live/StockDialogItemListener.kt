package com.garvetix.tougu.ui.media.live

import com.garvetix.tougu.weiget.dialog.LiveGetStockDialog

class StockDialogItemListener internal constructor(private val owner: StockDialogOpenHandler) : LiveGetStockDialog.OnItemClickListener {
    override fun onCLick(activityRecordId: String) {
        // The activity record id is passed to httpJoinActivity unchanged.
        owner.fragment.httpJoinActivity(activityRecordId)
    }

}
