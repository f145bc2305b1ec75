/*
 * Download callbacks; all pass the caller's tag except progress, which reports bytes, total and
 * path.
 */
package com.garvetix.applibs.net

import java.io.File

/**
 * 文件下载监听
 */
interface ApiFileCallListener{

    fun start(tag: Any?)

    fun finish(tag: Any?)

    fun onNext(tag: Any?,data:File)

    fun onProgress(fileSizeDownloaded: Long,totalSize: Long,filePath: String)

    fun onFail(tag: Any?,ex: ApiException)

}
