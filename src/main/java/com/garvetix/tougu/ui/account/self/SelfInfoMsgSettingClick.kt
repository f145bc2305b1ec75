/*
 * Click handler that sends the user to MsgSettingActivity only through AppHelper.checkLoginAction,
 * which receives the navigation as a callback.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.ui.setting.MsgSettingActivity
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoMsgSettingClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            MsgSettingActivity.toSet(fragment.context)
        }
    }
}
