/*
 * Lets the user change their nickname. A button sends the edited text through
 * SelfViewModel.upDataNikeName when it is 1 to 12 characters long. An observer on "upDataNikeName"
 * shows a success toast and stores the new name on status 200, then closes the activity.
 */
package com.garvetix.tougu.ui.message

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.widget.Button

import androidx.lifecycle.Observer

import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.ClearEditText
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.self.SelfViewModel

/**
 * describe：修改名字
 */
@Deprecated("未使用")
class MessageDetailFragment : ModuleFragment() {
    private val contentId: Int = R.layout.fragment_edit_name
    override fun getContentId(): Int {
        return contentId
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, SelfViewModel::class.java)
        viewModel?.get<Result<Boolean>>("upDataNikeName")?.observe(this, Observer<Result<Boolean>> { result ->
            if (result.status == 200) {
                toast(getString(R.string.change_success))
                // The saved name is read again from the edit box, not taken from the result.
                setNikeName(this, view!!.findViewById<ClearEditText>(R.id.edit_name_ed).text.toString())
                activity?.finish()
            }

        })
        view!!.findViewById<Button>(R.id.btn_finish).setOnAntiShakeClickListener {
            val nameLength = view!!.findViewById<ClearEditText>(R.id.edit_name_ed).text.toString().length
            // An empty name or one of 13 characters sends nothing and shows no message.
            if (nameLength in 1..12) {
                val map = mutableMapOf<String, Any>()
                map["acNickName"] = view!!.findViewById<ClearEditText>(R.id.edit_name_ed).text.toString()
                viewModel?.upDataNikeName(map)
            }
        }
    }

    /**
     * Assigned in initData; both the observer and the click handler go through it.
     */
    private var viewModel: SelfViewModel? = null

}
