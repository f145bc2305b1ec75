/*
 * Opens a screen for one plate described by a StockData. toPlateRedient puts the item into the
 * intent under "stockData". On creation the activity reads it back to use its stockName as the
 * title, and getFragment supplies the list fragment.
 */
package com.garvetix.tougu.ui.market.plate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.netty.data.StockData

class PagePlateRedientActivity : ModuleActivity() {

    override fun getFragment(): BaseFragment {
        return PagePlateRedientFragment()
    }

    override fun initCreate(savedInstanceState: Bundle?) {
        super.initCreate(savedInstanceState)
        // A missing extra or missing name gives an empty title instead of failing.
        val data = intent?.getParcelableExtra<StockData>("stockData")
        val title = data?.stockName ?: ""
        setTitile(title)
    }

    companion object {
        fun toPlateRedient(context: Context?, item: StockData) {
            if (context == null) return
            val intent = Intent(context, PagePlateRedientActivity::class.java)
            intent.putExtra("stockData", item)
            context?.startActivity(intent)
        }
    }


}
