package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity

internal class GuChiLoginAction(private val context: Context) : (() -> Unit) {
    override fun invoke() {
        // Uses the same action value 4 as Page9Action's fallback branch, so keep them in step.
        VipStockActivity.toUserAction(context, 4)
    }
}
