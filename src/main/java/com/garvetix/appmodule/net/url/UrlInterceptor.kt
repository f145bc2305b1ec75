package com.garvetix.appmodule.net.url

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

class UrlInterceptor(private val headTag: String = "url_name") : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val headerValues = originalRequest.headers(headTag)
        // If the header appears more than once, only its first value is used.
        if (headerValues.size>0){
            val urlName = headerValues[0]
            val newBaseUrl: HttpUrl? = getNewBaseUrl(urlName)
            val oldHttpUrl = originalRequest.url.toString()
            // This is a plain string replace, so only URLs that contain that exact prefix change.
            return chain.proceed(builder.url(oldHttpUrl.replace("http://test.com/", newBaseUrl.toString())).build())
        }else{
            return chain.proceed(originalRequest)
        }
    }

    private fun getNewBaseUrl(headerValue: String): HttpUrl? {
        var newUrl: HttpUrl? = null
        // A name that matches no branch leaves the result null.
        when (headerValue) {
            "live" -> newUrl =
                BaseHttpUrls.getUrlLive().toHttpUrlOrNull()
            "logger" -> newUrl =
                BaseHttpUrls.getUrlLog().toHttpUrlOrNull()
            "info" -> newUrl =
                BaseHttpUrls.getUrlInfo().toHttpUrlOrNull()
            "behavior" -> newUrl =
                BaseHttpUrls.getUrlBehavior().toHttpUrlOrNull()
            "fei" -> newUrl =
                BaseHttpUrls.getUrlBase().toHttpUrlOrNull()
            "mdc" -> newUrl =
                BaseHttpUrls.getUrlMdc().toHttpUrlOrNull()
            else -> {
            }
        }
        return newUrl
    }
}
