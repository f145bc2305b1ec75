/*
 * Reads the stored "token" preference anew for every request, so a login or logout applies from
 * the next call; a null or empty token sends the request unchanged.
 */
package com.garvetix.appmodule.net.url

import com.garvetix.applibs.until.PreferenceUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 公共参数：登录后每个请求带上 token（Authorization: Bearer token）
 */
class ParamInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = PreferenceUtil.getPreferenceByKey("token")
        if (token.isNullOrEmpty()) return chain.proceed(chain.request())
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
    }
}
