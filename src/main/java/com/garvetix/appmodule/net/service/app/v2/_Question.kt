/*
 * Question calls under app/v2/question: asking and urging are form-encoded POSTs, and every other
 * call is a GET with query parameters. Each returns a Flowable of the Result wrapper. Auth and
 * urge reply with a Boolean; ask, ic and my decode Answer values, and home and icList decode their
 * own types.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.Answer
import com.garvetix.appmodule.data.HomePageQuestion
import com.garvetix.appmodule.data.QuestionPageTeacher
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * @Description:    盯新鲜提问相关接口
 */
@JvmSuppressWildcards
interface _Question {

    @FormUrlEncoded
    @POST("/app/v2/question/ask")
    @Headers("url_name:info")
    fun getQuestionAsk(@FieldMap params: Map<String, Any>): Flowable<Result<Answer>>

    /**
     * Returns only a Boolean, so the reply carries a yes or no and no Answer data.
     */
    @GET("/app/v2/question/auth")
    @Headers("url_name:info")
    fun getQuestionAuth(@QueryMap params: Map<String, Any>): Flowable<Result<Boolean>>

    @GET("/app/v2/question/home")
    @Headers("url_name:info")
    fun getQuestionHome(@QueryMap params: Map<String, Any>): Flowable<Result<HomePageQuestion>>


    /**
     * Decodes a bare list of Answer, while getQuestionIcList decodes a single QuestionPageTeacher
     * object.
     */
    @GET("/app/v2/question/ic")
    @Headers("url_name:info")
    fun getQuestionIc(@QueryMap params: Map<String, Any>): Flowable<Result<List<Answer>>>


    @GET("/app/v2/question/icList")
    @Headers("url_name:info")
    fun getQuestionIcList(@QueryMap params: Map<String, Any>): Flowable<Result<QuestionPageTeacher>>

    @GET("/app/v2/question/my")
    @Headers("url_name:info")
    fun getQuestionMy(@QueryMap params: Map<String, Any>): Flowable<Result<List<Answer>>>

    @FormUrlEncoded
    @POST("/app/v2/question/urge")
    @Headers("url_name:info")
    fun postQuestionUrge(@FieldMap params: Map<String, Any>): Flowable<Result<Boolean>>

}
