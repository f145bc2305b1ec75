/*
 * Click handler that gives AppHelper.checkLoginAction a callback opening RewardActivity; both
 * calls use requireContext, which throws if the fragment is detached.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.ui.setting.reward.RewardActivity
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoRewardClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            RewardActivity.toSelf(fragment.requireContext())
        }
    }
}
