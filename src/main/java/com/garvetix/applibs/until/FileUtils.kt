/*
 * Builds app folder paths as strings ending in a separator: error logs under external app files,
 * logs under internal app files, and a public Downloads subfolder.
 */
package com.garvetix.applibs.until

import android.os.Environment
import com.garvetix.applibs.AppAppliction
import java.io.File

object FileUtils {

    /**
     *  error日志文件夹
     */
    fun getErrorDirectory(): String {
        // Creates the folder on each call if it is missing, so callers can write into it directly.
        val s: String = getAppOutDir() + ".error" + "/"
        makeDirIfNotExist(s)
        return s
    }

    /**
     *  log日志文件夹
     */
    fun getLogDirectory(): String {
        val s: String = getAppInDir() + ".log" + "/"
        makeDirIfNotExist(s)
        return s
    }

    /**
     * 应用公共文件夹
     */
    fun getAppPublicDir(): String {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + "示例应用" + File.separator
    }


    /**
     * sd卡存储区
     *
     *  本身不需要动态权限
     */
    fun getAppOutDir(): String {
        return AppAppliction.appliction?.getExternalFilesDir(null).toString() + File.separator
    }


    /**
     * 手机内部存储区
     */
    fun getAppInDir(): String {
        return AppAppliction.appliction?.getFilesDir().toString() + File.separator
    }


    /**
     * 如果文件夹不存在则创建文件夹
     */
    fun makeDirIfNotExist(path: String) {
        val file = File(path)
        if (!file.exists()) {
            // mkdir creates only the last segment, so the parent path must already exist.
            file.mkdir()
        }
    }

}
