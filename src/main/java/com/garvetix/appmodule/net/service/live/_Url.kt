/*
 * Fetches the websocket address the client connects to, wrapped in a WebUrl result.
 */
package com.garvetix.appmodule.net.service.live

import com.garvetix.appmodule.data.WebUrl
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers

/**
 * Takes no parameters, and each subscription sends a fresh GET.
 */
interface _Url {
    /**
     * websocket 连接
     * @return Flowable<Result<WebUrl>>
     */
    @Headers("url_name:live")
    @GET("/live/url")
    fun geWebSocketUrl(): Flowable<Result<WebUrl>>
}
