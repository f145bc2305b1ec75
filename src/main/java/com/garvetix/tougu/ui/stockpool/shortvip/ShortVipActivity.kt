/*
 * Hosts one of two fragments, chosen by the "pageType" extra that the companion launchers put in
 * the Intent. toSelfPage records an analytics event before launching, but toReviewPage does not.
 * Both launchers set stockId to 0. getFragment reads the extra back, and initCreate hides the bar
 * after the base setup.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity

class ShortVipActivity : ModuleActivity() {
    companion object {

        const val PAGE_SELF = 0
        const val PAGE_REVIEW = 1

        fun toSelfPage(context: Context?, labelId: Int = 0) {
            // The !! throws on a null context before anything is launched, while toReviewPage
            // skips the launch on null.
            UMHelper.onEvent(context!!, "access_DXW")
            val intent = Intent(context, ShortVipActivity::class.java)
            intent.putExtra("pageType", PAGE_SELF)
            intent.putExtra("stockId", 0)
            intent.putExtra("labelId", labelId)
            context.startActivity(intent)
        }

        fun toReviewPage(context: Context?) {
            val intent = Intent(context, ShortVipActivity::class.java)
            intent.putExtra("pageType", PAGE_REVIEW)
            intent.putExtra("stockId", 0)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        // A missing extra defaults to 0, which is PAGE_SELF.
        val pageType = intent?.getIntExtra("pageType", 0)
        // Only PAGE_REVIEW gives StockReviewFragment; 0 and any other value fall through to
        // ShortVipFragment.
        return when (pageType) {
            PAGE_REVIEW -> {
                StockReviewFragment()
            }
            else -> {
                ShortVipFragment()
            }
        }
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // Runs after super.initCreate so the base setup is finished before the bar is hidden.
        setBarGone()
    }

    fun toUserAction(context: Context?, pageType: Int) {
        // Hands off to StockPoolActivity.toUserAction with a fixed third argument of 0.
        StockPoolActivity.toUserAction(context, pageType,0)
    }

}
