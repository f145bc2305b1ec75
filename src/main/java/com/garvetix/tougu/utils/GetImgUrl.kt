/*
 * Turns a content Uri into the file path held in the media DATA column by querying the resolver
 * for that column and reading the first row.
 */
package com.garvetix.tougu.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore

import com.garvetix.applibs.until.ZfLog

class GetImgUrl {
    /**
     * 获取图片的真实地址
     */
    fun getRealPathFromURI(context: Context, contentUri: Uri?): String? {

        var cursor: Cursor? = null
        var result: String? = null
        try {
            val proj =
                    arrayOf(MediaStore.Images.Media.DATA)
            val resolver = context.contentResolver
            // A null Uri, a null cursor or a failed column lookup or row read throws; the catch
            // logs it and null is returned.
            cursor = resolver.query(contentUri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor!!.moveToFirst()
            result = cursor!!.getString(column_index)
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        } finally {
            cursor?.close()
        }
        return result
    }
}
