/*
 * Keeps cookies in memory, grouped by host; OkHttp calls loadForRequest before a request and
 * saveFromResponse after a response, both synchronized on this jar.
 */
package com.garvetix.applibs.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl : CookieJar {
    private val memoryCookies = HashMap<String, MutableList<Cookie>>()

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // Expects the host's list to exist already; loadForRequest creates it on that host's first
        // request.
        val oldCookies = memoryCookies[url.host]
        val needRemove = ArrayList<Cookie>()
        for (newCookie in cookies) {
            for (oldCookie in oldCookies!!) {
                if (newCookie.name == oldCookie.name) {
                    needRemove.add(oldCookie)
                }
            }
        }
        oldCookies!!.removeAll(needRemove)
        // A new cookie drops any stored one of the same name even if it is itself expired, so an
        // expired sid removes the old sid and adds nothing.
        oldCookies.addAll(cookies.filter { it.expiresAt > System.currentTimeMillis() })
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        var cookies = memoryCookies[url.host]
        if (cookies == null) {
            cookies = ArrayList()
            memoryCookies[url.host] = cookies
        }
        return ArrayList(cookies)
    }
}
