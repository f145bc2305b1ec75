/*
 * Opens the PictureSelector gallery from a Fragment to pick images or mixed media, then turns the
 * returned LocalMedia list into file path strings and hands both lists to a PicListener. Both
 * pickers launch with request code 188. The host must forward its activity results to
 * onActivityResult or onActivityResultWeb, which read the selection and pass it through
 * toDealUpPath to the listener. After onDestroy clears the listener, results are silently dropped.
 */
package com.garvetix.applibs.until

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File

@Suppress("unused")
class PictureSeleUtils {

    /**
     * Nullable so onDestroy can release it; every callback goes through a safe call and becomes a
     * no-op afterwards.
     */
    private var listener: PicListener?

    constructor(listener: PicListener) {
        this.listener = listener
    }

    //跳转选择图片
    fun toSelectImage(frag: Fragment, maxNum: Int, list: List<LocalMedia>, isCamera:Boolean = false) {
        val picture = PictureSelector.create(frag)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum)
                .setImageSpanCount(3)//每行显示个数
                .isDisplayTimeAxis(false)//是否显示timeAxis
                .isMaxSelectEnabledMask(true)
                .setSelectionMode(SelectModeConfig.MULTIPLE)
                .isPreviewImage(true)
                .isDisplayCamera(isCamera)
                .setSelectedData(list);
        // Request code 188 must match the check in both result handlers, or the selection is never
        // read.
        picture.forResult(188)
    }

    //跳转选择图片或视频
    fun toSelectMedia(frag: Fragment, maxNum: Int, list: List<LocalMedia>, isImage:Boolean, isVideo:Boolean, isCamera:Boolean = true) {
        val picture = PictureSelector.create(frag)
                .openGallery(if (isImage && isVideo) SelectMimeType.ofAll() else if (isImage) SelectMimeType.ofImage() else SelectMimeType.ofVideo())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setMaxSelectNum(maxNum)
                .setImageSpanCount(3)//每行显示个数
                .isDisplayTimeAxis(false)//是否显示timeAxis
                .isMaxSelectEnabledMask(true)
                .setSelectionMode(if (maxNum > 1) SelectModeConfig.MULTIPLE else SelectModeConfig.SINGLE)
                .isPreviewImage(true)
                .isDisplayCamera(isCamera)
                .setSelectedData(list);

        picture.forResult(188)
    }

    /**
     * 选中
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, context: Context) {
        // Other request codes, and a cancelled or failed pick, are ignored here and the listener
        // is not called.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            try {
                val images = PictureSelector.obtainSelectorList(data)
                if (images != null && images.size > 0) {
                    toDealUpPath(images, context)
                } else {
                    // An OK result with no items still reports two empty lists to the listener.
                    listener?.onPick(ArrayList<String>(), mutableListOf<LocalMedia>())
                }
            } catch (e: Exception) {
                ZfLog.printStackTrace(e)
                // In this variant a parsing failure only shows a toast and never calls the
                // listener.
                Toast.makeText(context, "所选图片格式不匹配", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun onActivityResultWeb(requestCode: Int, resultCode: Int, data: Intent?, context: Context) {
        // Unlike onActivityResult, a 188 result reaches the listener on success, cancel and
        // failure, with empty lists in the last two cases.
        if (requestCode == 188) try {
            if (resultCode == Activity.RESULT_OK) {
                val images = PictureSelector.obtainSelectorList(data)
                if (images != null && images.size > 0) {
                    toDealUpPath(images, context)
                    // Returning here keeps the empty-list fallback below from firing after a
                    // successful pick.
                    return
                }
            }
            listener?.onPick(ArrayList<String>(), mutableListOf<LocalMedia>())
        } catch (e: Exception) {
            listener?.onPick(ArrayList<String>(), mutableListOf<LocalMedia>())
            ZfLog.printStackTrace(e)
            Toast.makeText(context, "所选图片格式不匹配", Toast.LENGTH_SHORT).show()
        }
    }

    //返回上传图片Path
    fun toDealUpPath(paths: List<LocalMedia>, context: Context) {
        val upPaths: MutableList<String> = ArrayList()
        // Entries with an empty realPath are skipped for the string list, but the media list keeps
        // them all, so three items with one empty path give two paths and three media.
        for (i in paths.indices) {
            val f = paths[i].realPath
            if (!TextUtils.isEmpty(f)) {
                upPaths.add(f)
            }
        }
        listener?.onPick(upPaths, paths.toMutableList())
    }

    @SuppressLint("Recycle")
    private fun getRealPathFromURI(context: Context, contentUri: Uri?): String? {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            // A null uri or null cursor throws inside the try, so the method returns null.
            cursor = context.contentResolver.query(contentUri!!, proj, null, null, null)
            val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } catch (e: Exception) {
            ZfLog.printStackTrace(e)
        } finally {
            // Runs on both the success and the exception path, so the cursor is closed either way.
            cursor?.close()
        }
        return null
    }

    fun onDestroy() {
        listener = null
    }

    private val TAG: String = this.javaClass.simpleName

    /**
     * Prefers the compressed copy unless the original exists and is under 51200 bytes. A 30 KB
     * original returns path, a 200 KB one returns compressPath, and an empty path always falls
     * back to compressPath when one is set.
     */
    fun getFilePath(path: String, local: LocalMedia):String {
        val file = if (TextUtils.isEmpty(path) ) null else File(path)
        return if (local.isCompressed && !TextUtils.isEmpty(local.compressPath)) {
            //原始图片文件存在且小于50KB时不使用压缩图片
            if (file != null && file.exists() && file.length() < 1024 * 50) {
                ZfLog.d(TAG, "图片太小，不使用压缩图片," + file.length() / 1024 + "KB")
                path
            } else {
                val f = File(local.compressPath)
                ZfLog.d(TAG, "获取压缩图片," + f.length() / 1024 + "KB")
                local.compressPath
            }
        } else {
            if (file != null) {
                ZfLog.d(TAG, "获取原始图片," + file.length() / 1024 + "KB")
            }
            path
        }
    }
}
