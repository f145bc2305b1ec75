/*
 * Shows the server's message settings from SettingModel's "settingList" key in an
 * AuthSettingAdapter. Each switch change is forwarded to magicMineSite. When the model posts
 * "editData" with a row position and type, that row's centre or push value flips between 0 and 1
 * and only that row is redrawn. An "editFail" post shows a toast. All observers are registered
 * before getList starts the load.
 */
package com.garvetix.tougu.ui.setting

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SettingData
import com.garvetix.appmodule.data.Type
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.AuthSettingAdapter

/**
 * 消息推送设置：服务端给出的设置列表，每行一个消息中心开关（tab 0）和一个推送开关（tab 1）。
 */
class MsgSettingListFragment : ModuleFragment(), AuthSettingAdapter.OnSettingChangeListener {
    private var viewModel: SettingModel? = null
    private var adapter: AuthSettingAdapter? = null
    /**
     * Replaced on every "settingList" post; "editData" positions index into this list.
     */
    private var settings: MutableList<SettingData> = mutableListOf()

    override fun getContentId(): Int = R.layout.fragment_msg_setting_list

    override fun isCanShowStutus(): Boolean = false

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, SettingModel::class.java)
        setBaseUpdata(viewModel)
        adapter = AuthSettingAdapter(requireContext(), this)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_setting)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        viewModel?.get<List<SettingData>>("settingList")?.observe(this, Observer {
            // A null list becomes an empty one, which clears the rows.
            settings = it?.toMutableList() ?: mutableListOf()
            adapter?.setList(settings)
        })
        // a changed switch flips the value of its row (tab 0 the centre switch, tab 1 the push switch)
        viewModel?.get<Type>("editData")?.observe(this, Observer { t ->
            val item = settings.getOrNull(t.position) ?: return@Observer
            // Type 0 flips the centre switch and any other type flips push. 0 becomes 1 and any
            // other value becomes 0, so 2 would turn into 0.
            if (t.type == 0) item.center.value = if (item.center.value == 0) 1 else 0
            else item.push.value = if (item.push.value == 0) 1 else 0
            // Only the changed row is redrawn, keeping the rest of the list as it is.
            adapter?.notifyItemChanged(t.position)
        })
        viewModel?.get<Int>("editFail")?.observe(this, Observer { toast("修改失败！") })
        viewModel?.getList()
    }

    /**
     * Passes the adapter's arguments on unchanged; the local value changes only when "editData"
     * comes back, so a failed save leaves the switch state as it was.
     */
    override fun onStateChange(position: Int, type: String, tab: Int, flag: Int) {
        viewModel?.magicMineSite(position, type, tab, flag)
    }
}
