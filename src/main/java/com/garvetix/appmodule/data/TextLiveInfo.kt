package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * isLiveDate is a plain Int, not a Boolean; match it against isLive or notLive.
 */
data class TextLiveInfo(
        @SerializedName("IsLiveDate") var isLiveDate: Int,
        @SerializedName("LiveContent") var liveContent: String?
) {
        companion object {
                const val isLive = 1
                const val notLive = 0
        }
}
