package com.garvetix.appmodule.data

/**
 * The three URLs are plain strings, not parsed or validated here.
 */
data class WebUrl(
    val agentUrl: String,
    val tcpUrl: String,
    val webUrl: String
)
