/*
 * Runs when the user confirms the unfollow dialog and sends the stored icId map to deleteFollow.
 */
package com.garvetix.tougu.ui.main.child

import com.garvetix.tougu.weiget.dialog.GuanZhuDialog

class GuangFollowChangeListener(private val fragment: ChildGuangFragment, private val map:LinkedHashMap<String,Any>):GuanZhuDialog.OnFollowChangeListener {
    override fun sure() {
        fragment.viewModel?.deleteFollow(map)
    }

}
