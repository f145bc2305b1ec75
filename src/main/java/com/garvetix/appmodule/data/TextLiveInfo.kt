package com.garvetix.appmodule.data

/**
 * IsLiveDate is a plain Int, not a Boolean; match it against isLive or notLive.
 */
data class TextLiveInfo(
        var IsLiveDate: Int,
        var LiveContent: String?
) {
        companion object {
                const val isLive = 1
                const val notLive = 0
        }
}
