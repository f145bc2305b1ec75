/*
 * Base fragment for screens where a nine-photo grid picks and removes images. It creates a picker
 * helper in initData, so a tap on the grid's add cell only reaches the picker after that. The add
 * cell passes through a media-permission check before the picker opens with the current selection
 * and getMaxCount. Picked results come back through onPick, which stores the path and media lists
 * side by side. Grid deletions trim both lists at the same index, and onDestroy clears the lists
 * and releases the helper.
 */
package com.garvetix.appmodule.base

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.luck.picture.lib.entity.LocalMedia
import com.garvetix.applibs.ninephoto.NinePhotoLayout
import com.garvetix.applibs.until.PicListener
import com.garvetix.applibs.until.PictureSeleUtils

abstract class ModulePicFragment:ModuleFragment(),NinePhotoLayout.NineAddItemListener,NinePhotoLayout.NineRemoveItemListener,
    TextWatcher,PicListener {
    //选择后图片的实际路径
    private var paths: MutableList<String>? = null

    //选择后图片的路径
    private var selectPaths: MutableList<LocalMedia>? = null

    protected var picUtils: PictureSeleUtils?=null


        override fun initData(bundle: Bundle?) {
            super.initData(bundle)
            picUtils = PictureSeleUtils(this)
        }

        /**
         * When nothing has been picked this returns a fresh empty list; otherwise it returns the
         * stored list itself, so a caller's edits change this fragment's selection.
         */
        open fun getSelectPath() = paths ?: mutableListOf()

    /**
     * Passed to the picker as its maximum count; subclasses override it to allow more than one
     * image.
     */
    open fun getMaxCount() = 1

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun onAddItem(position: Int, models: ArrayList<String>?) {
            // A new copy of the current selection goes to the picker, and it is empty when nothing
            // has been picked yet.
            val selectList = ArrayList<LocalMedia>()
            selectPaths?.run {selectList.addAll(this)}

            clickUploadImg {

                picUtils?.toSelectImage(this@ModulePicFragment, getMaxCount(), selectList)
            ;
            }

        }
    private fun clickUploadImg(run: () -> Unit) {
        // Android 13 (API 33) and later ask for READ_MEDIA_IMAGES, and older versions ask for
        // READ_EXTERNAL_STORAGE; in both branches run is handed to checkAlbum as its callback.
        if (Build.VERSION.SDK_INT >= 33) {
            checkAlbum(
                Manifest.permission.READ_MEDIA_IMAGES,
                "示例应用申请获取相册权限",
                "在下方弹窗中选择允许后，你可以在应用内使用上传图片功能。",
                "提示",
                "无法选择头像，请授予应用【相册】权限",
                {
                    run()

                }
            )
        } else {
            checkAlbum(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "示例应用申请获取存储权限",
                "在下方弹窗中选择允许后，你可以在应用内使用上传图片功能。",
                "提示",
                "无法选择头像，请授予应用【读写手机存储】权限",
                {
                    run()
                }
            )
        }
    }
    /**
     * Removes the same index from both lists; if a list is still null, the ?. call skips it.
     */
    override fun onDeleteItem(position: Int, model: String?, models: ArrayList<String>?) {
        selectPaths?.removeAt(position)
            paths?.removeAt(position)
    }

    /**
     * Replaces both stored lists rather than appending to them.
     */
    override fun onPick(path: MutableList<String>, local: MutableList<LocalMedia>) {
        paths = path
        selectPaths = local
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requireContext throws if the fragment is no longer attached when the result arrives.
        picUtils?.onActivityResult(requestCode,resultCode,data,requireContext())
    }

        override fun onDestroy() {
            onPageDestroy()
            super.onDestroy()
        }

        /**
         * Open so subclasses can add their own cleanup; after it runs, getSelectPath returns an
         * empty list and picUtils is null.
         */
        open fun onPageDestroy() {
            selectPaths = null
            paths = null
            picUtils?.onDestroy()
            picUtils = null
        }
    }
