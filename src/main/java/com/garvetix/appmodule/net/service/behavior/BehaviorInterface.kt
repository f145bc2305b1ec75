/*
 * Submits user-behavior records: the caller builds the RequestBody, and Retrofit sends it
 * unchanged as the POST body.
 */
package com.garvetix.appmodule.net.service.behavior

import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * 后台存取用户行为
 */
interface BehaviorInterface {

    @Headers("url_name:behavior")
    @POST("/behavior/user/submit")
    fun saveBehavior(@Body request: RequestBody): Flowable<Result<Any>>

}
