/*
 * Shows advisor rows with a name and an avatar. Items are typed Any and cast to CourseDetailDesc,
 * so any other item type throws ClassCastException at bind. A click opens AdvisorDetailActivity
 * with icId as a string and a fixed "857" argument.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity

/**
 * 投顾老师
 */
class CourseTeacherAdapter constructor(context: Context) :
    BaseRvAdapter<Any>(context, R.layout.item_course_teacher) {

    override fun convert(holder: ItemView?, item: Any, position: Int, itemCount: Int) {
        var data = item as CourseDetailDesc
        var iv_head: AppImageView? = holder?.getView(R.id.iv_teacher_head)
        var tv_name: TextView? = holder?.getView(R.id.tv_teacher_name)
        // A null icName shows as empty text.
        tv_name?.text = data.icName ?: ""
        SimpleLoader.loadImage(
            iv_head!!,
            data.avatar ?: "",
            R.mipmap.img_load_fail
        )
        holder?.itemView?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // Uses the base adapter's mContext rather than the clicked view's context.
                AdvisorDetailActivity.toLiveInfo(
                    mContext,
                    data.icId.toString(), "857");
            }

        })

    }



}
