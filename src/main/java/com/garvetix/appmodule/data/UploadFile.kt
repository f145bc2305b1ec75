/*
 * Immutable name and url pair for one file, compared by value.
 */
package com.garvetix.appmodule.data

data class UploadFile(
    //文件名
    val name: String,
    //文件网址
    val url: String
)
