/*
 * Deletes single files, or empties a directory tree while keeping the top directory itself.
 */
package com.garvetix.applibs.until

import java.io.File

class DeleteFile {
    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    fun deleteSingleFile(filePath: String): Boolean {
        val file = File(filePath)
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile) {
            return file.delete()
        }
        // Missing paths and directories fall through to false.
        return false
    }

    /**
     * 删除目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     */
    open fun deleteDirectory(filePath: String) {
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符
        var filePath = filePath
        // The separator is appended only when missing; File drops a trailing separator, so both
        // forms name the same directory.
        if (!filePath.endsWith(File.separator)) filePath = filePath + File.separator
        val dirFile = File(filePath)
        // 如果dir对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory) {
            return
        }
        var flag = true
        // 逐个删除目录下的条目，遇到删除失败即停止
        val files = dirFile.listFiles()
        if (files != null) for (i in files.indices) {
            // 删除子文件
            if (files[i].isFile) {
                flag = deleteSingleFile(files.get(i).getAbsolutePath())
                if (!flag) break
            } else if (files[i].isDirectory) {
                // Empties the subdirectory first, since File.delete fails on a non-empty
                // directory; any failure stops the loop, leaving later entries in place.
                deleteDirectory(files.get(i).getAbsolutePath())
                flag = files.get(i).delete()
                if (!flag) break
            }
        }
    }
}
