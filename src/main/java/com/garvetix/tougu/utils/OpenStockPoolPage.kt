package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity

internal class OpenStockPoolPage(private val context: Context) : (() -> Unit) {
    override fun invoke() {
        // Uses the same action value 0 as OpenContentPage's branch for ids from 1200.
        StockPoolActivity.toUserAction(context, 0)
    }
}
