/*
 * Binds each CourseData to a course row showing its title, its price line and its cover image.
 * Tapping a row opens DetailCourseActivity for that course.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.CourseData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity

class CourseAllAdapter(context: Context) :
    BaseRvAdapter<CourseData>(context, R.layout.course_all_rv_item) {
    override fun convert(
        holder: ItemView?,
        item: CourseData,
        position: Int,
        itemCount: Int
    ) {
        val img = holder?.getView<AppImageView>(R.id.course_all_rv_item_img)
        val title_tv = holder?.getView<TextView>(R.id.tv_title)
        holder?.getView<TextView>(R.id.tv_title)?.text =
            item.price ?: ""
        // The title is set from item.title after the price assignment above it, so the title text
        // shows the course title.
        title_tv?.text = item.title
        // A null or empty price hides the price line. A price of "99" shows as "价值99元/课".
        if (item.price == null || item.price!!.isEmpty()) {
            holder?.getView<TextView>(R.id.tv_price)?.visibility = View.GONE
        } else {
            holder?.getView<TextView>(R.id.tv_price)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_price)?.text =
                "价值${item.price}元/课"
        }
        // img!! throws if the layout has no course_all_rv_item_img view.
        SimpleLoader.loadImage(img!!,item.img,R.mipmap.img_load_fail)
        holder?.itemView?.setOnClickListener {
            // curriculumId is passed for both arguments of toCourseInfo.
            DetailCourseActivity.toCourseInfo(mContext,item.curriculumId,item.curriculumId)
        }
    }
}
