/*
 * Edits the user's nickname. Tapping the button sends the field text as acNickName through
 * SelfViewModel.upDataNikeName, but only for lengths 1 to 12. On status 200 it shows a toast,
 * stores the name with setNikeName, refreshes RongIM user info and closes the activity.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.RongIMhHelper

import kotlinx.android.synthetic.main.fragment_edit_name.*

class EditNameFragment: ModuleFragment() {

    override fun getContentId(): Int = R.layout.fragment_edit_name

    override fun isCanShowStutus(): Boolean = false

    private var viewModel: SelfViewModel? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        viewModel?.get<Result<Boolean>>("upDataNikeName")?.observe(this, Observer<Result<Boolean>> {
            if (it.status == 200) {
                toast(getString(R.string.change_success))
                // Reads the field again when the reply arrives, so it saves whatever the field
                // holds at that moment.
                setNikeName(this,edit_name_ed.text.toString())
                RongIMhHelper.helper.setUserInfo()
                activity?.finish()
            }
        })

        btn_finish.setOnAntiShakeClickListener {
            val length = edit_name_ed.text.toString().length
            // Lengths of 0 or 13 or more send nothing and show no message; for example, 12
            // characters are sent and 13 are not.
            if (length in 1..12) {
                var map = mutableMapOf<String, Any>()
                map["acNickName"] = edit_name_ed.text.toString()
                viewModel?.upDataNikeName(map)
            }
        }
    }

}
