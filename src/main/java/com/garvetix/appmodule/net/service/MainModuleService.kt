/*
 * Joins seven service interfaces into one type, so a single Retrofit proxy serves all of their
 * endpoints, and adds one form-encoded POST for page statistics whose path the caller supplies at
 * call time.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.api.ApiInterface
import com.garvetix.appmodule.net.service.app.AppInterface
import com.garvetix.appmodule.net.service.application.ApplicationInterface
import com.garvetix.appmodule.net.service.behavior.BehaviorInterface
import com.garvetix.appmodule.net.service.customer.CustomerInterface
import com.garvetix.appmodule.net.service.live.LiveInterface
import com.garvetix.appmodule.net.service.tushare.MainInterface

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface MainModuleService : AppInterface,
        ApplicationInterface, BehaviorInterface,
        CustomerInterface, ApiInterface,LiveInterface,
        MainInterface{

    /**
     * With encoded = true, urlPath is inserted as given, so slashes in it form path segments
     * instead of being escaped; each map entry is sent as a form field.
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("{urlPath}")
    fun pageStatistics(@FieldMap map: Map<String, @JvmSuppressWildcards Any>,
                       @Path(value = "urlPath", encoded = true) urlPath: String):
            Flowable<Result<String>>
}
