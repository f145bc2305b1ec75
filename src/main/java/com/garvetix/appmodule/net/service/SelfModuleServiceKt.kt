/*
 * Extension helpers that turn a local file path into the two multipart parts the upload endpoints
 * expect, then return that endpoint's Flowable or Call unchanged.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.UpImgData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call

fun SelfModuleService.uploadPhotoByPath(filePath: String): Flowable<Result<Any>> {
    // The text part holds the literal string file. The file part uses filePath both as its
    // filename and as the file OkHttp reads when the body is written.
    return upDataAvatar(
        RequestBody.create(
            "application/x-www-form-urlencoded".toMediaTypeOrNull(),"file"),
        MultipartBody.Part.createFormData(
            "file",filePath,
            RequestBody.create("image/jpg".toMediaTypeOrNull(),File(filePath))
        )
    )
}

fun SelfModuleService.uploadPhoto(param:Map<String,Any>,filePath: String): Call<Result<UpImgData>> {
    return upPhoto(
        RequestBody.create(
            "application/x-www-form-urlencoded".toMediaTypeOrNull(),"file"),
        MultipartBody.Part.createFormData("file",filePath,
            RequestBody.create("image/jpg".toMediaTypeOrNull(),File(filePath))
        )
    )
}
