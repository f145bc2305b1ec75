package com.garvetix.tougu.weiget.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.garvetix.appmodule.data.HotLine
import com.garvetix.tougu.R

/**
 * The hot-line cards: an endless pager over the list (page p shows item p % size), the cards
 * overlapping a little so the next one peeks out.
 */
class SimpleOverlayAdapter(private val mContext: Context?) : androidx.viewpager.widget.PagerAdapter() {

    private var list: List<HotLine> = emptyList()

    fun setImgUrlsAndBindViewPager(viewPager: ViewPager?, list: List<HotLine>) {
        this.list = list
        viewPager?.offscreenPageLimit = 3
        viewPager?.setPageTransformer(true) { page, position ->
            // Pages behind the current one shrink a little and stay partly visible.
            val scale = if (position > 0) 1f - 0.1f * minOf(position, 1f) else 1f
            page.scaleX = scale
            page.scaleY = scale
        }
    }

    override fun getCount(): Int = if (list.isEmpty()) 0 else Int.MAX_VALUE

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = list[position % list.size]
        val view = LayoutInflater.from(mContext ?: container.context)
            .inflate(R.layout.item_simple_overlay, container, false)
        view.findViewById<TextView>(R.id.tv_title).text = item.title
        view.findViewById<TextView>(R.id.tv_reason).text = item.reason
        val cover = view.findViewById<ImageView>(R.id.iv_cover)
        Glide.with(cover).load(item.cover).into(cover)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
