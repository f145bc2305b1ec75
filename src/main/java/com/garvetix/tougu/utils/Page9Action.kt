/*
 * Routes a stock pool banner by its contentId. Id 99 opens ShortVipActivity and id 100 opens
 * PersonalActivity. Ids from 1200 up open StockPoolActivity with action 0 and the id. Any other id
 * opens VipStockActivity with action 4 and the id.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.stockpool.personal.PersonalActivity
import com.garvetix.tougu.ui.stockpool.shortvip.ShortVipActivity
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity

internal class Page9Action(
    private val item: HomeBannerData,
    private val context: Context
) : (() -> Unit) {
    override fun invoke() {
        when (val cid = item.contentId.toInt()) {
            99 -> ShortVipActivity.toSelfPage(context)
            100 -> PersonalActivity.toSelfPage(context)
            else -> {
                // Content ids from 1200 upward belong to the standard stock pools
                if (cid >= 1200) {
                    StockPoolActivity.toUserAction(context, 0, cid)
                } else {
                    // For example, contentId 150 lands here as
                    // VipStockActivity.toUserAction(context, 4, 150), while 1200 would go to
                    // StockPoolActivity instead.
                    VipStockActivity.toUserAction(
                        context,
                        4,
                        item.contentId.toInt()
                    )
                }
            }
        }
    }
}
