/*
 * Base fragment that ties page state to a view model's error stream. setBaseUpdata observes a
 * ModuleNetViewModel's errData, and onChanged turns each ResponseData into a toast or an
 * empty-state page through showView. Visibility changes drive the subscribe and unSubscribe hooks,
 * and agentEvent forwards analytics events to UMHelper.
 */
package com.garvetix.appmodule.base

import androidx.lifecycle.Observer

import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.callback.SuccessCallback
import com.garvetix.applibs.loadsir.core.LoadSirUtil
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.vo.CustomFragment
import com.garvetix.appmodule.callback.OtherCallBack
import com.garvetix.appmodule.net.data.ResponseData
import com.garvetix.appmodule.utils.UMHelper

open class ModuleFragment : CustomFragment(), Observer<ResponseData> {

    /**
     * Computed once, on first read, from the runtime class, so each subclass gets its own simple
     * name.
     */
    val mCurPageName: String by lazy {
        this.javaClass.simpleName
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Runs after the parent's visibility handling, so overrides of subscribe start again every
        // time the fragment becomes visible.
        subscribe()
    }

    open fun subscribe() {
        javaClass.simpleName
    }

    override fun onSupportInvisible() {
        unSubscribe()
        super.onSupportInvisible()
    }

    open fun unSubscribe() {

    }

    override fun onChanged(rdata: ResponseData) {
        // A toast is shown when the response does not ask for a status page or when isHashData()
        // is true. Otherwise the empty page is shown, and codes -5 and -6 get that page too.
        if (!rdata.isShowStat || isHashData()) {
            toast(rdata.mess)
        } else {
            when (rdata.code) {
                -5, -6 -> {
                    showView(CallBackType.EMPTY)
                }
                else   -> showView(CallBackType.EMPTY)
            }
        }
    }

    override fun setBaseUpdata(viewModel: BaseViewModel?) {
        super.setBaseUpdata(viewModel)
        if (viewModel is ModuleNetViewModel) {
            // Only a ModuleNetViewModel's errData is observed. The fragment is
            // the lifecycle owner, so updates stop when it is destroyed.
            viewModel.getErrData().observe(this, this)
        }
    }

    override fun showView(callType: CallBackType) {
        mLoadService?.let {
            // Only SUCCESS maps to SuccessCallback; every other type, such as EMPTY, uses
            // OtherCallBack.
            val error = when (callType) {
                CallBackType.SUCCESS -> SuccessCallback::class.java
                else                 -> OtherCallBack::class.java
            }

            LoadSirUtil.postCallbackDelayed(it, error, callType, 0L)
        }
    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String) {
        // requireContext() throws when the fragment is not attached, so this must only be called
        // while it is attached.
        UMHelper.onEvent(requireContext(), eventId)
    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String, eventLabel: String) {
        UMHelper.onEvent(requireContext(), eventId, eventLabel)
    }

    /**
     * 日志统计使用
     */
    fun agentEvent(eventId: String, map: Map<String, Any>) {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }
}
