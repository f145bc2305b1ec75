/*
 * Updates the app by two separate paths. The companion's downloadApk fetches through DownloadTask,
 * feeds progress and completion into one callback and installs as soon as a file arrives. The
 * instance method downApk instead hands the transfer to the system DownloadManager and saves its
 * id, path, size and a finished flag in the "vrLive" preferences, which ApkDownloadReceiver reads
 * back by id. Both paths end in installApk.
 */
package com.garvetix.tougu.utils.downapk

import android.app.ActivityManager
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.FileProvider

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.data.AppVersionData
import com.garvetix.tougu.Apps

import java.io.File

class DownloadApk{

    companion object {

        /**
         * Set when downloadApk starts and cleared only in its completion callback, so it stays
         * true until DownloadTask reports completion.
         */
        private var isApkDownloading = false

        fun downloadApk(
            apkUrl: String,
            version: String,
            callback: ((Int, String?, Int, Int, Int, File?) -> Unit)? = null
        ) {

            isApkDownloading = true

            val downloadTask = DownloadTask.getInstance()

            downloadTask.download(
                apkUrl,
                downloadTask.getApkDir(),
                getApkFileName(version),
                { retCode, retMsg, apkFile ->
                    callback?.invoke(retCode, retMsg, 0, 0, 0, apkFile)
                    // Completion and progress share the caller's six-argument callback. Completion
                    // passes zeros for percent, count and total, and progress passes code 0 with
                    // nulls. A null file skips installation, but the flag is cleared either way.
                    if (apkFile != null) {
                        // The application context is not an Activity, which is why
                        // installApkIntent adds FLAG_ACTIVITY_NEW_TASK.
                        installApk(Apps.instance(), apkFile)
                    }
                    isApkDownloading = false
                },
                { percent, count, total ->
                    callback?.invoke(0, null, percent, count, total, null)
                }
            )
        }

        fun isApkDownloading(): Boolean {
            return isApkDownloading
        }

        /**
         * 获得apk的文件名
         */
        fun getApkFileName(version : String): String {
            // For example, version "1.0" gives "Zfjs_1.0.apk" with the dots kept, unlike
            // getNewApkLocalFile.
            return "Zfjs_$version.apk"
        }


        private fun getDownloadSP(context: Context): android.content.SharedPreferences {
            return context.getSharedPreferences("vrLive", Context.MODE_PRIVATE)
        }

        /**
         * Writes all four keys in one synchronous commit and returns whether it succeeded. The
         * finished flag is always reset to false here, so only setDownloadFinish can set it.
         */
        fun setDownloadingInfo(context: Context,apkSize : Long, localUrl: String, downloadId: Long): Boolean {
            val sp = getDownloadSP(context)
            val editor = sp.edit()
            editor.putLong("apkSize",apkSize)
            editor.putString("apkLoadUrl", localUrl)
            editor.putLong("apkId", downloadId)
            editor.putBoolean("apkDownloadFinish",false)
            return editor.commit()
        }

        fun setDownloadFinish(context: Context):Boolean{
            val sp = getDownloadSP(context)
            val editor = sp.edit()
            editor.putBoolean("apkDownloadFinish",true)
            return editor.commit()
        }

        fun isDownloadFinish(context: Context):Boolean{
            val sp = getDownloadSP(context)
            return sp.getBoolean("apkDownloadFinish",false)
        }

        fun getDownloadSize(context: Context):Long{
            val sp = getDownloadSP(context)
            return sp.getLong("apkSize",0)
        }



        /**
         * Returns 0 when nothing is saved. The receiver compares this value with each broadcast's
         * download id.
         */
        fun getDownloadingId(context: Context): Long {
            val sp = getDownloadSP(context)
            return sp.getLong("apkId", 0)
        }

        fun getLocalUrl(context: Context): String? {
            val sp = getDownloadSP(context)
            return sp.getString("apkLoadUrl", null)
        }

        /**
         * 获得新下载的apk的文件名
         */
        fun getNewApkLocalFile(versionName : String): String {
            // For example, version "2.1.0" becomes zftg_2_1_0.apk inside the folder that
            // getNewApkLocalDir names.
            return getNewApkLocalDir() + "/zftg_" + versionName.replace(".","_") + ".apk"
        }

        fun getNewApkLocalDir(): String {
            return "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}/示例应用/"
        }

        // 获取文件uri
        fun fileToUri(context: Context, file : File): Uri {
            val uri: Uri
            if (Build.VERSION.SDK_INT >= 24) {
                //android 7.0 android.support.v4.content.FileProvider
                // 或 androidx.core.content.FileProvider
                uri = FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileProvider",
                    file)
            } else {
                uri = Uri.fromFile(file)
            }
            return uri
        }


        /**
         * 调用安装apk Intent
         */
        fun installApkIntent(context: Context, apkFile: File): Intent {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val uri: Uri
            if (Build.VERSION.SDK_INT >= 24) {
                //android 7.0 android.support.v4.content.FileProvider
                // 或 androidx.core.content.FileProvider
                uri = fileToUri(context, apkFile)
                // Without this grant the installer could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(apkFile)
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            return intent
        }

        /**
         * 安装apk
         */
        fun installApk(context: Context, apkFile: File): Boolean {
            try {
                // Any failure to launch is logged and reported as false, such as no activity
                // handling the intent or a FileProvider exception from building the URI.
                context.startActivity(installApkIntent(context, apkFile))
                return true
            } catch (ex: Exception) {
                ZfLog.printStackTrace(ex)
                return false
            }
        }

        /**
         * 判断app是否处于前台运行状态
         */
        fun isAppForeground(context: Context): Boolean {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // 获取当前运行的task
            val taskList = am.getRunningTasks(1)
            // Only the single most recent task is read. The app counts as foreground only when
            // that task's top activity has this package name, and an empty list or missing
            // activity gives false.
            if (taskList.isEmpty()) {
                return false
            } else {
                val topActivity = taskList[0].topActivity

                return !(topActivity == null || TextUtils.isEmpty(topActivity.packageName) || topActivity.packageName != context.packageName)
            }
        }
    }

    fun downApk(context: Context, appVersion: AppVersionData) {
        val name = getAppName(context)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = DownloadManager.Request(Uri.parse(appVersion.linkUrl))
        // 通知栏显示的类型
        request.setMimeType("application/vnd.android.package-archive")
        // 通知栏显示的标题
        request.setTitle(name)
        val localUrl = getNewApkLocalFile(appVersion.version)
        val localFile: File?
        localFile = File(localUrl)
        request.setDestinationUri(Uri.fromFile(localFile))
        // The download is hidden from the Downloads UI. The returned id is saved together with the
        // size and target path, because the receiver and getDownloadPercent match on it.
        val downloadId = downloadManager.enqueue(request.setVisibleInDownloadsUi(false))
        Toast.makeText(context, "后台下载更新中", Toast.LENGTH_LONG).show()
        setDownloadingInfo(context,appVersion.size,localUrl,downloadId)
    }

    /**
     * 获取应用程序名称
     */
    @Synchronized
    fun getAppName(context: Context): String? {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                context.packageName, 0)
            // labelRes is 0 when the label is a literal string rather than a resource. getString
            // then throws, and the method returns null.
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }

        return null

    }


}
