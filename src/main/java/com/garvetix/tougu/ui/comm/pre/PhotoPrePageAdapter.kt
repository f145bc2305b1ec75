/*
 * Supplies the preview pager with one PhotoView per image path, loaded through SimpleLoader, and
 * tapping any page finishes the hosting activity.
 */
package com.garvetix.tougu.ui.comm.pre

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.luck.picture.lib.photoview.PhotoView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R

class PhotoPrePageAdapter(private val mPreviewPhotos: ArrayList<String>?, var activity: PhotoPreActivity) : PagerAdapter() {

    override fun getCount(): Int {
        // A null list reports zero pages, so the pager never asks instantiateItem for a position.
        return mPreviewPhotos?.size ?: 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The page key is the view itself: instantiateItem returns the PhotoView it added, and
        // destroyItem removes that same object.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): View {
        val imageView = PhotoView(container.context)
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
        imageView.setOnClickListener { activity.finish() }
        SimpleLoader.loadImage(imageView, mPreviewPhotos!![position], R.mipmap.img_load_fail)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    fun getItem(position: Int): String {
        // Returns an empty string rather than failing when the list is null; an out-of-range
        // position still throws.
        return mPreviewPhotos?.get(position) ?: ""
    }
}
