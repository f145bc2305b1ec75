package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.applibs.until.ZfLog
import java.io.File
import java.io.RandomAccessFile

/**
 * On Android P and later a WebView data directory can be held by one process only. A lock file
 * left behind by a process that died still holding it makes the next WebView start fail, so a
 * lock that this process cannot take is deleted before any WebView is made.
 */
class ResolveWebView {

    fun handleWebviewDir(context: Context) {
        val dataDir = context.dataDir ?: return
        for (dir in arrayOf("app_webview", "app_hws_webview")) {
            val lockFile = File(File(dataDir, dir), "webview_data.lock")
            if (lockFile.exists()) tryLockOrRecreate(lockFile)
        }
    }

    private fun tryLockOrRecreate(lockFile: File) {
        try {
            RandomAccessFile(lockFile, "rw").use { raf ->
                val lock = raf.channel.tryLock()
                if (lock != null) {
                    lock.release()
                    return
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        // Held elsewhere or unreadable: a fresh file replaces it.
        if (lockFile.delete()) lockFile.createNewFile()
    }
}
