package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoPageViewClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // Opening UserSelfInfoActivity with PAGE_ACCOUNT is handed to checkLoginAction as a callback.
        AppHelper.checkLoginAction(fragment.requireContext()) {
            UserSelfInfoActivity.toSelf(fragment.context, UserSelfInfoActivity.PAGE_ACCOUNT)
        }
    }
}
