/*
 * Click handler that opens CommitInfoActivity on its PAGE_FEEDBACK page, but only through the
 * callback given to AppHelper.checkLoginAction.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.ui.commit.CommitInfoActivity
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoCommitBackClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            CommitInfoActivity.toBack(fragment.context, CommitInfoActivity.PAGE_FEEDBACK)
        }
    }
}
