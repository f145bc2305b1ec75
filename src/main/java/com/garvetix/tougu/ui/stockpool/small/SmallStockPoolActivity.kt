/*
 * Shows SmallStockPoolFragment with the title bar hidden, whatever pageType the launching Intent
 * carries. toSelfPage starts it with pageType and stockPoolId extras.
 */
package com.garvetix.tougu.ui.stockpool.small

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity

class SmallStockPoolActivity: ModuleActivity() {

    companion object {
        const val PAGE_DEF = 0

        fun toSelfPage(context: Context?, pageType: Int = 0,stockPoolId: Int = 0) {
            // A null context makes the call do nothing, so callers can pass a possibly detached
            // context.
            if (context == null) return
            val intent = Intent(context, SmallStockPoolActivity::class.java)
            intent.putExtra("pageType",pageType)
            intent.putExtra("stockPoolId",stockPoolId)
            context?.startActivity(intent)
        }
    }

    override fun getFragment(): BaseFragment {
        when(intent?.getIntExtra("pageType",PAGE_DEF)){

        }
        // Every pageType value reaches this line, so the same fragment type is returned each time.
        return SmallStockPoolFragment()
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        setBarGone()
    }


}
