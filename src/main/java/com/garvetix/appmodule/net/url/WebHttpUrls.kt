/*
 * Holds relative H5 page and API paths and turns them into full addresses by putting the info base
 * URL from BaseHttpUrls in front.
 */
package com.garvetix.appmodule.net.url

import com.garvetix.applibs.net.ApiClient
import com.garvetix.applibs.until.ZfLog

object WebHttpUrls {
    const val URL_FEED_BACK = "app/feedback/index.html?showNav=0"
    const val URL_ZI_XUN = "app/index.html?id=17&showNav=0"
    const val URL_REWARD_RECORD = "app/vite/index.html#/awardHistory"
    const val URL_QA_RULE = "app/vite/#/questionRules?showNav=0"
    const val URL_NINE_TURN_NOTE = "app/indicators/index.html?showNav=0"
    const val URL_PRIVACY_POLICY = "app/advisory/privacyPolicy.html"
    const val URL_PROTOCOL = "app/advisory/agreement.html"
    const val URL_ABOUTS = "app/advisory/aboutUs.html"
    const val URL_DISCLAIMER = "app/advisory/disclaimer.html"
    const val AI_DIAGNOSIS_STOCK__TIME_URL = "app/v1/user_behavior/ai_diagnosis_stock_time"

    /**
     * Unlike the other paths, this one starts with a slash, and concatenation keeps that slash.
     */
    const val INFO_NEW_REFRESH_TOKEN_URL =
        "/user/v1/userinfo/snap_vt"


    fun getH5Url(url: String): String {
        val webUrl: String
        // Both branches build the same address; a path that doesn't start with "app/" only adds a
        // warning log first.
        if (url.startsWith("app/")) {
            webUrl = getH5Url(BaseHttpUrls.getUrlInfo(), url)
        } else {
            ZfLog.w(ApiClient.TAG, "getWebUrl(),确保H5地址一定存在?:${BaseHttpUrls.getUrlInfo()}$url")
            webUrl = getH5Url(BaseHttpUrls.getUrlInfo(), url)
        }
        return webUrl

    }

    fun getH5Url(baseUrl: String = BaseHttpUrls.getUrlInfo(), url: String): String {
        // This is plain concatenation, so the base must supply any "/" the path lacks.
        return baseUrl + url
    }


}
