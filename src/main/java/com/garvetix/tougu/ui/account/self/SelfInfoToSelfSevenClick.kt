package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoToSelfSevenClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // Opening with PAGE_MY_SUB is deferred through checkLoginAction; requireContext throws once the
        // fragment is detached.
        AppHelper.checkLoginAction(fragment.requireContext()) {
            UserSelfInfoActivity.toSelf(fragment.requireContext(), UserSelfInfoActivity.PAGE_MY_SUB)
        }
    }
}
