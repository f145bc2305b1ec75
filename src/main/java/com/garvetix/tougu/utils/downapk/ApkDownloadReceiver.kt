/*
 * Watches DownloadManager broadcasts for the one download whose id DownloadApk saved in shared
 * preferences. A success marks the record finished and posts a notification, and the installer
 * opens only when this app is in front. A failure clears the record. getDownloadPercent reads the
 * same row to report progress, so every lookup depends on DownloadApk.downApk having stored the id
 * first.
 */
package com.garvetix.tougu.utils.downapk

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast

import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.constance.StatisticsCons

import java.io.File
import java.text.DecimalFormat

/**
 * 功能描述：下载状态广播监听
 **/
@Deprecated(message = "未使用")
class ApkDownloadReceiver : BroadcastReceiver() {

    private var downloadManager: DownloadManager? = null

    override fun onReceive(context: Context, data: Intent) {
        // An intent without the extra yields -1, while getDownloadingId returns 0 when nothing is
        // stored, so such intents never match.
        val downloadId: Long = data.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

        if (downloadId == DownloadApk.getDownloadingId(context)) {
            downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val query = DownloadManager.Query()
            val cursor = downloadManager!!.query(query.setFilterById(downloadId))
            try {
                if (!cursor.moveToFirst()) return
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        //下载完成时
                        DownloadApk.setDownloadFinish(context)
                        NotificationUtils.sendNotificationFullScreen(context,"新版本安装","下载完成")

                        // In the background the notification is the only signal, and the finished
                        // flag stays set for later checks.
                        if(!DownloadApk.isAppForeground(context)) return
                        val localUrl = DownloadApk.getLocalUrl(context)
                        if(localUrl.isNullOrEmpty()){
                            ZfLog.e("url","下载的文件记录不存在")
                            return
                        }
                        val downLoadFile = File(localUrl)
                        DownloadApk.installApk(context,downLoadFile)
                    }
                    DownloadManager.STATUS_FAILED -> {
                        //下载失败时
                        DownloadApk.setDownloadingInfo(context,0,"",0)
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show()
                    }
                }
            } finally {
                cursor.close()
            }
        }
    }

    /**
     * 获取现在的下载进度
     */
    fun getDownloadPercent(context: Context): Int {
        val downloadManager = context
            .getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val query = DownloadManager.Query()
        query.setFilterById(DownloadApk.getDownloadingId(context))
        val c = downloadManager.query(query)
        try {
            if (c.moveToFirst()) {
                val sizeIndex = c
                    .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                val total = c
                    .getLong(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                val size = c.getLong(sizeIndex)
                // DownloadManager reports -1 until the size is known, and 0 bytes would divide by
                // zero, so 0 percent is returned.
                if (total <= 0) return 0
                val formatSize = DecimalFormat("#.00")
                StatisticsCons.totalApk =  "${formatSize.format(total.toDouble() / 1024.0 / 1024.0)}Mb"
                // The product is computed as a Long before dividing, so small fractions survive.
                // For example, 5242880 of 10485760 bytes gives 524288000 / 10485760 = 50, and the
                // total is published as 10.00Mb.
                return (size * 100 / total).toInt()
            }
        } catch (e: Exception) {
        } finally {
            c?.close()
        }
        return 0
    }


    private fun startInstallPermissionSettingActivity(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
