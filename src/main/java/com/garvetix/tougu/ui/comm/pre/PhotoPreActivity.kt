/*
 * Shows a paged, full-screen preview of image paths received through intent extras. The companion
 * launch helpers put a path list and a start index into the intent. initData reads them, hands the
 * list to PhotoPrePageAdapter on the ViewPager and jumps to the start page. renderTitleTv writes
 * the 1-based page number and the page count; it runs once after setup and again on every page
 * change. Tapping the back control, the pager or an image closes the screen.
 */
package com.garvetix.tougu.ui.comm.pre

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R
import kotlinx.android.synthetic.main.activity_photopre.*

class PhotoPreActivity : ModuleActivity() {
    private var mPhotoPageAdapter: PhotoPrePageAdapter? = null
    // True when exactly one path was received; such a preview always opens on page 0.
    private var mIsSinglePreview: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_photopre
    }

    override fun isV26Transaction(): Boolean {
        return true
    }

    override fun initData(bundle: Bundle?) {
        //返回
        pre_back.setOnClickListener {
            finish()
        }
        //图片预览
        hvp_photo_preview_content.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                renderTitleTv()
            }
        })
        hvp_photo_preview_content.setOnClickListener {
            finish()
        }
        // A missing path list becomes an empty list, so the adapter is never given null from here.
        val existingResultList = intent.getStringArrayListExtra(PRE_PHOTOS)
                ?: java.util.ArrayList()
        val currentPosition = intent.getIntExtra(CURRENT_POSITION, 0)
        mIsSinglePreview = existingResultList.size == 1
        // A single photo ignores the passed index, e.g. previewPhoto(context, path, 3) still opens
        // page 0, its only page.
        var currentPageIndex = if (mIsSinglePreview) 0 else currentPosition

        mPhotoPageAdapter = PhotoPrePageAdapter(existingResultList, this)
        hvp_photo_preview_content.adapter = mPhotoPageAdapter
        hvp_photo_preview_content.currentItem = currentPageIndex

        renderTitleTv()

    }

    /********************
     * 标题渲染
     */
    private fun renderTitleTv() {
        // Skips rendering while the count view or the adapter is missing, e.g. a page callback
        // arriving before the adapter is assigned.
        if (txt_photo_preview_count == null || mPhotoPageAdapter == null) {
            return
        }
        // ViewPager positions are 0-based, so showing page index 2 of five photos writes 3 and 5.
        val currentItem = hvp_photo_preview_content.currentItem + 1
        val positionText = "" + currentItem
        txt_current_image_position.text = "" + positionText
        txt_photo_preview_count.text = "" + mPhotoPageAdapter!!.count
    }

    companion object {
        private val PRE_PHOTOS = "EXTRA_PREVIEW_PHOTOS"
        private val CURRENT_POSITION = "EXTRA_CURRENT_POSITION"

        /****
         * 预览照片
         */
        fun previewPhoto(context: Context?, photoPath: String, currentPosition: Int) {
            val intent = Intent(context, PhotoPreActivity::class.java)
            // Wraps the single path in a one-element list, so the activity treats it as a single
            // preview.
            intent.putStringArrayListExtra(PRE_PHOTOS, java.util.ArrayList(listOf(photoPath)))
            intent.putExtra(CURRENT_POSITION, currentPosition)
            context?.startActivity(intent)
        }

        /****
         * 预览照片
         */
        fun previewPhotos(context: Context?, previewPhotos: java.util.ArrayList<String>, currentPosition: Int) {
            val intent = Intent(context, PhotoPreActivity::class.java)
            intent.putStringArrayListExtra(PRE_PHOTOS, previewPhotos)
            intent.putExtra(CURRENT_POSITION, currentPosition)
            context?.startActivity(intent)
        }
    }
}
