/*
 * Runs when the user confirms unsubscribing and sends the type 11 serviceId map to
 * getImitateUnSubscribe.
 */
package com.garvetix.tougu.ui.main.child

import com.garvetix.tougu.weiget.dialog.UnSubscribeDialog

class UnsubscribeSureListener(private val fragment: ChildGuangFragment, private val param:HashMap<String, Any>):UnSubscribeDialog.OnSureListener {
    override fun onSure() {
        fragment.kingViewModel?.getImitateUnSubscribe(param)
    }

}
