/*
 * Click handler that, behind AppHelper.checkLoginAction, calls MainActivity.toMain with the
 * fragment's context and the fixed argument 3.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoToMainClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            MainActivity.toMain(fragment.requireContext(), 3)
        }
    }
}
