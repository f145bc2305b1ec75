/*
 * Shows each live entry as a bare image page in a ViewPager. Each page is 86% of the container
 * width, so the next page shows at the edge. Tapping a page opens advisor detail with that entry's
 * icId and roomId. Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged
 * rebuilds every page after setDatas.
 */
package com.garvetix.tougu.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeLiveData
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity

class HomeModulePagerAdapter(private var mData:List<HomeLiveData> = ArrayList()): PagerAdapter() {

    /**
     * Only replaces the list. The caller must call notifyDataSetChanged for the pager to pick up
     * the change.
     */
    fun setDatas(mData:List<HomeLiveData>){
        this.mData = mData
    }
    override fun getCount(): Int {
        return mData.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * No image is loaded here, only the crop mode and a gray background. The click reads mData
     * when it happens, so it uses whatever list is current at that moment.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var img= ImageView(container.context)
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        img.setBackgroundColor(ContextCompat.getColor(container.context,R.color.app_gray))
        img.setOnClickListener {
            AdvisorDetailActivity.toLiveInfo(container.context, mData[position].icId,mData[position].roomId)
        }
        container.addView(img)
        return  img
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * 0.86 of the width per page leaves 14% for the neighbouring page.
     */
    override fun getPageWidth(position: Int): Float {
        return  0.86f
    }
}
