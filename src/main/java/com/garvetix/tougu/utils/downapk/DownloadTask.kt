/*
 * Downloads a URL into a file on a background thread pool and reports the outcome through a
 * callback. download queues the work, and downloadFile does it in three steps: it resolves the
 * target directory, streams the response into a uniquely named temporary file beside the target
 * while reporting percent progress, then deletes any existing target and renames the temporary
 * file onto it. Result codes are 200 on success, -1 when no directory is available, 100 on an
 * IOException and 199 when the rename fails. getPdfDir and getApkDir build directory strings under
 * the app's external files area that callers can pass in as dir.
 */
package com.garvetix.tougu.utils.downapk

import com.garvetix.applibs.until.ZfLog
import com.garvetix.tougu.Apps
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadTask {
    companion object {
        private const val TAG = "DownloadTask"

        /**
         * Gives Java callers the lazily created singleton; the property getter is renamed so its
         * JVM name does not clash with this method.
         */
        @JvmStatic fun getInstance() = instance
        @get:JvmName("lazyInstance")
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadTask()
        }
    }

    /**
     * A core size of 1 with an unbounded LinkedBlockingQueue keeps the pool at one thread, because
     * ThreadPoolExecutor adds threads above core only when the queue refuses a task, so downloads
     * run one at a time in submission order.
     */
    private val downloadPool = ThreadPoolExecutor(
        1, 10, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()
    )

    /**
     * 在线程池中下载
     */
    fun download(
        downloadUrl: String,
        dir: String,
        fileName: String,
        result: (code: Int, msg: String?, file: File?) -> Unit,
        process: ((percent: Int, current: Int, total: Int) -> Unit)? = null
    ) {
        // result and process are invoked on the pool thread, not on the caller's thread.
        downloadPool.execute {
            downloadFile(downloadUrl, dir, fileName, result, process)
        }
    }

    /**
     * 下载文件
     * 返回下载结果和文件
     */
    private fun downloadFile(
        downloadUrl: String,
        dir: String,
        fileName: String,
        result: (code: Int, msg: String?, file: File?) -> Unit,
        process: ((percent: Int, current: Int, total: Int) -> Unit)? = null
    ) {
        ZfLog.v(TAG, downloadUrl)
        var directory: File? = null
        // An empty dir leaves directory null and ends in the -1 result; a directory that cannot be
        // created falls back to the app's external cache dir.
        if (dir.isNotEmpty()) {
            directory = File(dir)
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    directory = Apps.instance().externalCacheDir
                }
            }
        }
        if (directory == null) {
            result(-1, "目录创建失败!", null)
            return
        }
        try {
            val downloadUri = URL(downloadUrl)
            val conn = downloadUri.openConnection() as HttpURLConnection
            conn.connect()
            // contentLength is -1 when the server sends no length, and then every progress value
            // below is 0.
            val totalSize = conn.contentLength //文件大小最大位Integer.maxValue字节

            val input = conn.inputStream
            // An empty fileName takes the last URL path segment, so /files/app.apk gives app.apk.
            val file = File(directory, fileName.ifEmpty { downloadUri.path.substringAfterLast('/') })
            // The loop appends fresh millisecond stamps until the name is unused, so an earlier
            // partial file is never written into.
            var cacheFile : File = File("${file.path}.${System.currentTimeMillis()}")
            while (cacheFile.exists()) {
                cacheFile = File("${file.path}.${System.currentTimeMillis()}")
            }
            ZfLog.v(TAG, "DownloadName:${downloadUri.path},CacheName:${cacheFile.name},File Size:$totalSize")
            val output = FileOutputStream(cacheFile)
            val buffer = ByteArray(4 * 1024) //缓冲数组,4KB
            var count = 0 //读取的总大小
            // Starting at -1 makes the first chunk report progress even when it is 0%.
            var progress = -1
            try {
                do {
                    val len = input.read(buffer)
                    if (len == -1) {
                        break
                    }
                    output.write(buffer, 0, len)
                    count += len
                    // With totalSize 10000 and count 4096 this gives 40; the callback fires only
                    // when the integer percent changes.
                    val curProgress = if (totalSize > 0) (100.0 * count / totalSize).toInt() else 0
                    if (curProgress != progress) {
                        progress?.let { }
                        process?.invoke(curProgress, count, totalSize)
                        // count equals len only after the first read.
                        if (count == len || count == totalSize) {//只在第一次读取和读取完成时打印进度
                            ZfLog.v(TAG, "$curProgress%")
                        }
                        progress = curProgress
                    }
                } while (true)
            } catch (e: IOException) {
                // The partial temp file is removed and the exception rethrown to the outer catch,
                // which reports code 100.
                output.close()
                cacheFile.delete()
                throw e
            } finally {
                output.close()
                input.close()
                conn.disconnect()
            }

            // The old target is removed first because File.renameTo does not reliably replace an
            // existing file.
            if (file.exists()) {
                file.delete()
            }
            if (cacheFile.renameTo(file)) {
                result(HttpURLConnection.HTTP_OK, null, file)
                ZfLog.v(TAG,	"LocalPath:${file.path},File Size=${file.length()}")
            } else {
                // On this path the finished temp file stays on disk under its stamped name.
                result(199, "重命名失败", null)
            }
        } catch (e: IOException) {
            ZfLog.printStackTrace(TAG,e)
            result(100, "下载失败!", null)
        }
    }

    /**
     * 获取pdf下载目录
     */
    fun getPdfDir() = "${Apps.instance().getExternalFilesDir("pdfFile")?.path}/"

    /**
     * 获取apk下载目录
     */
    fun getApkDir() = "${Apps.instance().getExternalFilesDir("apk")?.path}/"

}
