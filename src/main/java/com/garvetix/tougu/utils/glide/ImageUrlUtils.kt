package com.garvetix.tougu.utils.glide

import com.garvetix.appmodule.net.url.BaseHttpUrls

/**
 * Image paths from the servers may be relative. An absolute http(s) URL is kept, a relative path
 * is put under its host, and a null or empty one becomes "".
 */
object ImageUrlUtils {

    /** Avatars and pictures of live-room messages live on the live host. */
    @JvmStatic
    fun parseLiveAvatar(url: String?): String = parse(url, BaseHttpUrls.urlLive)

    /** Pictures of info content (stock pools, articles) live on the info host. */
    @JvmStatic
    fun parseImageUrl(url: String?): String = parse(url, BaseHttpUrls.urlInfo)

    private fun parse(url: String?, host: String): String {
        if (url.isNullOrEmpty()) return ""
        if (url.startsWith("http://") || url.startsWith("https://")) return url
        return host + url
    }
}
