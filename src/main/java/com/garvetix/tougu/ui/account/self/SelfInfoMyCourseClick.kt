/*
 * Click handler that routes the tap through AppHelper.checkLoginAction, handing it a callback that
 * opens MyCourseActivity from the fragment's context.
 */
package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.ui.media.course.MyCourseActivity
import com.garvetix.tougu.utils.AppHelper

internal class SelfInfoMyCourseClick(private val fragment: SelfInfoFragment) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        AppHelper.checkLoginAction(fragment.requireContext()) {
            MyCourseActivity.toMyCourse(fragment.requireContext())
        }
    }
}
