/*
 * Extension helpers that build a multipart image upload from a file path: the file becomes an
 * image/jpg part named file, a plain body holds the text file, and both go to upDataAvatar or
 * upPhoto.
 */
@file:JvmName("MainModuleServiceKt")

package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.UpImgData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

fun MainModuleService.uploadPhotoByPath(filePath: String): Flowable<Result<Any>> {
    val file = File(filePath)
    // OkHttp reads the file only when the body is written, so a missing file fails during the
    // request, not here.
    val fileRequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
    // The part's filename is the whole path string, directories included.
    val vFile = MultipartBody.Part.createFormData("file", filePath,
            fileRequestBody)
    val type: RequestBody=RequestBody.create("application/x-www-form-urlencoded".toMediaTypeOrNull(),
          "file")
   return upDataAvatar(type,vFile)
}
fun MainModuleService.uploadPhoto(map:Map<String,Any>,filePath: String): Call<Result<UpImgData>> {
    val file = File(filePath)
    val fileRequestBody = RequestBody.create("image/jpg".toMediaTypeOrNull(), file)
    val vFile = MultipartBody.Part.createFormData("file", filePath,
            fileRequestBody)
    val type: RequestBody=RequestBody.create("application/x-www-form-urlencoded".toMediaTypeOrNull(),
            "file")
    return upPhoto(type,vFile)
}
