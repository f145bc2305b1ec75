/*
 * Feeds a banner carousel with course slides. Each slide loads the course image with rounded
 * corners, shows its place as "n/size" and a lesson-count label, and opens the course detail page
 * when tapped. The adapter starts with an empty list, so no slide appears until data is supplied
 * later. BannerHolder looks up its three views once, and onBindView reuses them on every bind.
 */
package com.garvetix.tougu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.youth.banner.adapter.BannerAdapter
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity

/**
 * 课程轮播
 */
class CourseBannerAdapter : BannerAdapter<CourseData, CourseBannerAdapter.BannerHolder>(arrayListOf()){
    /**
     * Inflates with attachToRoot false, because the RecyclerView attaches the returned view
     * itself.
     */
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerHolder {
        return BannerHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_course_banner, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindView(holder: BannerHolder?, item: CourseData?, position: Int, size: Int) {
        // A null item gives an empty URL instead of a null one, and R.mipmap.img_load_fail is
        // passed as the failure image.
        SimpleLoader.loadRadius(
            holder!!.iv_img,
            item?.img ?: "",
            holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.dimen_5px),
            R.mipmap.img_load_fail
        )
        // The 1-based position comes before the total. For example, position 0 with size 3 shows
        // "1/3", and the line below shows "共3节".
        holder.tv_page?.text = "${position + 1}" + "/" + size
        holder.tv_live?.text = "共$size" + "节"

        // Records the analytics event before navigating. curriculumId is passed as both arguments,
        // and item!! throws if the bound item was null.
        holder.itemView.setOnAntiShakeClickListener {
            UMHelper.onEvent(holder.itemView.context, "click_xuetang_mianfeike")
            DetailCourseActivity.toCourseInfo(
                holder.itemView.context,
                item!!.curriculumId, item!!.curriculumId
            )
        }
    }


    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        var tv_live: TextView = itemView.findViewById(R.id.tv_live)
        var tv_page: TextView = itemView.findViewById(R.id.tv_page)
        var iv_img: ImageView = itemView.findViewById(R.id.iv_img)
    }

}
