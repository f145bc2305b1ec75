/*
 * Builds one shared Retrofit client on top of OkHttp and hands out cached service proxies from it.
 * init must run first. It assembles an OkHttp client with timeouts, a cookie jar, a logging
 * interceptor and any extra interceptors, then a Retrofit with Gson conversion and RxJava3 call
 * adapters. getServer then creates each service interface once from that Retrofit. The logging
 * switch lives in the companion object and is read on every request, so logging can be toggled
 * without rebuilding the client.
 */
package com.garvetix.applibs.net

import android.os.SystemClock
import com.google.gson.GsonBuilder

import com.garvetix.applibs.until.ZfLog
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    /**
     * Set only by init; reading it earlier, as getServer does, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retrofit: Retrofit

    /**
     * Keyed by serviceClass.toString(); proxies cached before a later init stay bound to the
     * earlier Retrofit.
     */
    private val serviceMap: MutableMap<String, Any> = LinkedHashMap()

    fun <T> getServer(serviceClass:Class<T>):T{
        val service = serviceMap[serviceClass.toString()]
        if (service!=null){
            return service as T
        }
        val created = retrofit.create(serviceClass)
        serviceMap[serviceClass.toString()] = created!!
        return created
    }

    /**
     * Holds the single instance that the lazy instance property returns.
     */
    private object Holder {
        val INSTANCE = ApiClient()
    }

    fun init(build:Builder):ApiClient{
        val loggingInterceptor =
            Interceptor { chain ->
                val st = SystemClock.elapsedRealtime()
                val request: Request = chain.request()
                try {
                    val response: Response = chain.proceed(request)
                    if (isLog) {
                        // Peeks without consuming the body, so the caller can still read it. An
                        // unknown length (-1) becomes 0 and an empty string is logged, while
                        // Content-Length 1200 copies 1200 bytes.
                        val bakResponse = response.peekBody(response.body?.contentLength()?.coerceAtLeast(0L) ?: 0)
                        ZfLog.d(TAG, request.method + "," + response.request.url.toString())
                        val httpContent = Buffer()
                        val contentType: MediaType? = request.body?.contentType()
                        // A null body or an unknown length (-1) counts as 0, so no request body is
                        // logged.
                        if ((request.body?.contentLength() ?: 0)>0) {
                            ZfLog.v(TAG, "Content-Length=" + request.body?.contentLength())

                            // Serializes the body again into a local buffer, only for logging.
                            request.body?.writeTo(httpContent)
                            val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                            val s = contentType?.toString() ?:"";
                            /**
                             * 描述：检测网络请求参数是否是二进制数据类型。
                             * 检测网络请求参数是否是二进制数据类型。
                             */
                            if (s.contains("multipart/form-data",true)) {
                                // A multipart content type, matched case-insensitively, is never
                                // printed as text.
                                ZfLog.v(TAG, "Body is not String!")
                            } else if (isProbablyUtf8(httpContent)) {
                                // isProbablyUtf8 only copies from httpContent, so the full body is
                                // still there to read here.
                                ZfLog.d(TAG,"Body "+httpContent.readString(charset))
                            } else {
                                ZfLog.v(TAG,"Body charset is not UTF8!")
                            }
                        }
                        ZfLog.i(TAG, bakResponse.string())
                    }
                    response
                } catch (e: Exception) {
                    if (isLog) {
                        ZfLog.d(TAG, request.method + "," + request.url.toString())
                        ZfLog.w(TAG, "接口访问异常," + e.message)
                    }
                    // Rethrows after logging so the call fails exactly as it would without this
                    // interceptor.
                    throw e
                } finally {
                    // Runs on success and failure alike; elapsedRealtime is monotonic, so clock
                    // changes do not skew the time.
                    if (isLog) {
                        val et = SystemClock.elapsedRealtime()
                        ZfLog.v(TAG, "耗时:" + (et - st) + "ms")
                    }
                }
            }

        // The Builder's timeout values are taken as seconds.
        val okhttpBuilder = OkHttpClient.Builder()
            .connectTimeout(build.connectTimeout.toLong(), TimeUnit.SECONDS)
            .readTimeout(build.readTimeout.toLong(), TimeUnit.SECONDS)
            .writeTimeout(build.writeTimeout.toLong(), TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .cookieJar(CookieJarImpl())
        // The logging interceptor is added first. It therefore sees the request before these
        // interceptors change it, and the response after they process it. A null or empty list
        // adds nothing.
        if (build.interceptors!=null){
            if (build.interceptors!!.size>0){
                for (inter in build.interceptors!!){
                    okhttpBuilder.addInterceptor(inter)
                }
            }
        }

        val gson = GsonBuilder()
            .create()
        // Retrofit rejects a baseUrl whose path does not end in '/'. Service methods can return
        // RxJava3 types through the call adapter.
        retrofit = Retrofit.Builder()
            .baseUrl(build.baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(okhttpBuilder.build())
            .build()
        // Returns itself so getServer can be chained after init.
        return this
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private fun isProbablyUtf8(source: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // At most 64 bytes are copied, and copyTo leaves source unread.
            val byteCount = if (source.size < 64) source.size else 64
            source.copyTo(prefix, 0, byteCount)
            // Checks up to 16 code points. "a=1\n" passes because newline counts as whitespace,
            // but a 0x00 byte is a non-whitespace control and fails.
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(
                        codePoint
                    )
                ) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    companion object {
        /**
         * Renamed on the JVM so this property's getter does not clash with the getInstance()
         * function below.
         */
        @get:JvmName("instanceValue")
        val instance: ApiClient by lazy{ Holder.INSTANCE }
        fun getInstance(): ApiClient = instance
        /**
         * Renamed on the JVM so the property setter does not clash with setLog(Boolean).
         */
        @set:JvmName("setIsLog")
        var isLog: Boolean = false
        fun setLog(log: Boolean) { isLog = log }
        val TAG = "HttpManager"
    }


}
