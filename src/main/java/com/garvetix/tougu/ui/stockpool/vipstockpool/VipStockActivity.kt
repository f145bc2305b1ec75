/*
 * Routes navigation into a single host activity that shows one of five VIP stock-pool fragments,
 * chosen by an integer "pageType" extra. The companion launch helpers write the extras.
 * getFragment reads pageType back to pick the fragment, and initCreate reuses that stored pageType
 * to pick a title from a five-entry list. Some history and stock requests go to StockPoolActivity
 * instead of opening this screen.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity

class VipStockActivity : ModuleActivity() {
    companion object {
        /**
         * Page codes also serve as 1-based indexes into titles in initCreate, so PAGE_STOCK (4)
         * maps to index 3, whose entry is empty.
         */
        const val PAGE_VIP_HOME = 1
        const val PAGE_VIP_HISTORY = 2
        const val PAGE_VIP_WEEKLY = 3
        const val PAGE_STOCK = 4
        const val PAGE_BIG_STAR = 5
        fun toUserAction(context: Context?, pageType: Int) {
            val intent = Intent(context, VipStockActivity::class.java)
            intent.putExtra("pageType", pageType)
            context?.startActivity(intent)
        }

        fun toUserActionItem(context: Context?, pageType: Int, itemName: String) {
            val intent = Intent(context, VipStockActivity::class.java)
            intent.putExtra("pageType", pageType)
            intent.putExtra("itemName", itemName)
            context?.startActivity(intent)
        }

        /**
         * Launches by stock id. A stockId of 1200 or more with PAGE_VIP_HISTORY or PAGE_STOCK goes
         * to StockPoolActivity: the history path passes stockName along, the stock path drops it,
         * and neither forwards isVip. Any other combination opens this activity with stockId and
         * isVip extras, for example stockId 20 with PAGE_VIP_WEEKLY.
         */
        fun toUserAction(context: Context?, pageType: Int, stockId: Int, stockName: String = "", isVip: Boolean = true) {

            if (stockId >= 1200 && (pageType == PAGE_VIP_HISTORY || pageType == PAGE_STOCK)) {
                when (pageType) {
                    PAGE_VIP_HISTORY -> {
                        StockPoolActivity.toUserAction(context, StockPoolActivity.PAGE_HISTORY, stockId, stockName)
                    }
                    PAGE_STOCK -> {
                        StockPoolActivity.toUserAction(context, StockPoolActivity.PAGE_STOCK_POOL, stockId)
                    }
                }
            } else {
                val intent = Intent(context, VipStockActivity::class.java)
                intent.putExtra("pageType", pageType)
                intent.putExtra("stockId", stockId)
                intent.putExtra("isVip", isVip)
                context?.startActivity(intent)
            }
        }
    }

    private var pageType = 0

    private var titles: ArrayList<String>? = ArrayList<String>()

    override fun getFragment(): BaseFragment? {
        val intent = intent
        // A missing extra falls back to 1, so a bare launch shows VipHomeFragment; codes outside 1
        // to 5 yield no fragment.
        pageType = intent?.getIntExtra("pageType", 1) ?: 1
        return when (pageType) {
            PAGE_BIG_STAR -> {
                BigStarFragment()
            }
            PAGE_STOCK -> {
                StockMainFragment()

            }
            PAGE_VIP_WEEKLY -> {
                VipWeeklyFragment()
            }
            PAGE_VIP_HISTORY -> {
                VipHistoryFragment()
            }
            PAGE_VIP_HOME -> {
                VipHomeFragment()
            }
            else -> {
                null
            }
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Only a stockId extra of exactly 1 selects the first title list; any other value,
        // including a missing extra read as 0, selects the second.
        if (intent.getIntExtra("stockId", 0) == 1) {
            titles = arrayListOf("VIP股池", "VIP股池", "VIP股池", "", "大咖研学院")
        } else {
            titles = arrayListOf("盘后掘金", "盘后掘金", "盘后掘金", "", "大咖研学院")
        }

        setTitile(titles!![pageType - 1])
        when (pageType) {

            PAGE_VIP_HOME, PAGE_VIP_HISTORY, PAGE_VIP_WEEKLY -> {
                setBarGone()
            }
        }
        setBarGone()
    }

    override fun onDestroy() {
        titles?.clear()
        titles = null
        super.onDestroy()
    }
}
