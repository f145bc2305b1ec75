/*
 * Hosts a content fragment chosen by the contentType argument and saves a capture of it as a JPEG
 * in the device gallery. initData picks InfoStyleFragment or StockStyleFragment, shares its own
 * arguments with it, adds it into fragmentGroup, then wires the save button. A save, from that
 * button or from screenShot, finds the first NestedScrollView under fragmentGroup and draws it
 * into a bitmap at its full content height. It writes the bitmap through MediaStore under
 * Pictures/Demo and finishes the activity once the entry is inserted.
 */
package com.garvetix.tougu.ui.comm.sc

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.sc.style.InfoStyleFragment
import com.garvetix.tougu.ui.comm.sc.style.StockStyleFragment
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.ToastUtils
import java.io.File
import java.io.IOException

class ScreenCaptureFragment : ModuleFragment() {
    private var styleFragment: ModuleFragment? = null
    private var mainModel: MainViewModel? = null

    override fun getContentId(): Int {
        return R.layout.fragment_screen_capture
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mainModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        // Any contentType other than the two known ones, e.g. -1 when the launch URL matched no
        // pattern, shows an error toast, finishes the activity and leaves styleFragment null.
        styleFragment = if (arguments?.getInt("contentType") == ScreenCaptureActivity.CONTENT_TYPE_INFO) {
            InfoStyleFragment()
        } else if (arguments?.getInt("contentType") == ScreenCaptureActivity.CONTENT_TYPE_STOCK_POOL) {
            StockStyleFragment()
        } else {
            ToastUtils.toast(requireContext(), "参数错误!")
            requireActivity().finish()
            null
        }
        // On the null branch this block is skipped, so no child is added and the save button is
        // never wired.
        styleFragment?.let { styleFragment ->
            styleFragment?.arguments = arguments
            childFragmentManager.beginTransaction().add(R.id.fragmentGroup, styleFragment)
                .commit()

            initPageView()
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    //截屏保存
    private fun initPageView() {
        // Debug builds force the save button visible; in other builds its visibility comes from
        // the layout.
        if (Apps.isDebug()) {
            requireView().findViewById<Button>(R.id.saveBtn).visibility = View.VISIBLE
        }

        requireView().findViewById<Button>(R.id.saveBtn).setOnAntiShakeClickListener {
            saveScreenshotToGallery(requireView().findViewById<FrameLayout>(R.id.fragmentGroup))
        }
    }

    /**
     * Public entry to the same capture-and-save that the save button runs.
     */
    fun screenShot() {
        saveScreenshotToGallery(requireView().findViewById<FrameLayout>(R.id.fragmentGroup))
    }

    /**
     * 生成图片并添加到相册
     */
    private fun saveScreenshotToGallery(view: ViewGroup) {
        val bitmap = takeScreenshot(view)
        val fileName = "Screenshot_Demo_${TextUtils.dateToString(System.currentTimeMillis(), TextUtils.yyyyMMddHHmmss)}.jpg"
        var compressQ = 100
        try {
            if (bitmap != null) {
                // JPEG quality falls as width grows: under 590 px gives 90, 590 to 1079 gives 80,
                // and wider gives 70; e.g. a 720 px capture is saved at 80.
                compressQ = if (bitmap.width < 590) {
                    90
                } else if (bitmap.width < 1080) {
                    80
                } else {
                    70
                }
            }
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.Images.ImageColumns.DESCRIPTION, "示例应用-Android")
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // IS_PENDING 1 keeps the new gallery entry hidden from other apps until the bytes
                // are written; it is cleared to 0 after the stream closes.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
                put(
                    MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Demo"
                )
            }

            val resolver: ContentResolver = requireContext().contentResolver
            val uri: Uri? = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            if (uri != null) {
                val outputStream = resolver.openOutputStream(uri)
                outputStream?.let {
                    bitmap!!.compress(Bitmap.CompressFormat.JPEG, compressQ, it)
                    it.close()
                    contentValues.apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }
                    resolver.update(uri, contentValues, null, null)
                }
                ToastUtils.toast(requireContext(), "截图已保存至相册")
                requireActivity().finish()
                ZfLog.v(getTAG(), "Uri=" + uri)
            } else {
                ToastUtils.toast(requireContext(), "保存相册失败")
            }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.toast(requireContext(), "保存相册失败")
        }
    }

    /**
     * 将视图内容绘制成截图
     */
    private fun takeScreenshot(viewGroup: ViewGroup): Bitmap? {
        val view = viewGroup.let { getTakeScreenView(it) }

        var actualWidth = 0
        var actualHeight = 0
        // Summing the scroll view's children measures the whole content, not just the visible
        // viewport, e.g. a 1080 px wide view with one 3000 px child yields a 1080x3000 bitmap.
        if (view is NestedScrollView) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                actualHeight += child.height
            }
            actualWidth = view.width
        } else {
            actualWidth = view.width
            actualHeight = view.height
        }

        val bitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)

        view.draw(Canvas(bitmap))
        return bitmap
    }

    private fun getTakeScreenView(view: ViewGroup): View {
        // Depth-first search in child order: the first NestedScrollView found is returned, and if
        // none exists the group passed in is returned unchanged.
        if (view is NestedScrollView) {
            return view
        } else {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                //如果child是ViewGroup的
                if (child is ViewGroup) {
                    val childView = getTakeScreenView(child)
                    if (childView is NestedScrollView) {
                        return childView
                    }
                }
            }
        }
        return view
    }
}
