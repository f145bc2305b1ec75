/*
 * Click handler that, behind AppHelper.checkLoginAction, opens UserSelfInfoActivity on its
 * PAGE_KF_SERVICE page from the fragment.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoToSelfFourClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            UserSelfInfoActivity.toSelf(fragment.context, UserSelfInfoActivity.PAGE_KF_SERVICE)
        }
    }
}
