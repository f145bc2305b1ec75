/*
 * Collects HTTP client settings through chained setters that each return this builder, then build
 * hands the builder to ApiClient's shared instance through init. Timeouts default to 15, the log
 * tag to http_log.
 */
package com.garvetix.applibs.net

import okhttp3.Interceptor

class Builder {
    /**
     * Stays null until the first addIntercept; interceptors keep the order in which they were
     * added.
     */
    var interceptors: MutableList<Interceptor>? = null

    constructor()

    /**
     * baseUrl is assigned after its property initializer has run, so this replaces the default.
     */
    constructor(url: String) {
        baseUrl = url
    }

    fun addIntercept(interceptor: Interceptor): Builder {
        if (interceptors == null) {
            interceptors = ArrayList<Interceptor>()
        }
        interceptors?.add(interceptor)
        return this
    }

    fun build(): ApiClient {
        return ApiClient.Companion.getInstance().init(this)
    }

    //默認连接读超时间
    var connectTimeout: Long = 15

    fun setConnectTime(connectTimeout: Long): Builder {
        this.connectTimeout = connectTimeout
        return this
    }

    var readTimeout: Long = 15

    fun setReadTime(readTimeout: Long): Builder {
        this.readTimeout = readTimeout
        return this
    }

    var writeTimeout: Long = 15

    fun setWriteTime(writeTimeout: Long): Builder {
        this.writeTimeout = writeTimeout
        return this
    }

    //日志打印的tag
    var logTag: String = "http_log"

    fun setLogTag_2(logTag: String): Builder {
        this.logTag = logTag
        return this
    }

    //baseUrl
    var baseUrl: String = "http://test.com"

    fun setBaseUrl_2(baseUrl: String): Builder {
        this.baseUrl = baseUrl
        return this
    }
}
