/*
 * Posts one high-priority, ongoing notification whose full-screen action opens the install intent
 * for the downloaded APK. sendNotificationFullScreen cancels the app's existing notifications,
 * creates the silent high-importance channel and posts notification id 1. It uses the
 * NotificationManager that is cached in manager after the first lookup. On API levels below 26
 * nothing is posted.
 */
package com.garvetix.tougu.utils.downapk

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.garvetix.tougu.R
import java.io.File

object NotificationUtils {
    private const val ID = "channel_1"
    private const val NAME = "notification"

    /**
     * Holds the system NotificationManager rather than the Context across calls.
     */
    @SuppressLint("StaticFieldLeak")
    private var manager: NotificationManager? = null

    private fun getNotificationManagerManager(context: Context): NotificationManager? {
        if (manager == null) {
            manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }
        return manager
    }

    /**
     * 发送高优先级通知，使锁屏亮屏
     */
    fun sendNotificationFullScreen(
        context: Context,
        title: String?,
        content: String?
    ) {
        // Notification channels exist only from API 26, so older versions skip the whole method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // cancelAll removes every notification the app has posted, not only ones from this
            // helper.
            clearAllNotification(context)
            val channel =
                NotificationChannel(ID, NAME, NotificationManager.IMPORTANCE_HIGH)
            channel.setSound(null, null)
            getNotificationManagerManager(context)?.createNotificationChannel(channel)
            val notification = getChannelNotificationQ(context, title, content)
            getNotificationManagerManager(context)?.notify(
                1,
                notification
            )
        }
    }

    /**
     * 清楚所有通知栏信息
     */
    private fun clearAllNotification(context: Context) {
        getNotificationManagerManager(context)?.cancelAll()
    }

    private fun getChannelNotificationQ(
        context: Context,
        title: String?,
        content: String?
    ): Notification {
        // The intent comes from DownloadApk, built from the local APK path it reports for this
        // context.
        val notifyIntent = DownloadApk.installApkIntent(context, File(DownloadApk.getLocalUrl(context)))
        // From API 31 a PendingIntent must declare its mutability, and FLAG_IMMUTABLE does so;
        // older versions use FLAG_UPDATE_CURRENT so the PendingIntent for request code 0 takes the
        // new intent's extras.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            PendingIntent.getActivity(
                context, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE
            )
        }else{
            PendingIntent.getActivity(
                context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // Maximum priority, CATEGORY_CALL and a full-screen intent let the system show this over
        // the lock screen, and setOngoing keeps the user from swiping it away.
        val builder = NotificationCompat.Builder(context, ID)
            .setSmallIcon(R.mipmap.logo_icons)
            .setContentTitle(title) //标题
            .setContentText(content) //内容
            .setSound(null)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setFullScreenIntent(pendingIntent, true)
        return builder.build()
    }
}
