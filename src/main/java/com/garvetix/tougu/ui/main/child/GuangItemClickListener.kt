/*
 * Sends row clicks from HomeGuangAdapter back into ChildGuangFragment: follow taps, like taps, and
 * subscribe taps on hot-subscription items. Before each request it stores on the fragment the id,
 * item or position that the fragment's result observers later use to find the row to update.
 */
package com.garvetix.tougu.ui.main.child

import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.tougu.adapter.HomeGuangAdapter
import com.garvetix.tougu.weiget.dialog.GuanZhuDialog
import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog

class GuangItemClickListener(private val fragment: ChildGuangFragment) :
    HomeGuangAdapter.OnItemChildClick {
    override fun click(type: Int, data: GuangData, position: Int) {
        // type 0 is a follow tap. A consultant who is already followed gets a confirmation dialog
        // that unfollows on confirm; anyone else is followed at once.
        if (type == 0) {//关注
            val map = LinkedHashMap<String, Any>()
            map["icId"] = data.invest!!.icId
            fragment.icid = data.invest!!.icId
            fragment.changePosition = position
            if (data.invest!!.followed == 1) {
                val guanZhuDialog = GuanZhuDialog(fragment.requireContext())
                guanZhuDialog.show()

                guanZhuDialog.setListener(GuangFollowChangeListener(fragment,map))
            } else {
                fragment.viewModel?.getFollow(map)
            }
        } else if (type == HomeGuangAdapter.CLICK_TYPE_LIKE) {
            // The item is stored before the request, because httpGiveLike and httpGiveUnlike read
            // its id and the result observers change its liked flag.
            fragment.httpLikeGuangData = data
            if (data.liked == 1) {
                fragment.httpGiveUnlike()
            } else {
                fragment.httpGiveLike()
            }
        }
    }

    override fun goToAllCourse(data: ImitateListData, position: Int) {//更多课程

        fragment.changePosition = position
        val param = HashMap<String, Any>()
        param["type"] = 11
        param["serviceId"] = data.id
        // A subscribed item gets an unsubscribe confirmation. Any other item goes through an
        // access check with type 11 before subscribing.
        if (data.subscript) {
            //取消
            UnSubscribeDialog(fragment.requireContext(), "取消订阅后，您将不会收到" + data.title + "-" + data.subTitle + "的消息推送。",UnsubscribeSureListener(fragment,param)).show()
        } else {
            //订阅
            val authParams = HashMap<String, Any>()
            authParams["type"] = 11
            authParams["id"] = data.id;
            fragment.kingViewModel?.getAuth1(authParams, GoToAllCourseAuthListener(fragment,data))
        }
    }
}
