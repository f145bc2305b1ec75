/*
 * Declares one form-encoded POST for app version data. Each FieldMap entry is sent as a form field
 * in the body, and the reply decodes into Result<AppVersionData> on a Flowable.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.AppVersionData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _AppVersion {

   /**APP版本信息*/
  @POST("app/v1/app_version/new")
  @FormUrlEncoded
  @Headers("url_name:info")
  fun appVersion( @FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<AppVersionData>>
}
