package com.garvetix.tougu.ui.media.live

import com.garvetix.tougu.weiget.dialog.LiveGetStockDialog

class StockDialogItemListener internal constructor(private val owner: StockDialogOpenHandler) : LiveGetStockDialog.OnItemClickListener {
    override fun onCLick(type: String) {
        // The selected type string is passed to httpJoinActivity unchanged.
        owner.fragment.httpJoinActivity(type)
    }

}
