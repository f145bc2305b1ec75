package com.garvetix.applibs.until

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build

object ToolUntil {

    fun dpToPxInt(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    /** The app's version name, "" when it can't be read. */
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    /** The app's version code, 0 when it can't be read. */
    fun getVersionCode(context: Context): Long {
        return try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    /**
     * True when version newVersion is higher than current, comparing dot-separated numbers in
     * order ("2.10.0" is higher than "2.9.5"); a part that is not a number counts as 0.
     */
    fun isApkUpdate(newVersion: String?, current: String?): Boolean {
        val newParts = (newVersion ?: "").split(".")
        val currentParts = (current ?: "").split(".")
        for (i in 0 until maxOf(newParts.size, currentParts.size)) {
            val newPart = newParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val currentPart = currentParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (newPart != currentPart) return newPart > currentPart
        }
        return false
    }

    /** Wraps text as an HTML page that fits the screen width, for WebView.loadData. */
    fun dealWebStr(text: String?): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">" +
                "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>" +
                (text ?: "") + "</body></html>"
    }
}
