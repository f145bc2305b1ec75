/*
 * Callbacks for one API call, each receiving the caller's tag.
 */
package com.garvetix.applibs.net

/**
 * T 为实体类
 */
interface ApiCallListener<T> {
    fun start(tag:Any?)

    fun finish(tag:Any?)

    fun onNext(tag:Any?,data:T)

    fun onFail(tag:Any?,ex: ApiException)
}
