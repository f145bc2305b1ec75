/*
 * Catches every uncaught exception once the singleton is first accessed. It writes the stack trace
 * plus device, build and user fields to a timestamped file in the error directory, then passes the
 * crash on to the handler that was installed before. Later, uploadErrorToServer works on a
 * background thread. It first prunes that directory: duplicate contents by MD5, MD5s already
 * reported, and files older than 90 days. It then posts the remaining files one at a time,
 * deleting each after success and storing its MD5 in MMKV so that an identical file is deleted on
 * a later pass.
 */
package com.garvetix.tougu.utils

import android.os.Build

import com.tencent.mmkv.MMKV
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.net.ApiClient
import com.garvetix.applibs.until.FileUtils
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.net.service.MainModuleService
import com.garvetix.tougu.Apps

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat

class ExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {

    private val TAG = "ExceptionHandler"

    companion object {
        // Callers call getInstance(); the getter is renamed so the two don't clash.
        @JvmStatic fun getInstance() = instance
        /**
         * Lazy SYNCHRONIZED creation yields one instance, so the init block swaps the process
         * handler once.
         */
        @get:JvmName("lazyInstance")
        val instance: ExceptionHandler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ExceptionHandler()
        }
    }

    /**
     * Initializers run in declaration order, so this captures the previous handler before init
     * replaces it; moved below init it would capture this object and forward to itself.
     */
    private var defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()

    //已上报过的错误日志文件的md5
    private var uploadLogMd5Set: MutableSet<String> = mutableSetOf()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * The file is written before chaining, because the previous handler usually ends the process.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {

        saveErrorLog(e)

        defaultUncaughtExceptionHandler?.uncaughtException(t, e)
    }

    /**
     * The name is the simple class name, an underscore, a yyyyMMdd_HHmmss stamp and ".error.txt",
     * so two same-type crashes in one second share one file. The finally block finishes activities
     * and closes the log even when writing fails.
     */
    private fun saveErrorLog(e: Throwable) {

        try {
            val errorFile = File(FileUtils.getErrorDirectory(),
                    "${e.javaClass.simpleName}_${SimpleDateFormat("yyyyMMdd_HHmmss").format(System.currentTimeMillis())}.error.txt")
            val saveData = FileOutputStream(errorFile)

            // The trace's first line is the throwable's own text, which the upload later sends as
            // the type field.
            saveData.write(e.stackTraceToString().toByteArray(Charsets.UTF_8))
            saveData.write("\n".toByteArray(Charsets.UTF_8))

            saveData.write("\nBRAND=${Build.BRAND}".toByteArray(Charsets.UTF_8))
            saveData.write("\nMODEL=${Build.MODEL}".toByteArray(Charsets.UTF_8))
            saveData.write("\nVERSION.RELEASE=${Build.VERSION.RELEASE}".toByteArray(Charsets.UTF_8))
            saveData.write("\nVERSION.SDK_INT=${Build.VERSION.SDK_INT}".toByteArray(Charsets.UTF_8))
            saveData.write("\nMANUFACTURER=${Build.MANUFACTURER}".toByteArray(Charsets.UTF_8))
            saveData.write("\n".toByteArray(Charsets.UTF_8))

            saveData.write("\nVERSION_NAME=2.9.5".toByteArray(Charsets.UTF_8))
            saveData.write("\nVERSION_CODE=167".toByteArray(Charsets.UTF_8))
            saveData.write("\nDEBUG=false,HTTP=${Apps.isHttpTest()}".toByteArray(Charsets.UTF_8))
            saveData.write("\n".toByteArray(Charsets.UTF_8))

            saveData.write("\nid=${PreferenceUtil.getPreferenceByKeyInt("user_id")}".toByteArray(Charsets.UTF_8))
            saveData.write("\nnickName=${PreferenceUtil.getPreferenceByKey("nike_name")}".toByteArray(Charsets.UTF_8))
            saveData.write("\nlevel=${PreferenceUtil.getPreferenceByKeyInt("loginType")}".toByteArray(Charsets.UTF_8))
            saveData.write("\n".toByteArray(Charsets.UTF_8))

            saveData.flush()
            saveData.close()

            ZfLog.printStackTrace(e)


        } catch (e2: Exception) {
            e2.printStackTrace()
        } finally {
            ZfLog.e("ZfLog", "异常退出!")
            AppManager.get().finishAllActivity()
            ZfLog.closeLogFile()
        }
    }

    /**
     * Synchronized plus the flag keeps a second call from starting another upload thread while one
     * runs; the flag is cleared on both exits.
     */
    @Synchronized
    fun uploadErrorToServer() {
        if (isUploading) {
            return
        }

        isUploading = true
        Thread {
            instance.compareLogFileAndDelete()

            var files = getErrorFiles()

            if (files.isNullOrEmpty()) {
                isUploading = false
                return@Thread
            }

            ZfLog.v(TAG, "存在异常!")
            // The directory is re-listed after each upload, so files written meanwhile are also
            // sent. The first failed post ends the loop and leaves the rest for a later call.
            while (!files.isNullOrEmpty()) {
                NetworkUtils.isNet()

                val fileBuff = StringBuffer()
                val file = files[0]
                val content = instance.getErrorFileToString(file)
                fileBuff.append("\n\n\n")
                fileBuff.append(file.name)
                fileBuff.append("\n")
                fileBuff.append(content)

                if (!httpSaveLog(content.substringBefore("\n"),
                                fileBuff.toString())) {
                    ZfLog.w(TAG, "上传日志失败,终")
                    break
                }

                ZfLog.i(TAG, "异常已上报！file=$file")

                // The hash is taken before the delete because it needs the file; a null or empty
                // hash is not recorded.
                getFileMd5(file)?.let {
                    if (it == "") {
                        return@let
                    }
                    uploadLogMd5Set.add(it)
                }

                file.delete()

                // The whole set is saved after each file, so progress survives a crash mid-loop.
                MMKV.defaultMMKV().encode("upload_error_md5", uploadLogMd5Set)

                files = getErrorFiles()
            }
            isUploading = false
        }.start()
    }

    /**
     * Returns true only when the response body exists with status 200; any exception is logged and
     * gives false.
     */
    private fun httpSaveLog(type: String, log: String): Boolean {
        try {
            val map: MutableMap<String, Any> = mutableMapOf()
            map["content"] = log
            map["level"] = "error"
            map["type"] = type
            map["userId"] = PreferenceUtil.getPreferenceByKeyInt("user_id") ?: 0
            map["version"] = Apps.getVersionNameShow()

            val res = ApiClient.getInstance()
                    .getServer(MainModuleService::class.java)
                    .loggerAndroidError(map)
                    .execute().body()

            return res?.status == 200
        } catch (e: Exception) {
            ZfLog.printStackTrace(TAG, e)
        }
        return false
    }

    /**
     * Returns null when the error directory is absent or not a directory.
     */
    fun getErrorFiles(): Array<File>? {
        return File(FileUtils.getErrorDirectory()).listFiles()
    }

    /**
     * Returns an empty string for a missing file and reads in 2048-byte chunks until read reports
     * no more bytes.
     */
    fun getErrorFileToString(file: File): String {

        val fileBuff = StringBuffer()

        if (file.exists()) {
            val fis = FileInputStream(file)
            val buff = ByteArray(2048)
            val bytes = ByteArrayOutputStream()
            var len = fis.read(buff)
            while (len > 0) {
                bytes.write(buff, 0, len)
                len = fis.read(buff)
            }
            fis.close()
            fileBuff.append(String(bytes.toByteArray(), Charsets.UTF_8))
        }

        return fileBuff.toString()
    }

    /**
     * When the in-memory set is empty it is first reloaded from MMKV, so earlier uploads still
     * count after a restart.
     */
    fun compareLogFileAndDelete() {
        if (uploadLogMd5Set.size == 0) {
            MMKV.defaultMMKV().decodeStringSet("upload_error_md5")?.let {
                if (it.isNotEmpty()) {
                    uploadLogMd5Set.addAll(it)
                }
            }
        }

        // Files are grouped by content hash; files whose hash is null or empty are left out.
        File(FileUtils.getErrorDirectory()).listFiles()?.let { files ->
            if (files.isNotEmpty()) {
                val group = mutableMapOf<String, MutableList<File>>()
                files.forEach { file ->
                    getFileMd5(file)?.let { md5 ->
                        if (md5.isEmpty()) {
                            return@let
                        }
                        var list = group.getOrPut(md5) {
                            mutableListOf()
                        }
                        list.add(file)
                    }
                }

                // Each group keeps its newest file and deletes the rest, and the newest is also
                // deleted if its hash was already uploaded. Example: identical files modified at
                // 10, 20 and 30 sort as 30, 20, 10; 20 and 10 are deleted, and 30 stays unless its
                // hash is in the set.
                group.forEach {
                    if (it.value.size > 1) {
                        if (it.value.size > 1) {
                            //排序
                            it.value.sortByDescending { it.lastModified() }
                        }

                        for (index in 1 until it.value.size) {
                            it.value[index].delete()
                        }
                    }

                    if (uploadLogMd5Set.contains(it.key)) {
                        it.value[0].delete()
                        ZfLog.v(TAG, "删除已上传日志:${it.value[0]}")
                    }
                }
            }
        }


        getErrorFiles()?.let {
            if (it.isEmpty()) {
                return@let
            }

            // 删除超过90天的日志
            val lastTime = System.currentTimeMillis() - 3600000L * 24 * 30 * 3
            // The cutoff is 3,600,000 ms per hour times 24 times 30 times 3, which is
            // 7,776,000,000 ms before now.
            it.forEach { file ->
                if (file.lastModified() < lastTime) {
                    file.delete()
                }
            }
        }

        // 版本变化时清空已上报记录
        if (MMKV.defaultMMKV().decodeString("app_error_ver_name") != "2.9.5") {
            // A different stored version name drops the saved and in-memory hashes, so hashes
            // recorded under another version no longer delete files.
            MMKV.defaultMMKV().encode("app_error_ver_name", "2.9.5")
            MMKV.defaultMMKV().encode("upload_error_md5", "")
            uploadLogMd5Set.clear()
        }
    }

    /**
     * Set and cleared only by uploadErrorToServer, and read only there.
     */
    private var isUploading = false

    /**
     * Returns the MD5 as lowercase hex, or null when any step throws. Masking with 0xFF formats a
     * negative byte as two digits, for example -1 becomes "ff".
     */
    fun getFileMd5(file: File): String? {

        try {
            val digest = MessageDigest.getInstance("MD5")
            val buff = ByteArray(8192)
            var len = 0
            val fis = FileInputStream(file)
            while (true) {
                len = fis.read(buff)
                if (len <= 0) {
                    break
                }
                digest.update(buff, 0, len)
            }
            fis.close()
            val result = digest.digest()
            val hexStr = StringBuilder()
            result.forEach {
                hexStr.append(String.format("%02x", it.toInt() and 0xFF))
            }
            return hexStr.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
