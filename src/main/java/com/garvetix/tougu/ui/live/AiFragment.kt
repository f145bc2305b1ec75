/*
 * A fragment for a live tab that shows fragment_ai and creates its LiveViewModel while its view is
 * set up. It keeps an id that another class supplies through setIcId. Its two overrides at the end
 * return false for the status view and refresh-load options that ModuleFragment offers.
 */
package com.garvetix.tougu.ui.live

import android.os.Bundle

import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.TeacherLiveData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TeacherLiveAdapter

import androidx.lifecycle.Observer

class AiFragment : ModuleFragment() {

    private var viewModel: LiveViewModel? = null
    private var teacherLiveAdapter: TeacherLiveAdapter? = null
    private val param by lazy { mutableMapOf<String, Any>() }
    /**
     * Holds "0" until setIcId is called.
     */
    private var icId = "0"

    override fun getContentId(): Int {
        return R.layout.fragment_ai
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
    }

    override fun initView() {
        // The view model is set before super.initView runs, so the field is already filled when
        // the base setup code executes.
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    fun setIcId(icId: String) {
        this.icId = icId
    }

    fun setData(msg:String){

    }

    fun getData(){

    }
    private fun upDataUi() {
        setBaseUpdata(viewModel)
        viewModel?.get("getTeacherLive")
            ?.observe(this, Observer<TeacherLiveData> {
                teacherLiveAdapter?.setList(it.videos)
                teacherLiveAdapter?.notifyDataSetChanged()
            })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }


    override fun isNeedRefload(): Boolean {
        return false
    }
}
