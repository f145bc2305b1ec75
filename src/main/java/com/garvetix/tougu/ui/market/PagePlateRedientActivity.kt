/*
 * Hosts PagePlateRedientFragment, titled with the stockName of the StockData passed under
 * "stockData", or an empty title if it is absent. toPlateRedient builds that intent and launches
 * it, and launches nothing when the context is null.
 */
package com.garvetix.tougu.ui.market

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garvetix.applibs.vo.BaseFragment
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.appmodule.netty.data.StockData

class PagePlateRedientActivity:ModuleActivity() {
    override fun getFragment(): BaseFragment? = PagePlateRedientFragment()

    override fun initCreate(bundle: Bundle?) {
        super.initCreate(bundle)
        var item = intent?.getParcelableExtra<StockData>("stockData")
        var mTitle = item?.stockName ?: ""
        setTitile(mTitle)
        setBlueBar()
    }

    companion object{
        fun toPlateRedient(context: Context?, item: StockData) {
            val intent = Intent(context,PagePlateRedientActivity::class.java)
            intent.putExtra("stockData",item)
            context?.startActivity(intent)
        }
    }
}
