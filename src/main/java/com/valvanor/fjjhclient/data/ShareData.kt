/*
 * Holds the title, summary, link, thumbnail and app and mini program identifiers for one share,
 * with overloaded constructors that fill progressively more fields; implementing Serializable lets
 * instances go through Java serialization.
 */
package com.valvanor.fjjhclient.data

import java.io.Serializable

class ShareData : Serializable{

    var appId = "YOUR_WECHAT_APP_ID"
    var miniPId = "YOUR_MINI_PROGRAM_ID"

    var title = ""
    var summary = ""
    var targetUrl = ""
    var thumb = ""
    /**
     * No constructor sets contentType or contentId, so both stay -1 unless assigned after
     * construction.
     */
    var contentType = -1
    var contentId = -1

    constructor()

    /**
     * targetUrl stays empty, and appId and miniPId keep their initial values.
     */
    constructor( title: String, summary: String, thumb: String) {
        this.title = title
        this.summary = summary
        this.thumb = thumb
    }

    constructor(title: String, summary: String, targetUrl: String, thumb: String) {
        this.title = title
        this.summary = summary
        this.targetUrl = targetUrl
        this.thumb = thumb
    }

    /**
     * miniPId comes second, between title and summary, so positional arguments must follow this
     * order rather than the field order.
     */
    constructor(title: String, miniPId: String, summary: String, targetUrl: String, thumb: String) {
        this.title = title
        this.miniPId = miniPId
        this.summary = summary
        this.targetUrl = targetUrl
        this.thumb = thumb
    }

    constructor(appId: String,title: String, miniPId: String, summary: String, targetUrl: String, thumb: String) {
        this.appId = appId
        this.title = title
        this.miniPId = miniPId
        this.summary = summary
        this.targetUrl = targetUrl
        this.thumb = thumb
    }

    /**
     * contentType and contentId are left out of this text.
     */
    override fun toString(): String {
        return "ShareData(appId='$appId', miniPId='$miniPId', title='$title', summary='$summary', targetUrl='$targetUrl', thumb='$thumb')"
    }
}
