/*
 * Binds a TeacherCourse row by loading its column cover into the image view, with
 * R.mipmap.img_load_fail as the fallback, and showing its column name as the title.
 */
package com.garvetix.tougu.bind

import android.widget.TextView
import com.garvetix.applibs.adapter.IItemBind
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.TeacherCourse
import com.garvetix.tougu.R

class TeacherLiveListBind : IItemBind<TeacherCourse> {
    override fun bind(holder: ItemView?, data: TeacherCourse, position: Int, itemCount: Int) {
        val ivImg = holder?.getView<AppImageView>(R.id.course_teacher_item_img)
        // The !! throws NullPointerException when holder is null or the layout lacks
        // course_teacher_item_img.
        SimpleLoader.loadImage(
            ivImg!!,
            data.columnCover,
            R.mipmap.img_load_fail
        )
        holder?.getView<TextView>(R.id.tv_title)?.text = data.columnName
        holder?.itemView?.setOnClickListener {

        }
    }
}
