/*
 * Routes a stock-pool request to this activity or to VipStockActivity, then picks the fragment to
 * host. toUserAction always logs an "access_guchi" event with the pool id. It starts this activity
 * only for id 0 or ids of 1200 and up, with pageType, stockId and stockName extras. Other ids go
 * to VipStockActivity with the matching VIP page. Once the activity is running, getFragment reads
 * pageType back, and initCreate hides the title bar.
 */
package com.garvetix.tougu.ui.stockpool.standard

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper

//标准盈股池
class StockPoolActivity: ModuleActivity() {
    companion object {
        const val PAGE_STOCK_POOL = 0   //标准盈股池
        const val PAGE_HISTORY = 1      //近期战绩


        /**
         * Passes pool id 0, so this overload always opens this activity rather than the VIP one.
         */
        fun toUserAction(context: Context?, pageType: Int) {
            toUserAction(context, pageType, 0)
        }

        fun toUserAction(context: Context?, pageType: Int,stockPoolId: Int,stockName: String = "") {
            AppHelper.agentEvent("access_guchi",
                null, "$stockPoolId", null)

            // Example: id 0 or 1200 stays here, while id 5 is sent to VipStockActivity.
            if(stockPoolId >= 1200 || stockPoolId == 0){
                val intent = Intent(context, StockPoolActivity::class.java)
                intent.putExtra("pageType",pageType)
                intent.putExtra("stockId",stockPoolId)
                intent.putExtra("stockName",stockName)
                context?.startActivity(intent)
            }else{
                // For a VIP-range id, a pageType other than the two constants starts no activity.
                when(pageType){
                    PAGE_STOCK_POOL->  { //盈股池
                        VipStockActivity.toUserAction(context,VipStockActivity.PAGE_STOCK,stockPoolId,stockName)
                    }
                    PAGE_HISTORY-> { //近期战绩
                        VipStockActivity.toUserAction(context,VipStockActivity.PAGE_VIP_HISTORY,stockPoolId,stockName)
                    }
                }
            }
        }
    }


    override fun getFragment(): BaseFragment {
        // A null intent or a missing extra gives PAGE_STOCK_POOL, so only a value of 1 selects the
        // history fragment.
        return when(intent?.getIntExtra("pageType",PAGE_STOCK_POOL)){
            PAGE_HISTORY->  StockHistoryFragment()  //近期战绩
            else-> StockPoolFragment() //盈股池

        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setBarGone()
    }

}
