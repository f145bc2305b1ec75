/*
 * Hosts a teacher live-stream list in a fragment whose layout is fragment_ai. initView obtains the
 * LiveViewModel, and initHttp then subscribes to its getTeacherLive key and pushes each received
 * video list into the adapter.
 */
package com.garvetix.tougu.ui.media.advisor

import android.os.Bundle
import androidx.lifecycle.Observer
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TeacherLiveAdapter

class TeacherAiFragment : ModuleFragment() {
    private var param: MutableMap<String, Any?> = mutableMapOf()
    private var viewModel: LiveViewModel? = null
    private var teacherLiveAdapter: TeacherLiveAdapter? = null
    private var icId: String = "0"
    private val contentId = R.layout.fragment_ai
    override fun getContentId(): Int {
        return contentId
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun initView() {
        // Assigned before super.initView() so viewModel is already set while the base setup runs.
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()

    }

    fun setIcId(icId: String) {
        this.icId = icId
    }

    fun getData() {
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)
        // The observer is bound to this fragment's lifecycle, so updates stop once the fragment is
        // destroyed.
        viewModel?.get<TeacherLiveData>("getTeacherLive")?.observe(this, Observer<TeacherLiveData> {
            // Safe calls skip both updates while the adapter is null.
            teacherLiveAdapter?.setList(it.videos)
            teacherLiveAdapter?.notifyDataSetChanged()
        })

    }

    fun setData(msg: String) {

    }


}
