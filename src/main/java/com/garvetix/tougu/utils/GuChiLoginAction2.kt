package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity

internal class GuChiLoginAction2(private val context: Context) : (() -> Unit) {
    override fun invoke() {
        // Uses the same action value 0 as Page9Action's branch for ids from 1200.
        StockPoolActivity.toUserAction(context, 0)
    }
}
