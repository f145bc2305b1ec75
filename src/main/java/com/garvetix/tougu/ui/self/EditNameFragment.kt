/*
 * Edits the user's nickname. The finish button reads the field and sends it as "acNickName" to
 * SelfViewModel.upDataNikeName only when its length is between 1 and 12. When the "upDataNikeName"
 * result has status 200, a toast is shown, the name is stored through setNikeName, RongIMhHelper
 * updates the user info and the activity closes.
 */
package com.garvetix.tougu.ui.self

import android.os.Bundle
import android.widget.Button
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.RongIMhHelper

/**
 * 填写昵称页面
 */
class EditNameFragment: ModuleFragment() {
    private var viewModel :SelfViewModel?=null
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        viewModel?.get<Result<Boolean?>?>("upDataNikeName")
            ?.observe(this, Observer { result ->
                if (result.status == 200) {
                    toast(getString(R.string.change_success))
                    // The name is read from the field again when the response arrives, not taken
                    // from the request that was sent.
                    setNikeName(this@EditNameFragment,requireView().findViewById<ClearEditText>(R.id.edit_name_ed)
                        .getText().toString())
                    // Runs after setNikeName has stored the new name, and before the activity is
                    // finished.
                    RongIMhHelper.getHelper().setUserInfo()
                    activity?.finish()
                }
            })
        setOnAntiShakeClickListener(this@EditNameFragment,requireView().findViewById<Button>(R.id.btn_finish)){
            val nikeName = requireView().findViewById<ClearEditText>(R.id.edit_name_ed)
                .getText().toString()
            val length = nikeName.length
            // Length is counted in UTF-16 chars. An empty field or one of 13 characters sends
            // nothing and shows no message.
            if (length in 1..12) {
                val params: MutableMap<String, Any> = mutableMapOf()
                params["acNickName"] = requireView().findViewById<ClearEditText>(R.id.edit_name_ed)
                    .getText().toString()
                viewModel?.upDataNikeName(params)
            }
        }
    }

    override fun getContentId(): Int {
        return R.layout.fragment_edit_name
    }

    override fun isCanShowStutus(): Boolean {
       return false
    }
}
