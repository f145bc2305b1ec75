/*
 * Wraps one Retrofit Flowable call and routes its outcome to optional lambdas and an optional
 * ApiCallListener, both keyed by tag. The handler post in init defers subscribe() until the
 * current main-thread message has finished, which is what lets the on* setters chained after the
 * constructor take effect. That holds only when the object is built and configured on the main
 * thread.
 */
package com.garvetix.appmodule.net.subscribe

import android.os.Handler
import android.os.Looper
import com.garvetix.applibs.net.ApiCallListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * 网络请求订阅：请求在 io 线程执行，回调在主线程。
 * The request starts once the chain of on* calls that follows the constructor is set (it is posted
 * to the main thread). status 200 goes to onSuccess, a token error (status or HTTP code 401) to
 * onToken (to onFail when no onToken is set), anything else to onFail as ApiException:
 * -6 network unavailable, -5 timeout, -1 other errors. onEnd runs last in every case.
 */
class LiveSubscribe<T>(
    private val flowable: Flowable<Result<T>>,
    private val listener: ApiCallListener<Result<T>>?,
    private val tag: Any
) {
    constructor(flowable: Flowable<Result<T>>, tag: Any) : this(flowable, null, tag)

    private var start: (() -> Unit)? = null
    private var end: (() -> Unit)? = null
    private var success: ((Result<T>) -> Unit)? = null
    private var fail: ((ApiException) -> Unit)? = null
    private var token: ((Int, Any) -> Unit)? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        mainHandler.post { subscribe() }
    }

    fun onStart(call: () -> Unit): LiveSubscribe<T> = apply { start = call }

    fun onEnd(call: () -> Unit): LiveSubscribe<T> = apply { end = call }

    fun onSuccess(call: (Result<T>) -> Unit): LiveSubscribe<T> = apply { success = call }

    fun onFail(call: (ApiException) -> Unit): LiveSubscribe<T> = apply { fail = call }

    fun onToken(call: (Int, Any) -> Unit): LiveSubscribe<T> = apply { token = call }

    private fun subscribe() {
        start?.invoke()
        listener?.start(tag)
        // subscribeOn runs the request on an io thread. Both outcomes are posted back to
        // mainHandler, so every lambda and listener call runs on the main thread.
        flowable.subscribeOn(Schedulers.io())
            .subscribe({ result -> mainHandler.post { deliver(result) } },
                { e -> mainHandler.post { failed(toApiException(e)) } })
    }

    private fun deliver(result: Result<T>) {
        // A reply that arrived over HTTP successfully can still carry 401 or another error status
        // in its body; those take the token and failure paths just as transport errors do.
        when (result.status) {
            SUCCESS -> {
                success?.invoke(result)
                listener?.onNext(tag, result)
                finish()
            }
            TOKEN_ERROR -> tokenErr(result.status, result.statusDesc)
            else -> failed(ApiException(result.status, result.statusDesc))
        }
    }

    private fun tokenErr(code: Int, desc: String?) {
        val call = token
        // Without an onToken handler, a token error is reported through failed(). That method
        // skips its own 401 branch because token is null, so the two calls cannot loop.
        if (call == null) {
            failed(ApiException(code, desc))
            return
        }
        call.invoke(code, tag)
        finish()
    }

    private fun failed(ex: ApiException) {
        // An HTTP 401, which toApiException turns into ApiException(401, ...), reaches onToken
        // here just as a body status of 401 does.
        if (ex.statusCode == TOKEN_ERROR && token != null) {
            tokenErr(ex.statusCode, ex.statusDesc)
            return
        }
        fail?.invoke(ex)
        listener?.onFail(tag, ex)
        finish()
    }

    private fun finish() {
        end?.invoke()
        listener?.finish(tag)
    }

    companion object {
        const val SUCCESS = 200
        const val TOKEN_ERROR = 401

        /**
         * Order matters here: SocketTimeoutException is an IOException, so it is tested first to
         * get -5 rather than -6. An ApiException raised upstream passes through unchanged.
         */
        fun toApiException(e: Throwable): ApiException = when (e) {
            is ApiException -> e
            is HttpException -> ApiException(e.code(), e.message())
            is SocketTimeoutException -> ApiException(-5, "网络连接超时")
            is IOException -> ApiException(-6, "网络不可用")
            else -> ApiException(-1, e.message)
        }
    }
}
