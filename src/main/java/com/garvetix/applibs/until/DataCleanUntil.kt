/*
 * Measures and empties the app's internal and external cache folders and formats byte counts as
 * text. getTotalCacheSize adds both folder sizes via getFolderSize, then formats the total in
 * megabytes; clearAllCache removes both trees through deleteDir.
 */
package com.garvetix.applibs.until

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object DataCleanUntil {
    @Throws(Exception::class)
    fun getTotalCacheSize(context: Context?): String {
        var cacheSize = getFolderSize(context?.getCacheDir())
        // The external cache is counted only while external storage is mounted.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context?.getExternalCacheDir())
        }
        return getNewFormatSize(cacheSize.toDouble())
    }

    /**
     * 清除APP缓存
     */
    fun clearAllCache(context: Context?) {
        deleteDir(context?.getCacheDir())
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context?.getExternalCacheDir())
        }
    }

    /**
     * Works depth-first: children are removed before the folder itself, and the first failed child
     * aborts with false, leaving the rest in place.
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir != null && dir.isDirectory) {
            val children = dir.list() ?: return false
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
        }
        // Also deletes the cache folder itself, not just its contents; a null dir gives false.
        return dir?.delete() ?: false
    }

    /**
     * 获取文件夹大小
     * Context.getExternalFilesDir() --> SDCard/Android/data/你的应用包名/files/ 目录，一般放一些长时间保存的数据
     * Context.getExternalCacheDir() --> SDCard/Android/data/你的应用包名/cache/目录，一般存放临时缓存数据
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File?): Long {
        var size: Long = 0
        try {
            // A null file or a non-folder makes this throw; the catch logs it and returns the size
            // summed so far, 0 here.
            val fileList: Array<File> = file!!.listFiles()
            for (i in fileList.indices) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList.get(i))
                } else {
                    size = size + fileList.get(i).length()
                }
            }
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        }
        return size
    }

    /**
     * 格式化单位
     */
    fun getNewFormatSize(size: Double): String {
        // Always megabytes: 1572864 bytes gives 1.5, printed as "1.50M".
        val megaByte = size / 1024 / 1024
        val result = BigDecimal(megaByte.toString())
        // Rounds half up to two decimals.
        return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "M"
    }

    fun getFormatSize(size: Double): String {
        var kiloByte = size / 1024
        // Steps up by 1024 until the next unit is below 1: 512 bytes gives "0K", 2048 gives
        // "2.00K", 3221225472 gives "3.00GB".
        if (kiloByte < 1) {
            return "0K"
        }
        var megaByte = kiloByte / 1024
        if (megaByte < 1) {
            return BigDecimal(kiloByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "K"
        }
        var gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            return (BigDecimal(megaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "M")
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            return (BigDecimal(gigaByte.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB")
        }
        return (BigDecimal(teraBytes.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB")
    }
}
