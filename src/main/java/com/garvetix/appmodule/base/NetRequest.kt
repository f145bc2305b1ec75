/*
 * Describes one network call: doHttp builds the request from the service, and the open callbacks
 * take data, the whole result, a failure (returning true by default) or another object.
 */
package com.garvetix.appmodule.base

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

/**
 * 网络请求
 *
 */
abstract class NetRequest<T> {
    //执行网络请求
    abstract fun doHttp(service: MainModuleService): Flowable<Result<T>>

    open fun onData(data:T){

    }

    //请求返回到数据
    open fun onResult(result: Result<T>) {

    }

    //请求返回异常
    open fun onFail(error: ApiException): Boolean = true

    open fun onOther(obj: Any?) {}
}
