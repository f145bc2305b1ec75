package com.garvetix.tougu.utils

/**
 * Formats a video length given in seconds as "mm:ss", or "h:mm:ss" from one hour upward.
 */
class SecondsToHours {

    fun formatTimeS(seconds: Int): String {
        val s = if (seconds < 0) 0 else seconds
        val hours = s / 3600
        val minutes = s % 3600 / 60
        val secs = s % 60
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, secs)
        else String.format("%02d:%02d", minutes, secs)
    }
}
