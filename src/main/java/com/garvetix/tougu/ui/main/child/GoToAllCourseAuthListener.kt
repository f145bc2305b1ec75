/*
 * Handles the access check started by tapping subscribe on a hot-subscription item. On success it
 * asks KingViewModel to subscribe with type 11 and the item id as serviceId, unless the item is
 * already subscribed. On error it opens the purchase dialog for that item id.
 */
package com.garvetix.tougu.ui.main.child

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog

class GoToAllCourseAuthListener(private val fragment: ChildGuangFragment, private val data:ImitateListData):ModuleNetViewModel.OnGetAuthListener {
    override fun success() {
        if (!data.subscript) {
            //没有订阅
            val map = HashMap<String, Any>()
            map["serviceId"] = data.id
            map["type"] = 11
            fragment.kingViewModel?.getImitateSubscribe(map)
        }
    }

    override fun error(e: ApiException?) {
        //购买
        BuyCourseDialog(fragment.requireContext(),"如果您需要订阅该内容",data.id.toString(),"11").show()
    }

}
