/*
 * Checks how UrlInterceptor rewrites request URLs. routed() chains UrlInterceptor before a last
 * interceptor, which records the outgoing URL and answers a stub 200 without any network. A
 * url_name header selects the service; the host comes from the backend system property read by
 * BaseHttpUrls.setBaseUrl.
 */
package com.garvetix.appmodule.net.url

import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class UrlInterceptorTest {

    /** Sends a Retrofit-style request through UrlInterceptor and returns the url that would go out. */
    private fun routed(urlName: String?): String {
        var sent = ""
        // Interceptors run in the order added, so the recorder sees the URL after UrlInterceptor
        // has changed it.
        val client = OkHttpClient.Builder()
            .addInterceptor(UrlInterceptor())
            .addInterceptor { chain ->
                sent = chain.request().url.toString()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("".toResponseBody()).build()
            }.build()
        val request = Request.Builder().url("http://test.com/app/v1/banner")
        if (urlName != null) request.header("url_name", urlName)
        client.newCall(request.build()).execute().close()
        return sent
    }

    /**
     * The property's value is captured when the test class is created, so restore() can put back
     * exactly what was there, including its absence.
     */
    private val configured: String? = System.getProperty(BaseHttpUrls.BACKEND_KEY)

    @After
    fun restore() {
        if (configured == null) System.clearProperty(BaseHttpUrls.BACKEND_KEY) else System.setProperty(BaseHttpUrls.BACKEND_KEY, configured)
        // Clears the base URLs the test set, so later tests start without the local backend.
        BaseHttpUrls.setBaseUrl(false, "")
    }

    @Test
    fun eachUrlNameGoesToItsHostOnTheConfiguredBackend() {
        System.setProperty(BaseHttpUrls.BACKEND_KEY, "http://127.0.0.1:18681")
        // setBaseUrl reads the property here, so the property must be set first.
        BaseHttpUrls.setBaseUrl(false, "2.9.5")
        for (tag in listOf("info", "fei", "live", "mdc", "logger", "behavior")) {
            // Each tag becomes the first path segment on the configured host, ahead of the
            // original path.
            assertEquals("http://127.0.0.1:18681/$tag/app/v1/banner", routed(tag))
        }
        // The socket address derives from the same backend, using the ws scheme and its own path.
        assertEquals("ws://127.0.0.1:18681/mdc-ws", BaseHttpUrls.urlMdcSocket)
    }

    @Test
    fun requestWithoutUrlNameKeepsItsUrl() {
        assertEquals("http://test.com/app/v1/banner", routed(null))
    }
}
