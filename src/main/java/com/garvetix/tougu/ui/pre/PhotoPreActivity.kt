/*
 * Full-screen photo viewer: the companion functions pack a list of image paths and a start index
 * into an Intent, and initData reads them back, gives the list to PhotoPrePageAdapter on the view
 * pager and jumps to the start page. Tapping the pager, a page or the back button closes the
 * screen. renderTitleTv writes the one-based current page and the total count into two text views,
 * once after setup and again on every page change.
 */
package com.garvetix.tougu.ui.pre

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.view.HackyViewPager
import com.garvetix.appmodule.base.ModuleActivity
import com.garvetix.tougu.R

class PhotoPreActivity : ModuleActivity() {
    /**
     * True when exactly one path was passed; in that case the requested start index is ignored.
     */
    private var mIsSinglePreview = false
    private var mPhotoPageAdapter: PhotoPrePageAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_photopre
    }

    override fun initData(bundle: Bundle?) {
        findViewById<ImageView>(R.id.pre_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<HackyViewPager>(R.id.hvp_photo_preview_content)
            .addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    renderTitleTv()
                }
            })
        findViewById<HackyViewPager>(R.id.hvp_photo_preview_content).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
        // A missing extra becomes an empty list, so the adapter reports zero pages.
        val previewPhotos = intent.getStringArrayListExtra(PRE_PHOTOS) ?: ArrayList()
        val currentPosition = intent.getIntExtra(CURRENT_POSITION, 0)
        mIsSinglePreview = previewPhotos.size == 1
        // previewPhoto sends one path with any index, for example 3; since the list size is 1, the
        // pager starts at 0 instead.
        val position = if (!mIsSinglePreview) currentPosition else 0
        mPhotoPageAdapter = PhotoPrePageAdapter(previewPhotos, this)
        findViewById<HackyViewPager>(R.id.hvp_photo_preview_content).setAdapter(mPhotoPageAdapter)
        findViewById<HackyViewPager>(R.id.hvp_photo_preview_content).setCurrentItem(position)
        renderTitleTv()
    }


    private fun renderTitleTv() {
        // Returns early until initData has created the adapter.
        if (findViewById<TextView>(R.id.txt_photo_preview_count) == null || mPhotoPageAdapter == null) {
            return
        }
        // The pager index is zero-based, so index 2 is shown as page 3.
        val position =
            "" + (findViewById<HackyViewPager>(R.id.hvp_photo_preview_content).getCurrentItem() + 1)
        val currentIndexTv = findViewById<TextView>(R.id.txt_current_image_position)
        currentIndexTv.text = "" + position
        val title = findViewById<TextView>(R.id.txt_photo_preview_count)
        title.text = "" + mPhotoPageAdapter!!.getCount()
    }

    companion object {
        private const val PRE_PHOTOS = "EXTRA_PREVIEW_PHOTOS"
        private const val CURRENT_POSITION = "EXTRA_CURRENT_POSITION"
        /**
         * Wraps a single path in a one-element list, so the viewer opens in single-preview mode.
         * With a null context the intent is built but never started.
         */
        fun previewPhoto(context: Context?, photoPath: String, currentPosition: Int) {
            val intent = Intent(context, PhotoPreActivity::class.java)
            val photos: java.util.ArrayList<String> =
                java.util.ArrayList<String>(java.util.Arrays.asList(photoPath))
            intent.putStringArrayListExtra(PRE_PHOTOS, photos)
            intent.putExtra(CURRENT_POSITION, currentPosition)
            context?.startActivity(intent)
        }

        fun previewPhotos(context: Context?, previewPhotos: ArrayList<String>, currentPosition: Int) {
            val intent = Intent(context, PhotoPreActivity::class.java)
            intent.putStringArrayListExtra(PRE_PHOTOS, previewPhotos)
            intent.putExtra(CURRENT_POSITION, currentPosition)
            context?.startActivity(intent)
        }
    }
}
