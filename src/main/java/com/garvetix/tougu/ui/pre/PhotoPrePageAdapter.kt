/*
 * Supplies one zoomable PhotoView page per image path to the preview pager. Each page is created
 * on demand, loads its image and closes the owning activity when tapped, and it is removed again
 * when the pager drops it.
 */
package com.garvetix.tougu.ui.pre

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.luck.picture.lib.photoview.PhotoView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.tougu.R

class PhotoPrePageAdapter(
    private val mPreviewPhotos: ArrayList<String>?,
    var activity: PhotoPreActivity
) :
    PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(container.context)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        photoView.setOnClickListener {
            activity.finish()
        }
        // The image goes through SimpleLoader, with R.mipmap.img_load_fail passed alongside the
        // path.
        SimpleLoader.loadImage(photoView, mPreviewPhotos!![position], R.mipmap.img_load_fail)
        return photoView
    }

    override fun getCount(): Int {
        return if (mPreviewPhotos != null) mPreviewPhotos!!.size else 0
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * instantiateItem returns the view itself, so identity is the match.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    fun getItem(position: Int): String {
        // Falls back to an empty string when no list was given.
        return (if (mPreviewPhotos != null) mPreviewPhotos!![position] else null) ?: return ""
    }
}
