/*
 * Binds one course in a lecturer's course list: a cover with rounded corners, the column name and
 * a lesson count. Tapping the row opens the course detail page, with columnId passed for both
 * identifiers.
 */
package com.garvetix.tougu.bind

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.course.DetailCourseActivity

class CourseTeacherListBind : IItemBind<TeacherCourse> {
    override fun bind(holder: ItemView?, data: TeacherCourse, position: Int, itemCount: Int) {
        // The corner radius comes from the dimen_5px resource, converted to pixels by
        // getDimensionPixelOffset.
        SimpleLoader.loadRadius(holder?.getView<AppImageView>(R.id.course_teacher_item_img)!! as ImageView, data.columnCover, holder?.context!!.resources.getDimensionPixelOffset(R.dimen.dimen_5px), R.mipmap.img_load_fail)

        // The title view's id is taken from the io.rong.imkit resource class.
        holder?.getView<TextView>(io.rong.imkit.R.id.tv_title)?.text = data.columnName

        holder?.getView<TextView>(R.id.course_techer_item_total_num)?.text = "${data.videoCnt}节课"

        holder?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                DetailCourseActivity.toCourseInfo(holder.context, data.columnId, data.columnId)
            }
        })
    }
}
