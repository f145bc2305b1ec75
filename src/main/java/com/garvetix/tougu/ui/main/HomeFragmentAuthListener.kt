/*
 * Reacts to the result of a ModuleNetViewModel authorization request by opening a screen from the
 * given fragment. When fromType is 9, both outcomes open VipStockActivity for columnId. Otherwise
 * success opens jumpUrl in AppWebActivity and failure opens ImitateActivity.
 */
package com.garvetix.tougu.ui.main

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity

// 根据权限结果跳转对应页面
class HomeFragmentAuthListener internal constructor(
    private val fragment: HomeFragment,
    private val fromType: Int,
    private val columnId: Int,
    private val jumpUrl: String
) : ModuleNetViewModel.OnGetAuthListener {
    override fun success() {
        if (fromType == 9) {
            VipStockActivity.toUserAction(fragment.activity, 2, columnId)
        } else {
            AppWebActivity.toAppWeb(
                fragment.requireContext(),
                jumpUrl
            )
        }
    }

    /**
     * The error in msg is ignored; only fromType decides which screen opens.
     */
    override fun error(msg: ApiException?) {
        if (fromType == 9) {
            VipStockActivity.toUserAction(fragment.activity, 2, columnId)
        } else {
            ImitateActivity.toUserAction(fragment.context, 1, position = 1)
        }
    }


}
