/*
 * Marks the banner item as authorised (hasAuth = 1) in place, then runs onResult; only when
 * onResult is null does it open the item through AppHelper.toTwings.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.data.HomeBannerData

internal class AuthGoodsResult(private val item: HomeBannerData?,
                              private val onResult: (() -> Unit)?,
                              private val context: Context?) : () -> Unit {
    override fun invoke() {
        item?.hasAuth = 1
        onResult?.invoke() ?: let { AppHelper.toTwings(context, item) }
    }


}
