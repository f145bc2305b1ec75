/*
 * Generic list-page counterpart of ModuleFragment built on ListFragment<T>. Once setBaseUpdata is
 * called, it observes a ModuleNetViewModel's errData and reacts to each ResponseData with a toast
 * or the empty-state page, posted through showView. The subscribe and unSubscribe hooks follow
 * visibility and are empty here.
 */
package com.garvetix.appmodule.base

import androidx.lifecycle.Observer

import com.garvetix.applibs.loadsir.callback.CallBackType
import com.garvetix.applibs.loadsir.callback.SuccessCallback
import com.garvetix.applibs.loadsir.core.LoadSirUtil
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.vo.ListFragment
import com.garvetix.appmodule.callback.OtherCallBack
import com.garvetix.appmodule.net.data.ResponseData

open class ModuleListFragment<T> : ListFragment<T>(), Observer<ResponseData> {

    val mCurPageName: String by lazy {
        this.javaClass.simpleName
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Overrides of subscribe run on every return to visibility, after the parent's handling.
        subscribe()
    }

    override fun onSupportInvisible() {
        unSubscribe()
        super.onSupportInvisible()
    }

    open fun subscribe() {
    }


    open fun unSubscribe() {

    }
    override fun onChanged(rdata: ResponseData) {
        // Pages that already hold data, according to isHashData(), get only a toast, so an error
        // never replaces list content that is on screen.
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
            // errData is observed with this fragment as lifecycle owner.
            viewModel.getErrData().observe(this, this)
        }
    }

    override fun showView(callType: CallBackType) {
        mLoadService?.let {
            val error = when (callType) {
                // Only SUCCESS uses SuccessCallback; other states post OtherCallBack with the
                // given callType.
                CallBackType.SUCCESS -> SuccessCallback::class.java
                else                 -> OtherCallBack::class.java
            }

            LoadSirUtil.postCallbackDelayed(it, error, callType, 0L)
        }
    }

}
